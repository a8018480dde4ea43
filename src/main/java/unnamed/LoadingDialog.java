/*
 * Shows the first-use statement dialog, with body text holding a tappable privacy-policy phrase
 * and three actions. Viewing details dismisses it and opens DetailDialog. Exiting kills the
 * process. Agreeing finishes the host and starts MainActivity, but only when the host is
 * MainEntryActivity. Back finishes the host whenever it is an Activity.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Process;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lenovo.menu_assistant.MainActivity;
import com.lenovo.menu_assistant.MainEntryActivity;
import com.lenovo.menu_assistant.PrivacyPolicyActivity;
import com.lenovo.menu_assistant.R;

import java.util.ArrayList;
import java.util.List;

public class LoadingDialog extends Dialog {
    public Context context;
    public DialogCallback callback;

    public LoadingDialog(Context context, DialogCallback callback) {
        super(context);
        this.context = context;
        this.callback = callback;
    }

    /**
     * Puts a click span and a colored span over the first occurrence of each phrase in fullString;
     * an empty fullString gives an empty result.
     */
    public SpannableString buildClickableText(final Context context, String fullString, List<String> clickableStrings) {
        if (TextUtils.isEmpty(fullString)) {
            return new SpannableString("");
        }

        SpannableString spannableString = new SpannableString(fullString);
        for (final String clickableString : clickableStrings) {
            // An empty phrase returns the plain text, dropping spans already added for earlier
            // phrases.
            if (TextUtils.isEmpty(clickableString)) {
                return new SpannableString(fullString);
            }

            // A phrase missing from the text gets start and end 0, an empty range at the start.
            int startIndex = fullString.indexOf(clickableString) == -1 ? 0 : fullString.indexOf(clickableString);
            int endIndex = fullString.indexOf(clickableString) == -1 ? 0 : startIndex + clickableString.length();

            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    String url = "";
                    String title = clickableString;

                    // Only the privacy-policy phrase maps to its own title and a bundled asset
                    // page; any other phrase opens PrivacyPolicyActivity with an empty URL and the
                    // phrase as title.
                    if (TextUtils.equals(title, context.getString(R.string.levoice_privacy_policy_text))) {
                        title = context.getString(R.string.levoice_privacy_policy);
                        url = "file:///android_asset/levoice_privacy_policy.htm";
                    } else {
                        TextUtils.equals(clickableString, context.getString(R.string.privacy_policy));
                        url = "";
                    }

                    PrivacyPolicyActivity.start(context, url, title);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Keeps the link color but removes the default underline.
                    ds.setUnderlineText(false);
                }

            };

            spannableString.setSpan(clickableSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Fixed link color over the same range as the click span.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#0078D7")), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_color_first_use_statement);

        setOnKeyListener(new OnKeyListener() {

            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Finishes the host activity but returns false, so the dialog's own back handling
                // still runs.
                if (keyCode == KeyEvent.KEYCODE_BACK && context instanceof Activity) {
                    ((Activity) context).finish();
                }
                return false;
            }
        });

        TextView contentText = findViewById(R.id.tv1);
        TextView bt_check = findViewById(R.id.bt_check);
        TextView bt_exit = findViewById(R.id.bt_exit);
        TextView tv_agree = findViewById(R.id.tv_agree);

        String fullString = context.getString(R.string.lenovo_first_use_content);
        List<String> clickableStrings = new ArrayList<>();
        clickableStrings.add(context.getString(R.string.levoice_privacy_policy_text));
        SpannableString spannableString = buildClickableText(context, fullString, clickableStrings);
        contentText.setText(spannableString);
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());

        bt_check.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dismiss();
                DetailDialog dialog = new DetailDialog(context, true);
                dialog.show();
            }
        });

        bt_exit.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dismiss();
                // Ends the whole app rather than only closing the dialog.
                Process.killProcess(Process.myPid());
                System.exit(0);
            }
        });

        tv_agree.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dismiss();
                // With any other host the dialog just closes and nothing is launched.
                if (context instanceof MainEntryActivity) {
                    ((Activity) context).finish();
                    // Runs after finish; the dialog's context still starts the new activity.
                    launchMainActivity();
                }
            }
        });

        Window window = getWindow();
        if (window != null) {
            // Lets the dialog window draw the status bar background instead of using a translucent
            // status bar.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // With a transparent background only the layout itself shows, and the window then
            // wraps its content.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            // 调整窗口尺寸
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }

        // Outside taps don't close the statement; the user must choose an action or press back.
        setCanceledOnTouchOutside(false);
    }

    public final void launchMainActivity() {
        // FLAG_ACTIVITY_NEW_TASK lets the start work from a context that may not be an Activity.
        Intent intent = new Intent(getContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("com.lenovo.levoice.action.MAIN_LAUNCH");
        getContext().startActivity(intent);
    }
}
