package com.opensource.svgaplayer;

/**
 * Stand-in for the SVGA player library's parsed animation (com.opensource.svgaplayer, not served): it holds
 * only the frame rate and the frame count.
 */
public class SVGAVideoEntity {

    private final int fps;
    private final int frames;
    private boolean antiAlias;

    SVGAVideoEntity(int fps, int frames) {
        this.fps = fps;
        this.frames = frames;
    }

    public int getFPS() {
        return fps;
    }

    public int getFrames() {
        return frames;
    }

    public void setAntiAlias(boolean antiAlias) {
        this.antiAlias = antiAlias;
    }
}
