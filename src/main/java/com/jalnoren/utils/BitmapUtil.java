/*
 * Decodes bitmaps from assets, file paths or resources.
 */
package com.jalnoren.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalnoren.app.App;

import java.io.InputStream;

/**
 * 图片解码；失败时返回null
 */
public class BitmapUtil {

    public static Bitmap getBitmapFromAssets(String path) {
        // Declared outside the try so the finally block can close it. IOUtil.close skips it when
        // open threw and left it null.
        InputStream is = null;
        try {
            is = App.get().getAssets().open(path);
            return BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            LogUtil.e(e);
            return null;
        } finally {
            IOUtil.close(is);
        }
    }

    public static Bitmap getBitmapFromPath(String path) {
        // decodeFile returns null for a missing or undecodable file rather than throwing.
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap getBitmapFromResId(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }
}
