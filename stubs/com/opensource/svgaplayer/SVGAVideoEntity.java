// Stand-in for the SVGA player (com.opensource.svgaplayer): a decoded animation, kept as its bytes
// (the stand-in does not render SVGA frames; see SVGADrawable).
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    public final String source;
    public final byte[] data;
    public int frames = 1;

    public SVGAVideoEntity(String source, byte[] data) {
        this.source = source;
        this.data = data;
    }
}
