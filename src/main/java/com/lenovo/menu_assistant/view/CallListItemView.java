package com.lenovo.menu_assistant.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.lenovo.menu_assistant.R;

/**
 * One contact row of the call and contact cards: name, number and a bottom divider.
 */
public class CallListItemView extends LinearLayout {
    public CallListItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.call_list_item, this, true);
    }
}
