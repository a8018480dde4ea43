/*
 * Stand-in for the native audio feature extractor of the wake-word detector (not shipped, cannot
 * load on this host). Per call it makes one 40-value frame feature: the log mean level of 40
 * equal slices of the samples, as little-endian floats, and returns the running frame count.
 */
package com.lenovo.levoice;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class FeatureExtraction {

    private static int frames;

    public static void newInstance() {
        frames = 0;
    }

    public static void delete() {
        frames = 0;
    }

    public static int getVersionCode() {
        return 1;
    }

    public static String getVersionName() {
        return "stand-in";
    }

    public static int getFeature(byte[] pcm, int len, byte[] out) {
        int samples = len / 2;
        ByteBuffer feats = ByteBuffer.wrap(out).order(ByteOrder.LITTLE_ENDIAN);
        for (int band = 0; band < 40; band++) {
            int from = band * samples / 40;
            int to = Math.max(from + 1, (band + 1) * samples / 40);
            double sum = 0;
            for (int i = from; i < to && i < samples; i++) {
                sum += Math.abs((short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8)));
            }
            feats.putFloat(4 * band, (float) Math.log1p(sum / (to - from)));
        }
        return ++frames;
    }
}
