/*
 * Gives the external storage root path and checks whether a named entry exists in a folder.
 */
package com.jalnoren.utils;

import android.os.Environment;

import java.io.File;

/**
 * 外部存储工具
 */
public class SDCardUtil {

    /**
     * 外部存储根目录，以 "/" 结尾
     */
    public static String getSDPATH() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    }

    public static boolean checkFileExist(String dir, String fileName) {
        // exists is also true for a directory. A null dir makes the name alone the path.
        return new File(dir, fileName).exists();
    }
}
