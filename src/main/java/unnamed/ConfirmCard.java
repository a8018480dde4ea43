package unnamed;

import android.view.View;

import com.lenovo.menu_assistant.R;

/**
 * A confirm / cancel pair of buttons under a question the skill asked ("确认发送吗？"); a tap answers
 * it the same way the spoken words would.
 */
public class ConfirmCard extends SkillResult {
    public final ConfirmCallback callback;

    public ConfirmCard(ConfirmCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getLayoutId() {
        return R.layout.card_confirm;
    }

    @Override
    public void flushView(View view) {
        super.flushView(view);
        view.findViewById(R.id.confirm_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.start();
            }
        });
        view.findViewById(R.id.confirm_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.cancel();
            }
        });
    }
}
