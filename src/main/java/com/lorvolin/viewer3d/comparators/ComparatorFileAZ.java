package com.lorvolin.viewer3d.comparators;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files by name from A to Z, ignoring case.
 */
public class ComparatorFileAZ implements Comparator<File> {

    @Override
    public int compare(File first, File second) {
        return first.getName().compareToIgnoreCase(second.getName());
    }
}
