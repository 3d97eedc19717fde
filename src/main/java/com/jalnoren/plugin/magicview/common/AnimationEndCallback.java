/*
 * Lets a clip bean run caller code once its frames finish, through executeAnimationEndCallback.
 */
package com.jalnoren.plugin.magicview.common;

/**
 * 描述：动画片段播放结束的回调
 */
public interface AnimationEndCallback {

    void onAnimationEnd();
}
