// Stand-in for the SVGA player (com.opensource.svgaplayer): the replaceable texts and images of an
// animation (none are set or drawn here).
package com.opensource.svgaplayer;

public class SVGADynamicEntity {
}
