package com.opensource.svgaplayer;

/**
 * Stand-in for the SVGA player library's callback (com.opensource.svgaplayer, a renderer that is not served).
 */
public interface SVGACallback {

    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
