/*
 * Shared string constants; FILE_RECENT names the JSON file of recent items.
 */
package com.lorvolin.viewer3d.utils;

public interface TextUtils {
    String DATA = "DATA";
    String FILE_RECENT = "Recent.json";
}
