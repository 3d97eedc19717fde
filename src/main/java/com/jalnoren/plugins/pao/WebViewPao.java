/*
 * Reads the welcome page's activity card (image path, code and page URL) from the app settings,
 * and opens the card's page with a VIEW intent.
 */
package com.jalnoren.plugins.pao;

import android.content.Intent;
import android.net.Uri;

import com.jalnoren.app.App;
import com.jalnoren.utils.SpUtil;

/**
 * 网页插件入口：欢迎页面的活动卡片（图片、编号、活动页地址来自应用设置）
 */
public class WebViewPao {

    /**
     * 卡片图片：assets下的 res/img/... 或文件路径
     */
    public static final String CARD_IMG_KEY = "activity_card_img";
    public static final String CARD_CODE_KEY = "activity_card_code";
    public static final String CARD_URL_KEY = "activity_card_url";

    /**
     * 活动卡片的图片路径，没有卡片时返回 ""
     */
    public static String isShowCardActivity() {
        return SpUtil.getString(CARD_IMG_KEY, "");
    }

    public static String getActivityCardCode() {
        return SpUtil.getString(CARD_CODE_KEY, "");
    }

    /**
     * 打开卡片的活动页
     */
    public static void showCardActivity() {
        // The stored URL is parsed as it stands. FLAG_ACTIVITY_NEW_TASK is needed because the
        // activity is started from the application context, not from an activity.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(SpUtil.getString(CARD_URL_KEY, "")));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.get().startActivity(intent);
    }
}
