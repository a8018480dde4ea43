package unnamed;

import android.content.Context;

import com.lenovo.lasf.util.Log;

/**
 * Asks the user for the runtime permissions a skill needs. The request goes out from the chat
 * activity with code 8002; MainActivity.onRequestPermissionsResult picks up the answer.
 */
public class SkillPermissionRequest {
    private static final String TAG = "SkillPermissionRequest";
    public final BaseSkill skill;
    public final ChatController controller;
    public final String[] permissions;

    public SkillPermissionRequest(BaseSkill skill, ChatController controller, String... permissions) {
        this.skill = skill;
        this.controller = controller;
        this.permissions = permissions;
    }

    /**
     * True when every permission of this request is granted (a request without permissions
     * always passes).
     */
    public boolean checkPermission() {
        Context context = controller.getContext();
        for (String permission : permissions) {
            if (PermissionUtils.isPermissionNotGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public boolean check() {
        return checkPermission();
    }

    public boolean request() {
        Context context = controller.getContext();
        Log.d(TAG, "request for " + (skill == null ? null : skill.getClass().getSimpleName()));
        PrefsUtil.putLong(context, "permissionTime", System.currentTimeMillis());
        if (permissions.length > 1) {
            return PermissionUtils.requestPermissions(context, permissions[0], permissions[1]);
        }
        return permissions.length == 1 && PermissionUtils.requestPermissionFromContext(context, permissions[0]);
    }

    public boolean start() {
        return request();
    }
}
