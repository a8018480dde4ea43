/*
 * A LinearLayout with no behaviour of its own; both constructors pass straight to the superclass,
 * so children are laid out exactly as LinearLayout does.
 */
package com.lenovo.menu_assistant.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class SmsItemView extends LinearLayout {
    public SmsItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SmsItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
