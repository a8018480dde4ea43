// Stand-in for the SVGA player (com.opensource.svgaplayer, served on JitPack only): playback events.
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
