/*
 * Removes a file, or a directory tree by recursion, deleting children before their parent because
 * File.delete refuses a non-empty directory.
 */
package com.mivaro.statistics.anr;

import java.io.File;

/**
 * Deletes a file or a directory with everything in it.
 */
public class FileUtils {

    public static boolean deleteFile(File file) {
        // A null or missing path returns false without touching the disk.
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        // The result covers only this entry; a child that failed to delete leaves the directory
        // non-empty, so this returns false.
        return file.delete();
    }
}
