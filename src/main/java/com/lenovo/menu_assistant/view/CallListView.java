package com.lenovo.menu_assistant.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.bean.ContactDataItem;
import com.lenovo.menu_assistant.bean.ContactItemLine;

import java.util.HashMap;
import java.util.List;

import unnamed.CallDialog;
import unnamed.CallModule;
import unnamed.ChatController;
import unnamed.SpeechCallback;

/**
 * The numbers of the call card: a tap on a row calls it, the last row ("取消") cancels the call.
 */
public class CallListView extends LinearLayout {
    public final CallDialog dialog;
    public final CallModule module;
    public final int type;
    public SpeechCallback viewListener;

    public CallListView(ChatController controller, List<ContactItemLine> lines,
                        HashMap<ContactItemLine, List<ContactDataItem>> numberMap, CallDialog dialog, CallModule module, int type) {
        super(controller.getContext());
        setOrientation(VERTICAL);
        this.dialog = dialog;
        this.module = module;
        this.type = type;
        for (int i = 0; i < lines.size(); i++) {
            ContactItemLine line = lines.get(i);
            CallListItemView row = new CallListItemView(getContext());
            ((TextView) row.findViewById(R.id.sc_result_contacts_item_name)).setText((i + 1) + ". " + (line.name == null ? "" : line.name));
            ((TextView) row.findViewById(R.id.sc_result_contacts_item_number)).setText(line.number);
            final int index = i;
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CallListView.this.dialog.selectedIndex = index;
                    CallListView.this.dialog.makeCall("list-click");
                }
            });
            addView(row);
        }
        TextView cancel = new TextView(getContext());
        cancel.setText("取消");
        cancel.setPadding(0, 24, 0, 24);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewListener != null) {
                    viewListener.onText("取消");
                    viewListener.onEnd();
                }
            }
        });
        addView(cancel);
    }

    public void setViewListener(SpeechCallback listener) {
        this.viewListener = listener;
    }
}
