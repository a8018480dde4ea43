package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The new-version dialog of the main chat: the version's title and what is new, "update" and, for
 * an update that is not forced, "later".
 */
public class UpdateDialog extends Dialog {

    public interface Listener {
        void onCancel();

        void onConfirm();
    }

    public UpdateDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private List<String> items;
        private boolean force;
        private Listener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setItems(List<String> items) {
            this.items = items;
            return this;
        }

        public Builder setForce(boolean force) {
            this.force = force;
            return this;
        }

        public Builder setListener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public UpdateDialog build() {
            final UpdateDialog dialog = new UpdateDialog(context);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(48, 48, 48, 24);
            TextView titleView = new TextView(context);
            titleView.setText(TextUtils.isEmpty(title) ? "发现新版本" : title);
            root.addView(titleView);
            if (items != null) {
                for (String item : items) {
                    TextView itemView = new TextView(context);
                    itemView.setText(item);
                    root.addView(itemView);
                }
            }
            Button update = new Button(context);
            update.setText("立即更新");
            update.setOnClickListener(v -> {
                dialog.dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            });
            root.addView(update);
            if (!force) {
                Button later = new Button(context);
                later.setText("以后再说");
                later.setOnClickListener(v -> {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onCancel();
                    }
                });
                root.addView(later);
            }
            dialog.setContentView(root);
            dialog.setCancelable(!force);
            return dialog;
        }
    }
}
