/*
 * Builds the cached icon path for a package: com.example.app gives
 * <cacheDir>/icon/com.example.app.png. The folder is not created here.
 */
package com.jalnoren.utils;

import com.jalnoren.app.App;

import java.io.File;

/**
 * 应用内文件路径
 */
public class PathUtil {

    /**
     * 应用图标的缓存文件：缓存目录 icon/<包名>.png
     */
    public static String getIconPath(String packageName) {
        return App.get().getCacheDir() + File.separator + "icon" + File.separator + packageName + ".png";
    }
}
