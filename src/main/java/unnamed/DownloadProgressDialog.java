/*
 * Shows a download progress dialog that cannot be cancelled. onCreate inflates the layout, sets
 * the title and 0% progress, and hides the stop and close buttons, and setProgress updates the bar
 * and the percent text. showError or resetState bring back the stop button, whose click calls
 * CancelListener.onRetry, hides the button and restores the title.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lenovo.menu_assistant.R;

public class DownloadProgressDialog extends Dialog {
    /**
     * These views stay null until onCreate runs, which is why the public methods check each one
     * for null.
     */
    public TextView stopButton, closeButton, percentText;
    public ProgressBar progressBar;
    public CancelListener cancelListener;

    public DownloadProgressDialog(Context context) {
        super(context, R.style.Theme_Zui_Dialog_Translucent);
    }

    /**
     * The static accessors return the fields directly, so they are null before onCreate.
     */
    public static CancelListener getCancelListener(DownloadProgressDialog downloadProgressDialog) {
        return downloadProgressDialog.cancelListener;
    }

    /**
     * Does the same as showError but takes the error text from a string resource.
     */
    public void resetState(){
        if(stopButton != null){
            stopButton.setVisibility(View.VISIBLE);
        }
        if(messageText != null){
            messageText.setText(R.string.force_update_dialog_error_title);
        }
    }

    public static TextView getStopButton(DownloadProgressDialog downloadProgressDialog) {
        return downloadProgressDialog.stopButton;
    }

    /**
     * Declared after its first use in resetState, which Java allows for fields.
     */
    public TextView messageText;

    public static TextView getMessageText(DownloadProgressDialog downloadProgressDialog) {
        return downloadProgressDialog.messageText;
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public interface CancelListener {
        void onRetry();
    }

    /** The download failed: the stop button comes back as the way to try again. */
    public void showError() {
        if (messageText != null) {
            messageText.setText("下载失败，请重试");
        }
        if (stopButton != null) {
            stopButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * progress goes to the bar unchanged, and the label shows it as given, e.g. 42 becomes "42%",
     * with no clamping.
     */
    public void setProgress(int progress) {
        if (this.progressBar != null) {
            this.progressBar.setProgress(progress);
        }

        if (this.percentText != null) {
            this.percentText.setVisibility(View.VISIBLE);
            this.percentText.setText(progress + "%");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.dialog_download_progress);
        stopButton = findViewById(R.id.stop_button);
        closeButton = findViewById(R.id.close_button);
        progressBar = findViewById(R.id.progress_bar);
        percentText = findViewById(R.id.progress_precent);
        messageText = findViewById(R.id.tv_message);

        messageText.setText(R.string.force_update_dialog_title);

        progressBar.setProgress(0);
        percentText.setText("0%");

        stopButton.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);

        // Back presses and outside touches are ignored, so within this class only the close button
        // dismisses the dialog.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);

        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; with none set, the click still returns the dialog to
                // its in-progress state.
                if (cancelListener != null) {
                    cancelListener.onRetry();
                }

                stopButton.setVisibility(View.GONE);
                messageText.setText(R.string.force_update_dialog_title);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
    }
}
