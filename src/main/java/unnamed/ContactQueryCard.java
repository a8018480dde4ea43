/*
 * Renders a contact-query result card. flushView reads the result's "data" field, a list of
 * contact groups, and its "name" field, builds rows into a freshly inflated content container and
 * appends that to the card's container. With no query name, a one-contact group becomes one
 * tappable row, and a group with more entries becomes a block whose first row is full and whose
 * later rows show numbers. Each entry is followed by a 12-pixel spacer. Tapping any row stops
 * speech output, cancels recognition through the shared ChatController and dials that item's
 * number with the default SIM. With a query name, one row showing only that name is added.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.R;
import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.menu_assistant.bean.ContactDataItem;
import com.lenovo.menu_assistant.util.SystemStateUtil;
import com.lenovo.menu_assistant.view.CallListItemView;

import java.util.List;

public class ContactQueryCard extends SkillResult {
    /**
     * Static, so every card shares the controller passed to the latest constructor call. Click
     * handlers read it through getService when clicked, not when the card is rendered.
     */
    public static ChatController service;

    public ContactQueryCard(ChatController _service) {
        service = _service;
    }

    public static ChatController getService() {
        return service;
    }

    @Override
    public void flushView(View convertView) {
        super.flushView(convertView);
        // The controller's context is updated to this view's context first, since every view below
        // is created from service.getContext().
        final ChatController service = getService();
        if (service != null) {
            service.setContext(convertView.getContext());
        }
        Log.d("DlgQueryContactList", "flushView: ");
        // The cast is unchecked, so elements of another type fail only when the items are read.
        final List<List<ContactDataItem>> dataList = (List<List<ContactDataItem>>) opt("data");
        final String queryContactName = optString("name");
        final LinearLayout resultContainer = (LinearLayout) convertView.findViewById(R.id.container);
        // A new content container is inflated on each call, so calling flushView again on the same
        // view appends another block instead of replacing the first.
        final LinearLayout contentContainer = (LinearLayout) (View.inflate(service.getContext(), com.lenovo.menu_assistant.R.layout.contact_query_content, null)).findViewById(R.id.container);
        // An empty query name selects the list rendering; a non-empty one skips dataList entirely.
        if (StringUtil.isEmpty(queryContactName)) {
            for (final List<ContactDataItem> dataItems : dataList) {
                // An empty inner list is skipped.
                if (dataItems.isEmpty()) {
                    continue;
                }
                // After the empty check, size <= 1 means exactly one item.
                if (dataItems.size() <= 1) {
                    final ContactDataItem contactDataItem = dataItems.get(0);
                    final CallListItemView view = new CallListItemView(service.getContext());
                    final LinearLayout itemLayout = (LinearLayout) view.findViewById(com.lenovo.menu_assistant.R.id.ma_call_contacts_item_layout);
                    final TextView contactNameView = (TextView) view.findViewById(com.lenovo.menu_assistant.R.id.sc_result_contacts_item_number);
                    final TextView phoneNumberView = (TextView) view.findViewById(com.lenovo.menu_assistant.R.id.sc_result_contacts_item_name);
                    ((TextView) view.findViewById(com.lenovo.menu_assistant.R.id.tv_divider_bottom)).setVisibility(View.VISIBLE);
                    // With no contact name, the number is used as the row's title in the first
                    // text view, and whenever the number is non-null it is also appended to the
                    // second view.
                    if (StringUtil.isEmpty(contactDataItem.getContactName())) {
                        contactNameView.setText(contactDataItem.getNumber());
                    } else {
                        contactNameView.setText(contactDataItem.getContactName());
                    }
                    if (contactDataItem.getNumber() != null) {
                        phoneNumberView.append(contactDataItem.getNumber());
                    }
                    // contactDataItem is final and captured per row, so each click dials that
                    // row's own number.
                    view.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            getService().stopTts();
                            getService().cancelRecognize("");
                            SystemStateUtil.dialWithDefaultSim(contactDataItem.number);
                        }
                    });
                    contentContainer.addView(view);
                    final TextView textView = new TextView(service.getContext());
                    // A blank TextView 12 pixels high acts as a spacer after the row; setHeight
                    // takes pixels, not dp.
                    textView.setHeight(12);
                    contentContainer.addView(textView);
                } else {
                    // Each group gets its own inflated group layout, filled in item order and
                    // added to the content container once complete.
                    final LinearLayout groupLayout = ((LinearLayout) (View.inflate(service.getContext(), com.lenovo.menu_assistant.R.layout.contact_query_group, null)).findViewById(R.id.container));
                    for (int i1 = 0; i1 < dataItems.size(); i1++) {
                        final ContactDataItem contactDataItem = dataItems.get(i1);
                        // Only the first item of a group gets the full row with a name. Later
                        // items hide the name view and show only the number.
                        if (i1 == 0) {
                            final CallListItemView firstItemView = new CallListItemView(service.getContext());
                            final LinearLayout itemLayout = (LinearLayout) firstItemView.findViewById(com.lenovo.menu_assistant.R.id.ma_call_contacts_item_layout);
                            final TextView contactNameView = (TextView) firstItemView.findViewById(com.lenovo.menu_assistant.R.id.sc_result_contacts_item_number);
                            final TextView numberView = (TextView) firstItemView.findViewById(com.lenovo.menu_assistant.R.id.sc_result_contacts_item_name);
                            ((TextView) firstItemView.findViewById(com.lenovo.menu_assistant.R.id.tv_divider_bottom)).setVisibility(View.VISIBLE);
                            if (StringUtil.isEmpty(contactDataItem.getContactName())) {
                                contactNameView.setText(contactDataItem.getNumber());
                            } else {
                                contactNameView.setText(contactDataItem.getContactName());
                            }
                            if (contactDataItem.getNumber() != null) {
                                numberView.append(contactDataItem.getNumber());
                            }
                            firstItemView.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    getService().stopTts();
                                    getService().cancelRecognize("");
                                    SystemStateUtil.dialWithDefaultSim(contactDataItem.number);
                                }
                            });
                            groupLayout.addView(firstItemView);
                        } else {
                            // These rows skip the top divider and add 12 pixels of vertical
                            // padding around the number; they still dial on tap like the first
                            // row.
                            final View linearLayout = View.inflate(service.getContext(), com.lenovo.menu_assistant.R.layout.contact_query_item, null);
                            ((TextView) linearLayout.findViewById(com.lenovo.menu_assistant.R.id.sc_result_contacts_item_number)).setVisibility(View.GONE);
                            final TextView textview = (TextView) linearLayout.findViewById(com.lenovo.menu_assistant.R.id.sc_result_contacts_item_name);
                            textview.setText(contactDataItem.number);
                            textview.setPadding(0, 12, 0, 12);
                            ((TextView) linearLayout.findViewById(com.lenovo.menu_assistant.R.id.tv_divider_top)).setVisibility(View.GONE);
                            linearLayout.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    getService().stopTts();
                                    getService().cancelRecognize("");
                                    SystemStateUtil.dialWithDefaultSim(contactDataItem.number);
                                }
                            });
                            groupLayout.addView(linearLayout);
                        }
                    }
                    contentContainer.addView(groupLayout);
                    final TextView textView = new TextView(service.getContext());
                    textView.setHeight(12);
                    contentContainer.addView(textView);
                }
            }
        } else {
            // With a query name, the row shows only that name and gets no click handler and no
            // number.
            final View linearLayout = View.inflate(service.getContext(), com.lenovo.menu_assistant.R.layout.contact_query_number_item, null);
            ((TextView) linearLayout.findViewById(com.lenovo.menu_assistant.R.id.item_name)).setText(queryContactName);
            contentContainer.addView(linearLayout);
        }
        // The content is attached only at the end, so the whole block is built off-screen and
        // added in one step.
        resultContainer.addView(contentContainer);
    }


    @Override
    public int getLayoutId() {
        // flushView expects this layout to contain the container view it looks up.
        return com.lenovo.menu_assistant.R.layout.card_contact_query;
    }
}
