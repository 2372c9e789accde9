package com.lorvolin.viewer3d.interfaces;

import java.io.File;

/**
 * Explorer callbacks: a file chosen, storages requested, or a directory change by steps.
 */
public interface ListenerExplorer {
    void onClick(File file);
    void storages();
    void onChangeDirectory(int steps);
}
