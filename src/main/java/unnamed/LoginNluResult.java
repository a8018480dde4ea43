package unnamed;

import com.lenovo.lasf.util.Log;

import org.json.JSONException;

import android.view.View;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.biz.LenovoIDSdkBiz;

/**
 * The chat card that asks the user to sign in before the chat can answer; tapping it opens the
 * sign-in, whose result goes to the listener.
 */
public class LoginNluResult extends SkillResult {
    public OnAuthenListener onAuthenListener;

    public void setOnAuthenListener(OnAuthenListener listener) {
        this.onAuthenListener = listener;
    }

    @Override
    public void prepare() {
        try {
            put("txt", "登录后即可使用对话功能，点击登录");
        } catch (JSONException e) {
            Log.w("LoginNluResult", e.getMessage());
        }
    }

    @Override
    public void flushView(View view) {
        TextView text = view.findViewById(R.id.tv_tt_body);
        if (text != null) {
            text.setText(optString("txt"));
        }
        view.setOnClickListener(v -> LenovoIDSdkBiz.INIT.getStData(v.getContext(), LenovoIDSdkBiz.REALM, (success, data) -> {
            if (onAuthenListener != null) {
                onAuthenListener.onFinished(success, data);
            }
        }));
    }
}
