package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.menu_assistant.bean.NPSConfigResultBean;
import com.lenovo.menu_assistant.bean.NPSDetailResultBean;
import com.lenovo.menu_assistant.request.NpsSubmitRequest;
import com.lenovo.menu_assistant.biz.NpsBiz;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks how satisfied the user is with the feature used last (satisfied 2, neutral 1, unsatisfied
 * 0), then offers that rate's tags from the survey detail and submits the rate with the chosen tags.
 */
public class FeatureSatisfactionDialog extends Dialog {
    public NPSConfigResultBean config;
    public NPSDetailResultBean detail;
    public LinearLayout content;
    public int rate = -1;
    public final List<CheckBox> tagBoxes = new ArrayList<>();

    public FeatureSatisfactionDialog(Context context, NPSConfigResultBean config, NPSDetailResultBean detail) {
        super(context);
        this.config = config;
        this.detail = detail;
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(48, 48, 48, 48);
        TextView title = new TextView(context);
        title.setText(detail.data != null && detail.data.title != null ? detail.data.title : config.getRateTitle());
        content.addView(title);
        String[] labels = {"不满意", "一般", "满意"};
        LinearLayout rates = new LinearLayout(context);
        for (int i = 0; i < labels.length; i++) {
            final int value = i;
            TextView button = new TextView(context);
            button.setText(labels[i]);
            button.setPadding(24, 24, 24, 24);
            button.setOnClickListener(v -> showTags(value));
            rates.addView(button);
        }
        content.addView(rates);
        setContentView(content);
    }

    public final void showTags(int rate) {
        this.rate = rate;
        for (CheckBox box : tagBoxes) {
            content.removeView(box);
        }
        tagBoxes.clear();
        for (TagUtil.TagItem tag : detail.groupTagsByRate(rate)) {
            CheckBox box = new CheckBox(getContext());
            box.setText(tag.getText());
            tagBoxes.add(box);
            content.addView(box);
        }
        if (content.findViewWithTag("submit") == null) {
            TextView submit = new TextView(getContext());
            submit.setTag("submit");
            submit.setText("提交");
            submit.setPadding(24, 24, 24, 24);
            submit.setOnClickListener(v -> submit());
            content.addView(submit);
        } else {
            View submit = content.findViewWithTag("submit");
            content.removeView(submit);
            content.addView(submit);
        }
    }

    @Override
    public void dismiss() {
        // As the score dialog: once closed, the survey is done for this run.
        config.clearSurvey();
        super.dismiss();
    }

    public final void submit() {
        if (config.data == null || config.data.bizKey == null || rate < 0) {
            Toast.makeText(getContext(), "数据异常", Toast.LENGTH_SHORT).show();
            dismiss();
            return;
        }
        StringBuilder tags = new StringBuilder();
        for (CheckBox box : tagBoxes) {
            if (box.isChecked()) {
                tags.append(tags.length() > 0 ? "," : "").append(box.getText());
            }
        }
        NpsBiz.getInstance().npsSubmit(new NpsSubmitRequest(config.data.bizKey, rate + "", detail.data != null ? detail.data.title : config.data.title, tags.toString()));
        Toast.makeText(getContext(), "感谢您的反馈！", Toast.LENGTH_SHORT).show();
        dismiss();
    }
}
