/*
 * Sends the user into a device permission manager by firing its custom intent actions, with the
 * package, permission key, uid, user id and title as extras. isPermissionManagerInstalled reports
 * whether this app holds the manager's launch permission, and isPermissionSupported also checks
 * the key against the fixed list built in the constructor. The per-app launches look up the uid
 * through getAppInfo and the user id through reflection. Three of the launches catch every
 * exception, so an unknown package or missing activity simply does nothing.
 */
package unnamed;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.UserHandle;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class DeviceGuardPermissions extends PermissionManager {
    /**
     * Permission keys accepted by isPermissionSupported, matched exactly and with case respected.
     */
    public final List<String> supportedPermissions = new ArrayList<>();

    public DeviceGuardPermissions() {
        this.supportedPermissions.add("call");
        this.supportedPermissions.add("access_contacts");
        this.supportedPermissions.add("write_contacts");
        this.supportedPermissions.add("access_call_log");
        this.supportedPermissions.add("write_call_log");
        this.supportedPermissions.add("send_sms");
        this.supportedPermissions.add("access_sms");
        this.supportedPermissions.add("write_sms");
        this.supportedPermissions.add("location");
        this.supportedPermissions.add("camera");
        this.supportedPermissions.add("record_audio");
        this.supportedPermissions.add("access_calendar");
        this.supportedPermissions.add("write_calendar");
        this.supportedPermissions.add("get_accounts");
        this.supportedPermissions.add("body_sensors");
        this.supportedPermissions.add("read_phone_state");
        this.supportedPermissions.add("activity_recognition");
        this.supportedPermissions.add("send_mms");
        this.supportedPermissions.add("wifi");
        this.supportedPermissions.add("bluetooth_change");
        this.supportedPermissions.add("nearby_devices");
        this.supportedPermissions.add("post_notifications");
        this.supportedPermissions.add("read_media_aural");
        this.supportedPermissions.add("read_media_visual");
        this.supportedPermissions.add("query_all_packages");
        this.supportedPermissions.add("receive_sms");
    }

    public static ApplicationInfo getAppInfo(String packageName) {
        PackageManager packageManager = AppContext.get().getPackageManager();
        try {
            // Flags of 0 ask for no extra fields; an unknown package comes out as a
            // RuntimeException, which the launch methods that use it catch.
            return packageManager.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public static int getUserId() {
        try {
            // UserHandle#getIdentifier is not public API, so it is called by reflection.
            Method getIdentifier = UserHandle.class.getDeclaredMethod("getIdentifier");
            return ((Integer) getIdentifier.invoke(android.os.Process.myUserHandle())).intValue();
        } catch (NoSuchMethodException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            e.printStackTrace();
            // When reflection fails, -1 is returned and is still sent as the user_id extra.
            return -1;
        }
    }

    @Override
    public void openAppPermissions(Context context, String packageName, String appName, String permissionName) {
        try {
            Intent intent = new Intent("com.motorola.deviceguard.intent.action.APP_PERMISSION_MANAGE");
            intent.putExtra("target_package", packageName);
            intent.putExtra("perms_key", permissionName);
            // getAppInfo runs before startActivity, so an unknown package ends the launch inside
            // the catch below.
            intent.putExtra("target_uid", getAppInfo(packageName).uid);
            intent.putExtra("user_id", getUserId());
            intent.putExtra("title", appName);
            // NEW_TASK allows the activity to start from a context that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception unused) {
        }
    }

    @Override
    public boolean isPermissionManagerInstalled(Context context) {
        // 0 is PERMISSION_GRANTED, so the manager counts as present only when this app has been
        // granted its launch permission.
        return ContextCompat.checkSelfPermission(context, "com.motorola.deviceguard.permission.LAUNCH_PERMISSION_MANAGER") == 0;
    }

    @Override
    public void openPermissionManager(Context context) {
        // Unlike the other launches, this one has no try block, so a failure from startActivity
        // reaches the caller.
        Intent intent = new Intent("com.motorola.deviceguard.intent.action.PERMISSION_MANAGE");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void openPermissionPage(Context context, String appName, String permissionName) {
        try {
            // Sends only the permission key, user id and title, with no target package or uid.
            Intent intent = new Intent("com.motorola.deviceguard.intent.action.APP_PERMISSION_MANAGE");
            intent.putExtra("perms_key", permissionName);
            intent.putExtra("user_id", getUserId());
            intent.putExtra("title", appName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception unused) {
        }
    }

    @Override
    public boolean isPermissionSupported(Context context, String permission) {
        // Returns false whenever the launch permission is missing; otherwise true only for keys in
        // supportedPermissions, so "camera" passes but "CAMERA" does not.
        return ContextCompat.checkSelfPermission(context, "com.motorola.deviceguard.permission.LAUNCH_PERMISSION_MANAGER") != 0 ? false : this.supportedPermissions.contains(permission);
    }

    @Override
    public void openPackagePermissions(Context context, String packageName, String appName) {
        try {
            Intent intent = new Intent("com.motorola.deviceguard.intent.action.APP_PERMISSION_MANAGE");
            // Uses the extra names package and uid, not the target_package and target_uid that
            // openAppPermissions sends.
            intent.putExtra("package", packageName);
            intent.putExtra("title", appName);
            intent.putExtra("uid", getAppInfo(packageName).uid);
            intent.putExtra("user_id", getUserId());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception unused) {
        }
    }
}
