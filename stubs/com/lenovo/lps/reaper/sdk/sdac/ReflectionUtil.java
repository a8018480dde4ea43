/*
 * Stand-in for the reflection helper of the Lenovo Reaper analytics SDK (vendor SDK, served by no
 * registry): calls a method by name, returning null when it cannot be called.
 */
package com.lenovo.lps.reaper.sdk.sdac;

import java.lang.reflect.Method;

public class ReflectionUtil {

    public static Object invokeStatic(String className, String method, Class[] types, Object[] args) {
        try {
            Method m = Class.forName(className).getMethod(method, types);
            return m.invoke(null, args);
        } catch (Throwable e) {
            return null;
        }
    }

    public static Object invoke(Object target, String method) {
        return invoke(target, method, new Class[0]);
    }

    public static Object invoke(Object target, String method, Class[] types, Object... args) {
        if (target == null) {
            return null;
        }
        try {
            Method m = target.getClass().getMethod(method, types);
            return m.invoke(target, args);
        } catch (Throwable e) {
            return null;
        }
    }
}
