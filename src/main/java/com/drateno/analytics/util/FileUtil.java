/*
 * Sums file sizes recursively and reports the total in whole megabytes.
 */
package com.drateno.analytics.util;

import java.io.File;

public class FileUtil {

    /** The size of a file, or of all files under a folder, in whole megabytes; 0 when it is absent. */
    public static long getFolderSize(File file) {
        // Integer division truncates: 1992294 bytes, about 1.9 MB, gives 1, and anything under
        // 1048576 bytes gives 0.
        return bytes(file) / (1024 * 1024);
    }

    private static long bytes(File file) {
        File[] children = file.listFiles();
        // listFiles returns null for a plain file and for a missing path; a missing path's length
        // is 0.
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += bytes(child);
        }
        return size;
    }
}
