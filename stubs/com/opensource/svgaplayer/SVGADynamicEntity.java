// Stand-in for the SVGA player (com.opensource.svgaplayer): the replaceable texts and images of an
// animation (kept, not drawn).
package com.opensource.svgaplayer;

import java.util.HashMap;

public class SVGADynamicEntity {
    public final HashMap<String, String> texts = new HashMap<>();

    public void setDynamicText(String text, android.text.TextPaint paint, String forKey) {
        texts.put(forKey, text);
    }
}
