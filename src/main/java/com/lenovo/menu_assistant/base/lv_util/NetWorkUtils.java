/*
 * Reports the device's current network type, downgraded to NETWORKTYPE_INVALID when a security
 * content provider says the app lacks permission for that kind of link.
 */
package com.lenovo.menu_assistant.base.lv_util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.lenovo.lasf.util.APNTool;
import com.lenovo.lasf.util.Log;

public class NetWorkUtils {
	private static final String TAG = "NetWorkUtils";
    /**
     * These values are compared with the code APNTool.getNetWorkType returns.
     */
    public static final int NETWORKTYPE_INVALID = 0; 
    public static final int NETWORKTYPE_WAP = 1; 
    public static final int NETWORKTYPE_2G = 2; 
    public static final int NETWORKTYPE_3G = 3; 
    public static final int NETWORKTYPE_WIFI = 4; 
    
   /**
    * Starts from APNTool's type and reads the provider's first row, with column 0 as the mobile
    * permission and column 1 as the Wi-Fi permission; a value of 0 blocks. Example: type 4 with
    * wifiPerm 0 becomes 0, and type 2 with mobilePerm 0 becomes 0. A missing provider, an empty
    * cursor or an exception leaves APNTool's value unchanged.
    */
   public static int getNetworkType(Context context) {
       int netType = APNTool.getNetWorkType(context);
       Uri uri = Uri.parse("content://com.android.security.provider.ContentProvider/InternetPerm");
       Cursor cursor = null;
       try {
           cursor = context.getContentResolver().query(uri, null, null, null, null);
           if (cursor != null && cursor.moveToFirst()) {
               int mobilePerm = cursor.getInt(0);
               int wifiPerm = cursor.getInt(1);
               Log.d(TAG, "mobilePerm = " + mobilePerm);
               Log.d(TAG, "wifiPerm = " + wifiPerm);
               if (wifiPerm == 0 && netType == NETWORKTYPE_WIFI) {
                   netType = NETWORKTYPE_INVALID;
               }
               if (mobilePerm == 0) {
                   if (netType == NETWORKTYPE_2G || netType == NETWORKTYPE_3G || netType == NETWORKTYPE_WAP) {
                       netType = NETWORKTYPE_INVALID;
                   }
               }

           }
       } catch (Exception e) {
           Log.w(TAG, "getNetworkType have a exception: " + e.getMessage());
       } finally {
           if (cursor != null) {
               cursor.close();
           }
       }

       return netType;
   }

}
