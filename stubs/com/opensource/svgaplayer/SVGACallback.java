// Stand-in for the SVGA player (com.opensource.svgaplayer, served on JitPack only): playback events.
package com.opensource.svgaplayer;

public interface SVGACallback {
    default void onPause() {
    }

    void onFinished();

    default void onRepeat() {
    }

    default void onStep(int frame, double percentage) {
    }
}
