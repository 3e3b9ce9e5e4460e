package com.mivaro.mobile.util;

import java.io.File;

/**
 * 文件工具。
 */
public class FileUtil {

    /** Deletes the folder at path with everything in it; a plain file is deleted too. */
    public static boolean delFolder(String path) {
        if (path == null) {
            return false;
        }
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        if (!file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
