package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.menu_assistant.R;

import java.util.List;

/**
 * The new-version dialog of the settings screen: the version title, the list of changes, and a
 * check box that is ticked when the download was already asked for. Confirm starts the download.
 */
public class GuideDialog extends AlertDialog {

    public interface Listener {
        void onConfirm();

        void onCancel();
    }

    public GuideDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private List<String> content;
        private boolean checked;
        private Listener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(List<String> content) {
            this.content = content;
            return this;
        }

        public Builder setChecked(boolean checked) {
            this.checked = checked;
            return this;
        }

        public Builder setListener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public GuideDialog build() {
            GuideDialog dialog = new GuideDialog(context);
            dialog.setTitle(title);
            LinearLayout body = new LinearLayout(context);
            body.setOrientation(LinearLayout.VERTICAL);
            TextView text = new TextView(context);
            text.setText(content == null ? "" : TextUtils.join("\n", content));
            body.addView(text);
            CheckBox box = new CheckBox(context);
            box.setChecked(checked);
            box.setEnabled(false);
            body.addView(box);
            dialog.setView(body);
            dialog.setButton(BUTTON_POSITIVE, context.getString(R.string.ok), (d, which) -> {
                if (listener != null) {
                    listener.onConfirm();
                }
            });
            dialog.setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), (d, which) -> {
                if (listener != null) {
                    listener.onCancel();
                }
            });
            return dialog;
        }
    }
}
