package com.lorvolin.viewer3d.interfaces;

import java.io.File;

/**
 * Explorer callbacks: a file chosen, storages requested, or a directory change with the count
 * of its entries.
 */
public interface ListenerExplorer {
    void onClick(File file);
    void storages();
    void onChangeDirectory(int count);
}
