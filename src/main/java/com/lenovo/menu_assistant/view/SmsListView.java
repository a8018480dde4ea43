package com.lenovo.menu_assistant.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.bean.ContactDataItem;
import com.lenovo.menu_assistant.bean.ContactItemLine;

import java.util.HashMap;
import java.util.List;

import unnamed.ChatController;
import unnamed.SmsContactDialog;
import unnamed.SmsFlow;
import unnamed.SpeechCallback;

/**
 * The recipients of the SMS card: a tap on a row makes it the recipient and opens the message
 * editor.
 */
public class SmsListView extends LinearLayout {
    public final SmsContactDialog dialog;
    public final SmsFlow session;
    public final int type;
    public SpeechCallback viewListener;

    public SmsListView(Context context, List<ContactItemLine> lines, ChatController controller, SmsFlow session,
                       SmsContactDialog dialog, HashMap<ContactItemLine, List<ContactDataItem>> numberMap, int type) {
        super(context);
        setOrientation(VERTICAL);
        this.dialog = dialog;
        this.session = session;
        this.type = type;
        for (int i = 0; i < lines.size(); i++) {
            ContactItemLine line = lines.get(i);
            CallListItemView row = new CallListItemView(context);
            ((TextView) row.findViewById(R.id.sc_result_contacts_item_name)).setText((i + 1) + ". " + (line.name == null ? "" : line.name));
            ((TextView) row.findViewById(R.id.sc_result_contacts_item_number)).setText(line.number);
            final int index = i;
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SmsListView.this.dialog.selectContact(index);
                }
            });
            addView(row);
        }
    }

    public void setViewListener(SpeechCallback listener) {
        this.viewListener = listener;
    }
}
