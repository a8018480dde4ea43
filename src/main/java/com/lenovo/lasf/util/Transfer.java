/*
 * Holds one global string map shared by callers; it is null until something assigns it.
 */
package com.lenovo.lasf.util;

import java.util.Map;

public class Transfer {
    public static Map<String, String> MAP;
}
