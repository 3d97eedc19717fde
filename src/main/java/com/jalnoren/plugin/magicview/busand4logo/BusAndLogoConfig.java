package com.jalnoren.plugin.magicview.busand4logo;

/**
 * 描述：巴士与Logo的状态
 */
public class BusAndLogoConfig {

    /**
     * 页面上是否有巴士Logo（本应用没有）
     */
    public static boolean hasBusLogo = false;

    /**
     * 收缩中切换到页面时为true，下次随机动画改播待机动画
     */
    public static boolean playPending = false;
}
