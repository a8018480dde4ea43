package unnamed;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.lenovo.menu_assistant.R;

import org.json.JSONException;

/**
 * The chat card that asks for file access before a document can be read: its "立即设置" link runs
 * the callback (the system's access request).
 */
public class PermissionCard extends SkillResult {
    public final AgentUtils.ClickCallback callback;

    public PermissionCard(AgentUtils.ClickCallback callback) {
        this.callback = callback;
        try {
            put("txt", "处理文档需要文件访问权限，");
        } catch (JSONException e) {
            com.lenovo.lasf.util.Log.w("PermissionCard", e.getMessage());
        }
    }

    @Override
    public void flushView(View view) {
        TextView text = view.findViewById(R.id.tv_tt_body);
        if (text != null) {
            AgentUtils.assignCallback(callback);
            text.setText(AgentUtils.createSetupSpan(view.getContext(), optString("txt")));
            text.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
