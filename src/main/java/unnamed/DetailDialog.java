package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.menu_assistant.R;

/**
 * The details of the first-use statement: what each permission is used for, and the agreement
 * box. Agreeing with the box checked records the agreement (agreement_is_checkbox, cta_opt_in) and
 * opens the chat; going back shows the statement again.
 */
public class DetailDialog extends Dialog {
    private static final int[] USES = {R.string.cta_dialog_desc_audio, R.string.cta_dialog_desc_contact,
            R.string.cta_dialog_desc_call, R.string.cta_dialog_desc_location, R.string.cta_dialog_desc_internet};

    public final boolean firstUse;
    public CheckBox agreeBox;
    public Button agreeButton;

    public DetailDialog(final Context context, boolean firstUse) {
        super(context);
        this.firstUse = firstUse;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(48, 48, 48, 24);
        for (int use : USES) {
            TextView line = new TextView(context);
            line.setText(use);
            root.addView(line);
        }
        agreeBox = new CheckBox(context);
        agreeBox.setText(R.string.first_use_detail_agree);
        agreeButton = new Button(context);
        agreeButton.setText(R.string.cta_dialog_agree);
        agreeButton.setEnabled(false);
        agreeBox.setOnCheckedChangeListener((box, checked) -> agreeButton.setEnabled(checked));
        agreeButton.setOnClickListener(v -> {
            PrefsUtil.putBoolean(context, "agreement_is_checkbox", true);
            PrefsUtil.putBoolean(context, "cta_opt_in", true);
            dismiss();
            if (context instanceof Activity) {
                ((Activity) context).recreate();
            }
        });
        root.addView(agreeBox);
        root.addView(agreeButton);
        setContentView(root);
        setCanceledOnTouchOutside(false);
        setOnCancelListener(d -> {
            if (this.firstUse) {
                new LoadingDialog(context, null).show();
            }
        });
    }
}
