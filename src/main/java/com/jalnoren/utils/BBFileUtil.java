/*
 * Deletes a file by path. It returns false when the file is missing, is a non-empty directory, or
 * cannot be deleted.
 */
package com.jalnoren.utils;

import java.io.File;

/**
 * 文件工具
 */
public class BBFileUtil {

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }
}
