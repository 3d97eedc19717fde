/*
 * Fetches string resources and the display height in pixels from the application context. The
 * height follows the current orientation.
 */
package com.jalnoren.utils;

import com.jalnoren.app.App;

public class UIUtil {

    public static String getString(int resId) {
        return App.get().getString(resId);
    }

    public static int getScreenHight() {
        return App.get().getResources().getDisplayMetrics().heightPixels;
    }
}
