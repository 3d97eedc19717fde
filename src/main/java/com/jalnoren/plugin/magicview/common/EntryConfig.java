/*
 * Settings-backed switches for the welcome page. Each method compares a stored string with "1" and
 * passes "1" as the default, so any stored value other than "1" turns the switch off. The card
 * switch also needs WebViewPao.isShowCardActivity() to return non-empty text.
 */
package com.jalnoren.plugin.magicview.common;

import android.text.TextUtils;

import com.jalnoren.plugins.pao.WebViewPao;
import com.jalnoren.utils.SpUtil;

/**
 * 描述：欢迎页面各入口的开关（应用设置，"1" 为开）
 */
public class EntryConfig {

    public static final String CONTAINER_VISIBLE_KEY = "magic_view_container_visible";
    public static final String ENTRY_ENABLED_KEY = "magic_view_entry_enabled";
    public static final String CARD_ENABLED_KEY = "magic_view_card_enabled";
    public static final String CARD_LEFT_KEY = "magic_view_card_left_of_center_btn";

    /**
     * 是否显示人物动画
     */
    public static boolean isContainerVisible() {
        return "1".equals(SpUtil.getString(CONTAINER_VISIBLE_KEY, "1"));
    }

    /**
     * 是否显示活动卡片：有卡片时默认显示
     */
    public static boolean isCardEnabled() {
        // TextUtils.isEmpty treats null and "" alike, so either result hides the card whatever the
        // setting says.
        return !TextUtils.isEmpty(WebViewPao.isShowCardActivity()) && "1".equals(SpUtil.getString(CARD_ENABLED_KEY, "1"));
    }

    /**
     * 卡片放在家长中心入口左边，否则靠右
     */
    public static boolean isCardLeftOfCenterBtn() {
        return "1".equals(SpUtil.getString(CARD_LEFT_KEY, "1"));
    }

    /**
     * 是否显示家长中心入口
     */
    public static boolean isEnabled() {
        return "1".equals(SpUtil.getString(ENTRY_ENABLED_KEY, "1"));
    }
}
