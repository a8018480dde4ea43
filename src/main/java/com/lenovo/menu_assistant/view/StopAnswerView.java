package com.lenovo.menu_assistant.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** The "停止回答" button under a running answer; tells its listener when it shows or hides. */
public class StopAnswerView extends AppCompatTextView {
    public interface OnShownChangedListener {
        void onShownChanged(boolean show);
    }

    private OnShownChangedListener listener;

    public StopAnswerView(Context context) {
        super(context);
    }

    public StopAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnShownChanged(OnShownChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        boolean changed = getVisibility() != visibility;
        super.setVisibility(visibility);
        if (changed && listener != null) {
            listener.onShownChanged(visibility == VISIBLE);
        }
    }
}
