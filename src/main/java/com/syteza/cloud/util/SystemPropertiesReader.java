/*
 * Reads Android system properties through the hidden android.os.SystemProperties class, whose
 * methods are looked up once by reflection in a static initializer.
 */
package com.syteza.cloud.util;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SystemPropertiesReader {
    private static Method setMethod;
    private static Method getMethod;

    static {
        try {
            Class SysProp= Class.forName("android.os.SystemProperties");
            Method [] methods=SysProp.getMethods();
            Log.e("SysProp", "Methods are: ");
            // Every public method is logged at error level. The two-argument get is kept for
            // reads; later matches overwrite earlier ones.
            for (Method m:methods) {
                Log.e("SysProp","\t"+m);
                if(m.getName().equals("get") && m.getParameterCount() == 2){
                    getMethod=m;
                }
                else if(m.getName().equals("set")){
                    setMethod=m;
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Invokes the static get(key, default); if reflection throws, it returns defaultValue itself.
     */
    public static String getSystemProperty(String key, String defaultValue){
        try {
             return (String)getMethod.invoke(null,key,defaultValue);
        } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }
}
