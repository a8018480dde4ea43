/*
 * Rebuilds a float from four little-endian bytes at start, so 00 00 80 3F gives 1.0.
 */
package com.lenovo.levoice.tfltrigger.common;

public class Utils {
    public static float byte2float(byte[] b, int start) {
        int i = 0;
        i = (((((b[start + 0] & 0xFF) | ((b[start + 1] & 0xFF) << 8))) & 0xFFFF) | ((b[start + 2] & 0xFF) << 16)) & 0xFFFFFF | ((b[start + 3] & 0xFF) << 24);
        return Float.intBitsToFloat(i);
    }
}
