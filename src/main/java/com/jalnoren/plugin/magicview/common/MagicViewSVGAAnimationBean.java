/*
 * Describes one clip as a frame range within a shared SVGA file, with a loop flag, duration, note,
 * an optional sound name and an optional end callback. executeAnimationEndCallback runs the
 * callback if one was set and does nothing otherwise. deepCopyObject returns a new bean with the
 * same frames and sound but no callback, so a caller can attach its own without touching the
 * source bean.
 */
package com.jalnoren.plugin.magicview.common;

/**
 * 描述：SVGA 动画片段（共用一个SVGA里的一段帧区间）
 */
public class MagicViewSVGAAnimationBean {

    public String animationName;

    public int startFrame;

    public int endFrame;

    /**
     * loop, duration and note have no getters; in this class they are only passed on through
     * deepCopyObject.
     */
    private boolean loop;

    private int duration;

    private String note;

    private String soundName;

    private AnimationEndCallback animationEndCallback;

    public MagicViewSVGAAnimationBean(String animationName, int startFrame, int endFrame, boolean loop, int duration, String note) {
        this.animationName = animationName;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
        this.loop = loop;
        this.duration = duration;
        this.note = note;
    }

    public String getSoundName() {
        return soundName;
    }

    public void setSoundName(String soundName) {
        this.soundName = soundName;
    }

    public void setAnimationEndCallback(AnimationEndCallback animationEndCallback) {
        this.animationEndCallback = animationEndCallback;
    }

    public void executeAnimationEndCallback() {
        if (animationEndCallback != null) {
            animationEndCallback.onAnimationEnd();
        }
    }

    /**
     * 复制片段数据（帧区间、音效）；结束回调不复制
     */
    public static MagicViewSVGAAnimationBean deepCopyObject(MagicViewSVGAAnimationBean bean) {
        // Every copied field is a String, int or boolean, so sharing the same values is enough for
        // an independent copy.
        MagicViewSVGAAnimationBean copy = new MagicViewSVGAAnimationBean(bean.animationName, bean.startFrame, bean.endFrame, bean.loop, bean.duration, bean.note);
        // soundName is set outside the constructor, so it is copied separately.
        copy.soundName = bean.soundName;
        return copy;
    }
}
