/*
 * Builds the welcome page's magic view from four controllers bound to views in the given activity:
 * SVGA animation, floating card, parent-centre entry button and the startup window chain. The host
 * activity must forward onResume, onPause and onDestroy. The first onResume is skipped. Later
 * resumes restart the animation and show the home page again. Pauses stop the animations and hide
 * the card.
 */
package com.jalnoren.plugin.magicview;

import android.app.Activity;

import com.jalnoren.plugin.magicview.animation.SvgaAnimationController;
import com.jalnoren.plugin.magicview.card.CardFloatController;
import com.jalnoren.plugin.magicview.entry.ParentEntryButton;
import com.jalnoren.plugin.magicview.window.WindowLinksController;

/**
 * 功能：欢迎页面的Magic view：人物动画、活动卡片、家长中心入口和启动弹框链
 */
public class PluginMagicView {

    /**
     * 初始化时间，初始化前为0（动画线程读取）
     */
    public static volatile long initMagicViewTime = 0;

    /**
     * 是否在游戏中（游戏中不播放动画和音效）
     */
    public static boolean isAtGame = false;

    private SvgaAnimationController svgaAnimationController;
    private CardFloatController cardFloatController;
    private ParentEntryButton parentEntryButton;
    private WindowLinksController windowLinksController;
    private boolean firstResume = true;

    public PluginMagicView(Activity activity) {
        // Every new instance overwrites this shared static timestamp.
        initMagicViewTime = System.currentTimeMillis();
        svgaAnimationController = new SvgaAnimationController(activity.findViewById(R.id.magic_view_svga_container));
        svgaAnimationController.loadSvga();
        cardFloatController = new CardFloatController(activity.findViewById(R.id.magic_view_card_img));
        parentEntryButton = new ParentEntryButton(activity.findViewById(R.id.magic_view_parentcenter_btn));
        // 启动弹框链：更新 -> 宝宝信息 -> 首页
        windowLinksController = new WindowLinksController(this);
    }

    /**
     * 回到首页：入口、卡片和人物动画
     */
    public void goBackToHomePage() {
        parentEntryButton.showEntry();
        cardFloatController.show();
        svgaAnimationController.playRandomAnimation();
    }

    public void onResume() {
        // 首次onResume时首页由启动弹框链打开
        if (firstResume) {
            // Cleared here, so every later resume takes the full path below.
            firstResume = false;
            return;
        }
        // Resumed before goBackToHomePage asks the controller for a random animation.
        svgaAnimationController.onResume();
        goBackToHomePage();
    }

    public void onPause() {
        svgaAnimationController.stopAnimations();
        cardFloatController.hide();
    }

    public void onDestroy() {
        // Only the window chain gets a teardown call; it was handed this object in the
        // constructor.
        windowLinksController.unregister();
    }
}
