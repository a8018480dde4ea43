package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

/**
 * The account screens' one message dialog at a time. The first button answers onConfirm, the
 * second onFinish and the back key onPrimary of the ActionCallback.
 */
public class DialogUtil {
    public static Dialog dialog;
    public static boolean persistent;

    public static void showDialog(Context context, String title, int messageId, String message, int firstButtonId, int secondButtonId,
                                  boolean cancelable, ActionCallback callback, boolean persistentDialog) {
        showPersistentDialog(context, title, messageId, message, firstButtonId, secondButtonId, cancelable, callback, false, persistentDialog);
    }

    /**
     * As showDialog; a persistent dialog stays open when its second button is pressed.
     */
    public static synchronized void showPersistentDialog(Context context, String title, int messageId, String message, int firstButtonId,
                                                         int secondButtonId, boolean cancelable, ActionCallback callback, boolean unused,
                                                         boolean persistentDialog) {
        dismissDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }
        if (message != null) {
            builder.setMessage(message);
        } else if (messageId > 0) {
            builder.setMessage(messageId);
        }
        if (firstButtonId > 0) {
            builder.setPositiveButton(firstButtonId, null);
        }
        if (secondButtonId > 0) {
            builder.setNegativeButton(secondButtonId, null);
        }
        builder.setCancelable(cancelable);
        builder.setOnKeyListener(new BackKeyListener(callback));
        AlertDialog alertDialog = builder.create();
        persistent = persistentDialog;
        dialog = alertDialog;
        try {
            alertDialog.show();
            Button first = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            if (first != null) {
                first.setOnClickListener(new ClickForwarder(callback));
            }
            Button second = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            if (second != null) {
                second.setOnClickListener(new ListenerClickAdapter(callback));
            }
        } catch (Exception e) {
            AppLog.error("DialogUtil", "show", e);
        }
    }

    public static synchronized void dismissDialog() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                AppLog.error("DialogUtil", "dismiss", e);
            }
            dialog = null;
        }
        persistent = false;
    }

    public static boolean isPersistent() {
        return persistent;
    }
}
