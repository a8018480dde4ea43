/*
 * EditText whose constructors, after the superclass applies attributes and style, pass the current
 * padding back through super.setPadding.
 */
package com.lenovo.menu_assistant.macros.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class MyEditText extends AppCompatEditText {
    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        resetPadding();
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        resetPadding();
    }

    /**
     * Final, so a subclass override can't run from these constructors before its own fields exist.
     */
    public final void resetPadding() {
        super.setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }
}
