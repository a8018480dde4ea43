/*
 * Handles a voice request to uninstall an app by speaking a reply and returning a dialog item for
 * display. Only when RomUtils.isMotoBrand() is true does it try to act. In that case it resolves
 * the app to an installed package and opens that app's details settings page after the spoken
 * reply, leaving the uninstall itself to the user. Every other outcome returns a dialog item with
 * a spoken explanation.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import com.lenovo.menu_assistant.biz.AsrNluManager;
import com.lenovo.menu_assistant.util.SystemStateUtil;

import org.json.JSONArray;

public class UninstallIntentHandler extends BaseSkill {
    @Override
    public SkillResult execute(ChatController controller) throws Exception {
        // The loading indicator is cleared and automatic follow-up listening is turned off, so
        // this reply ends the exchange.
        AsrNluManager.INIT.removeLoading();

        //不接受连续对话
        controller.disableAutoChatListen();
        extras.getStringExtra("rule_name");
        // $app holds the app name, and $package holds JSON array text listing candidate package
        // names.
        String appName = extras.getStringExtra("$app");
        String appPackageName = extras.getStringExtra("$package");
        Log.i("MdUninstaller", "from intent get appName:" + appName + "____pkgname:" + appPackageName);

        DialogTitleItem dialogItem = null;
        String spoken;
        if (RomUtils.isMotoBrand()) {
            // Moto 由用户完成卸载, 设置中查本地APP
            if (TextUtils.isEmpty(appName)) {
                // Without an app name nothing can be resolved, so this reply is returned at once.
                spoken = "小天暂不清楚您要卸载哪个应用";
                DialogTitleItem dialogTitleItem = new DialogTitleItem(controller.getContext());
                dialogTitleItem.put("txt", spoken);
                dialogTitleItem.put("rule_raw", extras.getStringExtra("rule_raw"));
                controller.speak(spoken);
                return dialogTitleItem;
            }

            String finalPackageName = "";
            if (!TextUtils.isEmpty(appPackageName)) {
                // Malformed JSON throws JSONException, which execute passes on to its caller.
                JSONArray jsonArray = new JSONArray(appPackageName);
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String pkgName = jsonArray.getString(i);
                        com.lenovo.lasf.util.Log.d("MdUninstaller", "appStoreProviderPkgName:" + pkgName);
                        // The first candidate with a launcher activity wins; for example, with
                        // ["a","b"] where only b has one, b is chosen.
                        if (AppUtil.hasLauncherActivity(controller.getContext(), pkgName)) {
                            finalPackageName = pkgName;
                            break;
                        }
                    }
                }
            }

            if (TextUtils.isEmpty(finalPackageName)) {
                // Looks the package up by its visible label when no candidate qualified or none
                // were given.
                finalPackageName = SystemSettingUtils.findPackageByLabel(controller.getContext(), appName);
                Log.i("MdUninstaller", "find pkg by name:" + finalPackageName);
            }

            // If the resolved package is not installed, the reply names the app and, unlike the
            // other replies, carries no rule_raw.
            if (!SystemStateUtil.isPackageInstalled(controller.getContext(), finalPackageName)) {
                spoken = String.format("您未安装%s应用", appName);
                DialogTitleItem dialogTitleItem = new DialogTitleItem(controller.getContext());
                dialogTitleItem.put("txt", spoken);
                controller.speak(spoken);
                return dialogTitleItem;
            }

            // A keyguard restriction switches to wording that asks the user to unlock first.
            if (!AgentUtils.isKeyguardRestricted(controller.getContext())) {
                spoken = String.format("为您打开%s卸载页，手动操作一下吧", appName);
            } else {
                spoken = String.format("为您打开%s卸载页，请解锁后手动操作一下吧", appName);
            }

            dialogItem = new DialogTitleItem(controller.getContext());
            dialogItem.put("txt", spoken);
            dialogItem.put("rule_raw", extras.getStringExtra("rule_raw"));

            // Copied into a never-reassigned local so that the anonymous callback can capture it.
            String targetPackage = finalPackageName;
            Log.i("MdUninstaller", "finalPackageName:" + finalPackageName);
            // All three outcomes open the settings page, so it appears however the speech ends.
            controller.speak(spoken, true, new SpeakCallback() {
                @Override
                public void onCancelled() {
                    SystemSettingUtils.openAppDetailsSettings(AppContext.get(), targetPackage);
                }

                @Override
                public void onDone() {
                    SystemSettingUtils.openAppDetailsSettings(AppContext.get(), targetPackage);
                }

                @Override
                public void onError(int errorCode) {
                    SystemSettingUtils.openAppDetailsSettings(AppContext.get(), targetPackage);
                }
            });
        }

        // dialogItem is still null here only when the branch above was skipped, which gives a
        // generic not-supported reply.
        if (null == dialogItem) {
            spoken = "抱歉，小天暂不支持此功能。";
            dialogItem = new DialogTitleItem(controller.getContext());
            dialogItem.put("txt", spoken);
            dialogItem.put("rule_raw", extras.getStringExtra("rule_raw"));
            controller.speak(spoken);
        }
        return dialogItem;
    }
    public boolean isMultiModule() {
        return true;
    }
}
