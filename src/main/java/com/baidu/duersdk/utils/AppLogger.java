/*
 * Static logging front end: the e and w methods tag a message with a string or a class's simple
 * name and send it to Android's log. When file logging is on, writeLog also appends the entry to
 * text files on external storage. The per-level switches are derived from DEBUG, so setDEBUG turns
 * logging on and off. The file flags and DEBUG_LOGTAGMAP decide which entries are stored.
 */
package com.baidu.duersdk.utils;

import android.util.Log;

import java.util.HashMap;

public class AppLogger {

    /**
     * Assigning this field directly does not update the LOG*_ON switches; only setDEBUG keeps them
     * in step.
     */
    public static boolean DEBUG = true;
    public static boolean DEBUG_WRITEFILE = false;
    public static boolean DEBUG_WRITEFILE_ALL  = false;
    /**
     * Mapping a tag to the exact string "true" stores that tag's entries in its own file, when
     * DEBUG_WRITEFILE is on and DEBUG_WRITEFILE_ALL is off.
     */
    public final static HashMap<String, String> DEBUG_LOGTAGMAP =  new HashMap<String, String>();

    private final static String APPNAME = "";
    /**
     * Each level switch copies DEBUG once, when the class loads.
     */
    private static boolean LOGV_ON = DEBUG & true;
    private static boolean LOGD_ON = DEBUG & true;
    private static boolean LOGI_ON = DEBUG & true;
    private static boolean LOGW_ON = DEBUG & true;
    private static boolean LOGE_ON = DEBUG & true;

    public static void e(String flag, String message) {
        if (LOGE_ON) {
            String TAG = APPNAME + flag;
            Log.e(TAG, message);
            writeLog("e", TAG, message, null);
        }
    }

    public static boolean getDEBUG(){
        return DEBUG;
    }

    /**
     * Renders the eight bits with the most significant first. For example, 5 gives "00000101" and
     * -1 gives "11111111", because each shifted value is masked down to one bit.
     */
    private static String byteToBit( byte b) {
        return ""
                +(int)((b>>7) & 0x1) + (int)((b>>6) & 0x1)
                +(int)((b>>5) & 0x1) + (int)((b>>4) & 0x1)
                +(int)((b>>3) & 0x1) + (int)((b>>2) & 0x1)
                +(int)((b>>1) & 0x1) + (int)((b>>0) & 0x1);
    }

    public static void logByte(String flag, byte[] b) {
        StringBuffer sb = new StringBuffer();
        // The loop stops at once when b is null or getDEBUG is false, and the text is left empty.
        // Each byte adds its bits, a slash, its signed value and a comma, so 5 becomes
        // "00000101/5,".
        for(int i=0; b!=null && i<b.length && getDEBUG(); i++) {
            sb.append(byteToBit(b[i])+"/"+b[i]+",");
        }
        w(flag, sb.toString());
    }

    public static void setDEBUG(boolean b){
        DEBUG = b;
        LOGV_ON = DEBUG & b;
        LOGD_ON = DEBUG & b;
        LOGI_ON = DEBUG & b;
        LOGW_ON = DEBUG & b;
        LOGE_ON = DEBUG & b;
    }

    public static void setDEBUG_WRITEFILE(boolean b){
        DEBUG_WRITEFILE = b;
    }

    public static void setDEBUG_WRITEFILE_ALL(boolean b){
        DEBUG_WRITEFILE_ALL = b;
    }

    public static void w(Class<?> cls, String message) {
        if (LOGW_ON) {
            String TAG = APPNAME + cls.getSimpleName();
            // Warnings are also written with Log.e, at error priority; only the file entry marks
            // them "w".
            Log.e(TAG, message);
            writeLog("w", TAG, message, null);
        }
    }

    // Writes to file only when enabled for all tags or for this tag via DEBUG_LOGTAGMAP
    private static void writeLog(String closs, String TAG, String message, Throwable e){
        // The per-tag value must be exactly "true"; any other value or a missing key skips the
        // file.
        if(DEBUG_WRITEFILE   && (DEBUG_WRITEFILE_ALL || (
                DEBUG_LOGTAGMAP!= null
                        && DEBUG_LOGTAGMAP.get(TAG)!= null
                        && "true".equals(DEBUG_LOGTAGMAP.get(TAG))))){
            try{
                StringBuffer sb = new StringBuffer();
                String pid = "";
                try{
                    pid = StringUtil.toLongString(android.os.Process.myPid());
                }catch(Exception ee){
                }
                sb.append("\n\nproc:"+pid);
                // An entry is two newlines, then text such as "proc:1234-Player-e", a newline and
                // the message. The stack trace follows when e is given.
                sb.append("-"+TAG+"-"+closs+"\n"+message);
                if(e != null){
                    sb.append("\n"+Log.getStackTraceString(e)+"\n");
                }
                if(DEBUG_WRITEFILE_ALL){
                    FileUtil.appendStrToFile("sdcard/baidu/duersdk/sdkLogAll.txt",sb.toString());
                }else{
                    // In per-tag mode each tag gets its own file; for example, tag Player goes to
                    // sdkLog.Player.txt.
                    FileUtil.appendStrToFile("sdcard/baidu/duersdk/sdkLog."+TAG+".txt",sb.toString());
                }
            }catch(Exception ee){
                // Write errors are only printed, so a logging call never throws because of the
                // file.
                ee.printStackTrace();
            }
        }
    }

    public static void e(Class<?> cls, String message) {
        if (LOGE_ON) {
            String TAG = APPNAME + cls.getSimpleName();
            Log.e(TAG, message);
            writeLog("e", TAG, message, null);
        }
    }

    public static void w(Class<?> cls, String message, Throwable e) {
        if (LOGW_ON) {
            String TAG = APPNAME + cls.getSimpleName();
            Log.e(TAG, message, e);
            writeLog("w", TAG, message, e);
        }
    }

    public static void e(String flag, String message, Throwable e) {
        if (LOGE_ON) {
            String TAG = APPNAME + flag;
            Log.e(TAG, message, e);
            writeLog("e", TAG, message, e);
        }
    }

    public static void w(String flag, String message) {
        if (LOGW_ON) {
            String TAG = APPNAME + flag;
            Log.e(TAG, message);
            writeLog("w", TAG, message, null);
        }
    }

    public static void e(Class<?> cls, String message, Throwable e) {
        if (LOGE_ON) {
            String TAG = APPNAME + cls.getSimpleName();
            Log.e(TAG, message, e);
            writeLog("e", TAG, message, e);
        }
    }

    public static void w(String flag, String message, Throwable e) {
        if (LOGW_ON) {
            String TAG = APPNAME + flag;
            Log.e(TAG, message, e);
            writeLog("w", TAG, message, e);
        }
    }

}
