package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the SVGA player library's view (com.opensource.svgaplayer, not served). It shows an
 * SVGADrawable and, after stepToFrame(frame, true), steps one frame at a time on the main looper at the
 * video's frame rate, calling the callback's onStep, until stopAnimation (past the last frame it starts
 * again at 0 and calls onRepeat).
 */
public class SVGAImageView extends ImageView {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SVGACallback callback;
    private int nextFrame;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            SVGADrawable drawable = (SVGADrawable) getDrawable();
            SVGAVideoEntity videoItem = drawable.getVideoItem();
            if (nextFrame >= videoItem.getFrames()) {
                nextFrame = 0;
                if (callback != null) {
                    callback.onRepeat();
                }
            }
            int frame = nextFrame++;
            drawable.setCurrentFrame(frame);
            handler.postDelayed(this, 1000 / videoItem.getFPS());
            if (callback != null) {
                callback.onStep(frame, (frame + 1) / (double) videoItem.getFrames());
            }
        }
    };

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        setImageDrawable(new SVGADrawable(videoItem));
    }

    public void stepToFrame(int frame, boolean andPlay) {
        stopAnimation();
        nextFrame = frame;
        if (andPlay) {
            handler.post(step);
        }
    }

    public void stopAnimation() {
        handler.removeCallbacks(step);
    }
}
