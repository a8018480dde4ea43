/*
 * Holds the SDK's version as one public compile-time constant string.
 */
package com.baidu.duersdk;

public class SDKVersion {
    public static final String SDK_VERSION = "2.0.5.1160";
}
