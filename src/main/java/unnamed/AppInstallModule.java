package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.levoice_agent.aidl.Action;
import com.lenovo.menu_assistant.util.AgentOperationUtils;
import com.lenovo.menu_assistant.util.SystemStateUtil;

import java.net.URLEncoder;

/**
 * "下载应用": the agent app downloads the named app ($app, or the cloud NLU's app; $package) from the
 * store; without the agent the store's (or the web's) search page for the app is opened.
 */
public class AppInstallModule extends BaseSkill {

    public AppInstallModule() {
        this.tag = "MdAppInstall";
    }

    @Override
    public SkillResult execute(final ChatController controller) throws Exception {
        String appName = extras.hasExtra("$app") ? extras.getStringExtra("$app") : extras.getStringExtra("app");
        if (StringUtil.isEmpty(appName)) {
            return super.execute(controller);
        }
        Context context = controller.getContext();
        String text = "好的，正在为您下载" + appName;
        if (SystemStateUtil.isAgentCompatible(context) && AgentOperationUtils.getInstance() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("app", appName);
            bundle.putString("name", extras.getStringExtra("$package"));
            AgentOperationUtils.getInstance().operationAgent(new Action("ActionDownLoadApp", 3101, System.currentTimeMillis(), bundle),
                    new AgentOperationUtils.ActionCallback() {
                        @Override
                        public void actionResultCallBack(Action action, int resultCode) {
                            Log.d(tag, "download result: " + resultCode);
                        }

                        @Override
                        public void isSupportAction(boolean isSupport) {
                        }
                    });
        } else {
            Uri uri = AppUtil.isAppInstalled(context, "com.lenovo.leos.appstore") || AppUtil.isAppInstalled(context, "com.lenovo.leos.appstore.pad")
                    ? Uri.parse("leappall://ptn/appsearch.do?service=ptn&search_type=3&keyname=" + Uri.encode(appName))
                    : Uri.parse("https://m.baidu.com/sf/vsearch?pd=app&word=" + URLEncoder.encode(appName, "UTF-8"));
            controller.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            text = "好的，为您找到" + appName;
        }
        DialogTitleItem answer = new DialogTitleItem(text);
        answer.put("rule_raw", extras.getStringExtra("rule_raw"));
        controller.speak(text, false);
        return answer;
    }
}
