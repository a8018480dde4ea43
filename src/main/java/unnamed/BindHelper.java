package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.InputStream;
import java.net.URL;
import java.util.UUID;

/**
 * The image-code check that the server asks for before it sends a code (result 160): shows the
 * server's image for a new ticket, and hands the typed code with the ticket to the callback.
 */
public class BindHelper {
    public final Activity activity;
    public ImageCodeCallback callback;
    public AlertDialog dialog;

    public BindHelper(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(ImageCodeCallback callback) {
        this.callback = callback;
    }

    public void resetState() {
        callback = null;
    }

    /**
     * Opens the image-code dialog and loads the image of a new ticket.
     */
    public void showLoading() {
        hideLoading();
        final String ticket = UUID.randomUUID().toString().replace("-", "");
        final ImageView image = new ImageView(activity);
        final EditText input = new EditText(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(image);
        layout.addView(input);
        dialog = new AlertDialog.Builder(activity)
                .setView(layout)
                .setPositiveButton(AccountUtils.getResourceId(activity, "string", "lenovouser_btn_ok"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (callback != null) {
                            callback.onSuccess(input.getText().toString().trim(), ticket);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                }).create();
        dialog.show();
        final String url = AccountUtils.getUssServerUrl(activity) + "accounts/1.2/captcha/image?ticket=" + ticket;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            image.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    AppLog.error("BindHelper", "captcha image", e);
                }
            }
        }).start();
    }

    public void hideLoading() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Shows the message of a server result code ("error_uss_0<code>").
     */
    public void showErrorCode(int code) {
        hideLoading();
        AccountUtils.showErrorMessage(activity, "error_uss_0" + code);
    }

    public void showMessage(int type, String name) {
        AccountUtils.showToast(activity, name);
    }
}
