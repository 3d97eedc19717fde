/*
 * Keeps the animation and the frame that SVGAImageView sets, and invalidates itself on each change
 * so that every step redraws.
 */
package com.opensource.svgaplayer;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the SVGA player library's drawable (com.opensource.svgaplayer, not served): it draws one
 * placeholder shape, an orange oval, with the current frame number.
 */
public class SVGADrawable extends Drawable {

    private final SVGAVideoEntity videoItem;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int currentFrame;

    public SVGADrawable(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
    }

    public SVGAVideoEntity getVideoItem() {
        return videoItem;
    }

    public int getCurrentFrame() {
        return currentFrame;
    }

    void setCurrentFrame(int currentFrame) {
        this.currentFrame = currentFrame;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        paint.setColor(0xFFFF9800);
        canvas.drawOval(b.left, b.top, b.right, b.bottom, paint);
        paint.setColor(0xFF000000);
        paint.setTextSize(b.height() / 8f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("frame " + currentFrame, b.exactCenterX(), b.exactCenterY(), paint);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
