/*
 * Sizes views and text for the screen by multiplying design-pixel values by one scale factor.
 * initRelView sets the size first and then the margins, each through setLayoutParams.
 */
package com.jalnoren.utils;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnoren.app.App;

/**
 * 按设计稿（短边 1080）缩放到屏幕；传 0 的尺寸保持布局里的原值
 */
public class LayoutUtil {

    private static final float DESIGN_SIZE = 1080f;

    private static float scale() {
        DisplayMetrics dm = App.get().getResources().getDisplayMetrics();
        // The shorter side is used, so the factor is the same in either orientation. A 1280×720
        // screen gives 720/1080 ≈ 0.667, so 300 design px becomes (int) 200.0 = 200 px; the cast
        // truncates.
        return Math.min(dm.widthPixels, dm.heightPixels) / DESIGN_SIZE;
    }

    public static void initRelView(View view, float w, float h, float l, float t, float r, float b) {
        initRelWH(view, w, h);
        initRelMargins(view, l, t, r, b);
    }

    public static void initRelWH(View view, float w, float h) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (w != 0) {
            lp.width = (int) (w * scale());
        }
        if (h != 0) {
            lp.height = (int) (h * scale());
        }
        view.setLayoutParams(lp);
    }

    public static void initRelMargins(View view, float l, float t, float r, float b) {
        // The view must already have layout params, and they must be margin params, or this line
        // throws.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (l != 0) {
            lp.leftMargin = (int) (l * scale());
        }
        if (t != 0) {
            lp.topMargin = (int) (t * scale());
        }
        if (r != 0) {
            lp.rightMargin = (int) (r * scale());
        }
        if (b != 0) {
            lp.bottomMargin = (int) (b * scale());
        }
        view.setLayoutParams(lp);
    }

    public static void initTs(TextView view, float size) {
        // The pixel unit is used because the size is already scaled: 48 becomes 32 px on a screen
        // whose short side is 720 pixels.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * scale());
    }
}
