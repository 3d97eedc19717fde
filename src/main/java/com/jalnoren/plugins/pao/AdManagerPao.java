/*
 * Removes the tagged banner from the activity that App last recorded as resumed. It searches the
 * window's decor view for BANNER_TAG and detaches the first match from its parent.
 */
package com.jalnoren.plugins.pao;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.jalnoren.app.App;

/**
 * 广告插件入口
 */
public class AdManagerPao {

    /**
     * 横幅广告的 View 带此 tag
     */
    public static final String BANNER_TAG = "ad_banner";

    /**
     * 移除当前页面的横幅广告（付费后不再展示）
     */
    public static void removeBanner() {
        Activity activity = App.get().curActivity;
        // Nothing to do when no activity is currently recorded.
        if (activity == null) {
            return;
        }
        // findViewWithTag compares tags with equals, so any view tagged with an equal string
        // matches.
        View banner = activity.getWindow().getDecorView().findViewWithTag(BANNER_TAG);
        if (banner != null) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
    }
}
