/*
 * Handles a voice request about app permissions: it reads the rule and slots from extras, works
 * out a target package, picks one of four permission screens, and returns the dialog item that is
 * shown. A package can come from two places. One is the first launchable entry of the $package
 * JSON list, and the other is a lookup of the spoken app label. Without a package, most rules fall
 * back to the main screen. Each matching branch speaks a greeting whose wording depends on the
 * keyguard state, and it opens its screen only from the speech callback. When no branch produces
 * an item, a fixed apology is spoken and returned instead.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import com.lenovo.menu_assistant.biz.AsrNluManager;

import org.json.JSONArray;

public class AuthorityModule extends BaseSkill {

    @Override
    public SkillResult execute(ChatController listener) throws Exception {
        AsrNluManager.INIT.removeLoading();
        listener.disableAutoChatListen();
        // span stays null unless a branch both matches the rule and passes its install or support
        // check; a null span at the end selects the apology reply.
        DialogTitleItem span = null;
        String ruleName = extras.getStringExtra("rule_name");
        String appName = extras.getStringExtra("$app");
        String appStoreProviderPkgName = extras.getStringExtra("$package");
        String permission = extras.getStringExtra("$permission");
        Log.i("MdPermissionManager", "execute_____ruleName:" + ruleName + "___appName:" + appName + "___pkgName:" + appStoreProviderPkgName + "___permission:" + permission);
        String targetPackageName = "";
        // The spoken label is looked up only when present, and its package is used later only if
        // no $package candidate qualifies.
        if (!TextUtils.isEmpty(appName)) {
            targetPackageName = SystemSettingUtils.findPackageByLabel(listener.getContext(), appName);
            Log.i("MdPermissionManager", "findPackageName:" + targetPackageName);
        }
        // $package is JSON array text of candidate package names; a request without one (the
        // main screen, a permission of every app) has none. Text that cannot be parsed makes
        // org.json throw JSONException, and execute() throws it on.
        JSONArray jsonArray = new JSONArray(appStoreProviderPkgName == null ? "[]" : appStoreProviderPkgName);
        String providerPackageName = "";
        if (jsonArray.length() > 0) {
            String jsonPkgName = "";
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonPkgName = jsonArray.getString(i);
                Log.i("MdPermissionManager", "appStoreProviderPkgName:" + jsonPkgName);
                // Candidates are tried in array order and the first with a launcher activity wins;
                // e.g. ["a.b","c.d"] where only c.d is launchable gives c.d, and an array with
                // none launchable leaves providerPackageName empty.
                if (AppUtil.hasLauncherActivity(listener.getContext(), jsonPkgName)) {
                    providerPackageName = jsonPkgName;
                    break;
                }
            }
        }
        String packageName = providerPackageName;
        // Precedence is a launchable $package candidate, then the package found by label,
        // otherwise the empty string.
        if (TextUtils.isEmpty(providerPackageName) && !TextUtils.isEmpty(targetPackageName)) {
            packageName = targetPackageName;
        }
        // With no package at all, every rule but ManagePermission_Perm (one permission of every
        // app) falls back to ManagePermission_Main, the other branch that does not use a package.
        if (TextUtils.isEmpty(packageName) && !"ManagePermission_Perm".equals(ruleName)) {
            ruleName = "ManagePermission_Main";
        }
        Log.d("MdPermissionManager", "the last packageName:" + packageName);
        // A rule outside the ManagePermission_ family, or a family name not listed below, leaves
        // span null and ends in the apology.
        if (ruleName.startsWith("ManagePermission_")) {
            if (ruleName.equals("ManagePermission_Main")) {
                // If the permission manager is not installed, this branch adds nothing, and the
                // apology is spoken instead.
                if (PermissionManager.getInstance().isPermissionManagerInstalled(listener.getContext())) {
                    // The default text asks the user to unlock first; the shorter text replaces it
                    // when the keyguard does not restrict.
                    String greetings = "为你打开应用权限管理设置，解锁后看一下吧";
                    if (!AgentUtils.isKeyguardRestricted(listener.getContext())) {
                        greetings = "为你打开应用权限管理设置";
                    }
                    span = new DialogTitleItem(listener.getContext());
                    span.put("txt", greetings);
                    span.put("rule_raw", extras.getStringExtra("rule_raw"));
                    // The screen opens in all three callbacks, so it appears after the greeting
                    // whether speech finishes, fails or is cancelled.
                    listener.speak(greetings, true, new SpeakCallback() {
                        @Override
                        public void onDone() {
                            PermissionManager.getInstance().openPermissionManager(AppContext.get());
                        }

                        @Override
                        public void onError(int errorCode) {
                            PermissionManager.getInstance().openPermissionManager(AppContext.get());
                        }

                        @Override
                        public void onCancelled() {
                            PermissionManager.getInstance().openPermissionManager(AppContext.get());
                        }
                    });
                }
            } else if (ruleName.equals("ManagePermission_App")) {
                if (PermissionManager.getInstance().isPermissionManagerInstalled(listener.getContext())) {
                    String greetings;
                    if (!AgentUtils.isKeyguardRestricted(listener.getContext())) {
                        greetings = "在这里进行权限设置吧";
                    } else {
                        // Only the locked greeting names the app through %s; a null appName is
                        // formatted as the text "null".
                        greetings = String.format("为你打开%s权限管理设置，解锁后看一下吧", appName);
                    }
                    span = new DialogTitleItem(listener.getContext());
                    span.put("txt", greetings);
                    span.put("rule_raw", extras.getStringExtra("rule_raw"));
                    // packageName is assigned twice above and so is not effectively final; the
                    // anonymous callback needs this final copy.
                    final String pkg = packageName;
                    listener.speak(greetings, true, new SpeakCallback() {
                        @Override
                        public void onDone() {
                            PermissionManager.getInstance().openPackagePermissions(AppContext.get(), pkg, appName);
                        }

                        @Override
                        public void onError(int errorCode) {
                            PermissionManager.getInstance().openPackagePermissions(AppContext.get(), pkg, appName);
                        }

                        @Override
                        public void onCancelled() {
                            PermissionManager.getInstance().openPackagePermissions(AppContext.get(), pkg, appName);
                        }
                    });
                }
            } else if (ruleName.equals("ManagePermission_AppDetail")) {
                permission = extras.getStringExtra("$permission");
                String permissionName = extras.getStringExtra("$permissionName");
                // This branch is gated on support for the requested permission, not on the install
                // check that the Main and App branches use.
                if (PermissionManager.getInstance().isPermissionSupported(listener.getContext(), permission)) {
                    String greetings = "为你打开应用权限管理设置，解锁后看一下吧";
                    if (!AgentUtils.isKeyguardRestricted(listener.getContext())) {
                        greetings = "为你打开应用管理设置";
                    }
                    span = new DialogTitleItem(listener.getContext());
                    span.put("txt", greetings);
                    span.put("rule_raw", extras.getStringExtra("rule_raw"));
                    final String pkg = packageName;
                    // permission is reassigned on the line above, so the callback captures this
                    // final copy instead.
                    final String finalPermission = permission;
                    listener.speak(greetings, true, new SpeakCallback() {
                        @Override
                        public void onDone() {
                            PermissionManager.getInstance().openAppPermissions(AppContext.get(), pkg, appName, finalPermission);
                        }

                        @Override
                        public void onError(int errorCode) {
                            PermissionManager.getInstance().openAppPermissions(AppContext.get(), pkg, appName, finalPermission);
                        }

                        @Override
                        public void onCancelled() {
                            PermissionManager.getInstance().openAppPermissions(AppContext.get(), pkg, appName, finalPermission);
                        }
                    });
                }
            } else if (ruleName.equals("ManagePermission_Perm")) {
                // This screen is opened from the app name and permission alone, with no package,
                // which is why this rule is exempt from the no-package fallback.
                permission = extras.getStringExtra("$permission");
                String permissionName = extras.getStringExtra("$permissionName");
                if (PermissionManager.getInstance().isPermissionSupported(listener.getContext(), permission)) {
                    String greetings;
                    // The same two texts as the AppDetail branch, chosen by the same keyguard
                    // test, but written with an else.
                    if (!AgentUtils.isKeyguardRestricted(listener.getContext())) {
                        greetings = "为你打开应用管理设置";
                    } else {
                        greetings = "为你打开应用权限管理设置，解锁后看一下吧";
                    }
                    span = new DialogTitleItem(listener.getContext());
                    span.put("txt", greetings);
                    span.put("rule_raw", extras.getStringExtra("rule_raw"));
                    final String finalPermission = permission;
                    listener.speak(greetings, true, new SpeakCallback() {
                        @Override
                        public void onDone() {
                            PermissionManager.getInstance().openPermissionPage(AppContext.get(), appName, finalPermission);
                        }

                        @Override
                        public void onError(int errorCode) {
                            PermissionManager.getInstance().openPermissionPage(AppContext.get(), appName, finalPermission);
                        }

                        @Override
                        public void onCancelled() {
                            PermissionManager.getInstance().openPermissionPage(AppContext.get(), appName, finalPermission);
                        }
                    });
                }
            }

        }
        // Reached for an unmatched rule and for any branch whose check failed; the apology is
        // spoken with no callback, and the item still carries rule_raw.
        if (span == null) {
            span = new DialogTitleItem(listener.getContext());
            span.put("txt", "抱歉，小天暂不支持此功能。");
            span.put("rule_raw", extras.getStringExtra("rule_raw"));
            listener.speak("抱歉，小天暂不支持此功能。");
        }
        return span;
    }

    @Override
    public boolean isAsync() {
        return true;
    }
}
