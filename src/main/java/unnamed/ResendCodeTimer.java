/*
 * Counts down before a verification code may be resent, keeping the button disabled with a seconds
 * countdown in its label and re-enabling it when time runs out.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.TextView;

public class ResendCodeTimer extends CountDownTimer {

    public TextView sendButton;
    public OnFinishListener finishListener;
    public boolean finished;
    public Context context;

    public ResendCodeTimer(TextView textView, long millisInFuture, long countDownInterval, boolean finish, Context context) {
        super(millisInFuture, countDownInterval);
        this.sendButton = textView;
        this.finished = finish;
        this.context = context;
    }

    public void setFinishListener(OnFinishListener listener) {
        this.finishListener = listener;
    }

    // Callback fired when the time is up.
    @Override
    public void onFinish() {

        sendButton.setClickable(true);
        sendButton.setEnabled(true);

        sendButton.setTextColor(Color.parseColor("#2196F3"));

        // finished lets callers check whether the wait is over; the listener is always told true
        // here.
        finished = true;
        if (finishListener != null) {
            finishListener.onFinish(true);
        }
    }

    // Callback fired on regular interval.
    @Override
    public void onTick(long millisUntilFinished) {

        finished = false;
        sendButton.setClickable(false);
        // The label is first reset to the string resource, then read back and prefixed with the
        // whole seconds left; integer division truncates, so 59999 ms shows 59. Resetting first
        // keeps numbers from piling up across ticks.
        sendButton.setText(AccountUtils.getResourceId(context, "string", "common_msg_recode_send"));
        sendButton.setText(millisUntilFinished / 1000 + sendButton.getText().toString());

        sendButton.setEnabled(false);
        sendButton.setTextColor(Color.parseColor("#979797"));
    }
}
