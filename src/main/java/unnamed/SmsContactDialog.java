/*
 * Drives a contact-picking and SMS-compose card in a voice assistant flow. flushView builds the
 * contact list and the input view from the result's data, number_dates, show_number and number
 * entries. It then uses the showContacts, finished and cancelled flags to show the picker, close
 * the card or record a cancellation. Choosing a contact switches to the compose view, where a text
 * watcher keeps inputText and smsBody current. The send button runs finishFlow, which sends on the
 * chosen SIM slot and closes the card; detaching resets the flags and container so the next
 * flushView rebuilds everything.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.bean.ContactDataItem;
import com.lenovo.menu_assistant.bean.ContactItemLine;
import com.lenovo.menu_assistant.util.Settings;
import com.lenovo.menu_assistant.util.SystemStateUtil;
import com.lenovo.menu_assistant.view.SmsListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

public class SmsContactDialog extends SkillResult {

    private static final String TAG = "DlgMsgChoseContacts";
    public LinearLayout rootLayout;
    public SmsListView contactList;
    /**
     * Static, so one field is shared by every instance and reassigned by each flushView that
     * builds views.
     */
    public static EditText editText;
    public TextView cancelButton;
    public TextView sendButton;
    public TextView recipientText;
    public TextView hintText;
    public RelativeLayout sendLayout;
    public String phoneNumber;
    public String smsBody;
    /**
     * With finished and cancelled, this decides what flushView does next; showContacts is checked
     * first, so it wins when several are true, as after a detach.
     */
    public boolean showContacts = true;
    public boolean finished = false;
    public boolean cancelled = false;
    /**
     * True once the compose view should replace the contact list; on large screens it also drops
     * the container's margins from 10dp to 0dp.
     */
    public boolean showingContent = false;
    public boolean pendingContent = false;
    public String pendingText = "";
    public ViewGroup container;
    /**
     * Maps a contact line to its phone entries; stays null when the result has no number_dates,
     * and getContactLinesFor then returns null.
     */
    public HashMap<ContactItemLine, List<ContactDataItem>> numberDates;
    public List<ContactItemLine> itemLines = new ArrayList<>();
    /**
     * -1 means flushView found no fallback number.
     */
    public long singleNumber;
    public SpeechCallback viewListener;
    public ChatController assistant;
    public SmsFlow session;
    /**
     * Serves as both the receiver's filter and the PendingIntent's action, so the two must stay
     * equal for the send result to arrive.
     */
    public String sentAction = "com.example.android.apis.os.SMS_SENT_ACTION";
    public View inputView;
    /**
     * Nothing shown here changes the -1 default, and getCursorPosition never clamps it, since -1
     * is below every text length.
     */
    public int cursorPosition = -1;
    public String inputText;
    /**
     * Modes for the three-argument constructor, compared by value there.
     */
    public static int modeCanceled = 1;
    public static int modeShowContent = 2;

    @Override
    public int getLayoutId() {
        return R.layout.dlg_sms_contacts;
    }

    @Override
    public void release() {
    }

    public SmsContactDialog(ChatController assistant, SmsFlow session) {
        this.assistant = assistant;
        this.session = session;
    }

    public int getCursorPosition() {
        // Clamps a stored position down to the current text length: with text "abc" and a stored
        // 5, the field becomes 3.
        if (editText != null && cursorPosition > editText.getText().toString().length()) {
            cursorPosition = editText.getText().toString().length();
        }
        return cursorPosition;
    }

    public String getInputText() {
        return inputText;
    }

    public List<ContactItemLine> getContactLinesFor(int index) {
        if (numberDates == null) {
            return null;
        } else {
            // A line with no entry in numberDates gives an empty list, not null.
            List list = numberDates.get(itemLines.get(index));
            List lines = new ArrayList<>();
            if (list != null) {
                Iterator iterator = list.iterator();

                while (iterator.hasNext()) {
                    ContactDataItem item = (ContactDataItem) iterator.next();
                    String id = String.valueOf(item.getContactID());
                    String contactName = item.getContactName();
                    String phone = item.number;
                    ContactDataItem.NumberType type = item.type;
                    ContactItemLine line = new ContactItemLine(id, contactName, type, phone);
                    // Each built line gets the assistant's current context, which flushView
                    // refreshes from the attached view.
                    line.setContext(assistant.getContext());
                    lines.add(line);
                }
            }

            return lines;
        }
    }

    /**
     * Speech output and recognition are stopped before sending, and the card is hidden last, after
     * the listener has been told the flow ended.
     */
    public void finishFlow() {
        assistant.stopTts();
        assistant.cancelRecognize("");
        assistant.disableAutoChatListen();
        notifyListenerDone();
        sendSms();
        hideSelectionDialog();
    }

    /**
     * Returns null on the excluded device and ROM.
     */
    public final Uri insertIntoInbox(String body, String smsAddress) {
        // Both checks must pass for a row to be written; a null return makes markSmsSent skip its
        // update.
        if (isSpecialDevice() || RomUtils.isZuiRom()) {
            return null;
        }
        ContentResolver resolver = assistant.getContext().getContentResolver();
        Uri uri = Uri.parse("content://sms/inbox");
        // The row holds the fields smsBody and phoneNumber, the current time, type 2 and status
        // 32; markSmsSent later updates this same row through the returned Uri.
        ContentValues values = new ContentValues();
        values.put("body", smsBody);
        values.put("address", phoneNumber);
        values.put("date", System.currentTimeMillis());
        values.put("type", 2);
        values.put("status", 32);

        return resolver.insert(uri, values);
    }

    public boolean isSpecialDevice() {
        boolean isSpecialDevice = true;
        String model = Build.DISPLAY;
        // The non-short-circuit & evaluates both checks; the result is true only when
        // Build.DISPLAY contains "vibe" and Build.MODEL contains "s660", ignoring case.
        isSpecialDevice = isSpecialDevice
                & model.toLowerCase().contains("vibe")
                & android.os.Build.MODEL.toLowerCase().contains("s660");
        return isSpecialDevice;
    }

    public final void notifyListenerDone() {
        if (viewListener != null) {
            viewListener.onEnd();
        }
    }

    public void selectContact(final int index) {
        Log.i(TAG, "selectPhoneNum: " + contactList);
        // Does nothing before flushView has created contactList; otherwise the update runs on the
        // list's UI thread.
        if (contactList != null) {
            contactList.post(new Runnable() {
                @Override
                public void run() {
                    ContactItemLine line = itemLines.get(index);
                    // A null body clears any earlier smsBody, so the compose view starts empty
                    // unless text is set later.
                    setRecipient(null, line.number);
                    showRecipient(line.name, line.number);
                    showSmsContent(null);
                }
            });
        }

    }

    public final void sendSmsWithReceiver(final int simCardSlot) {
        // The receiver is not exported, so only broadcasts from within the app reach it.
        assistant.getContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null && intent.getAction().equalsIgnoreCase(sentAction)) {
                    // the message is recorded in the inbox only for these result codes
                    switch (getResultCode()) {
                        case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                        case SmsManager.RESULT_ERROR_RADIO_OFF:
                        case SmsManager.RESULT_ERROR_NULL_PDU:
                        case SmsManager.RESULT_ERROR_NO_SERVICE:
                            Uri pid = insertIntoInbox(phoneNumber, smsBody);
                            markSmsSent(pid);
                            break;
                    }
                    // The receiver removes itself after the first broadcast with the matching
                    // action, so each send registers a new one.
                    assistant.getContext().unregisterReceiver(this);
                }
            }
        }, new IntentFilter(sentAction), Context.RECEIVER_NOT_EXPORTED);

        PendingIntent pendingIntent;

        // From Android 12 on, a PendingIntent must declare its mutability, hence FLAG_IMMUTABLE
        // there and no flags on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(assistant.getContext(), 0, new Intent(sentAction), PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(assistant.getContext(), 0, new Intent(sentAction), 0);
        }

        SmsSender.send(this.phoneNumber, this.smsBody, pendingIntent, simCardSlot);
    }

    public final void sendSms() {
        int simCardSlotIdx;
        // "SIMCARD_1" maps to slot 0 and "SIMCARD_2" to slot 1; "SIMCARD_NO" and any other value
        // give -1.
        String simCardSelStr = Settings.getSimCardSel().toString();
        if (simCardSelStr.equals("SIMCARD_1")) {
            simCardSlotIdx = 0;
        } else if (simCardSelStr.equals("SIMCARD_2")) {
            simCardSlotIdx = 1;
        } else if (simCardSelStr.equals("SIMCARD_NO")) {
            simCardSlotIdx = -1;
        } else {
            simCardSlotIdx = -1;
        }
        // Queued on the main thread; the sent item is appended after the clear.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                assistant.clearCards();
                assistant.appendAnswer(new DialogTitleItem("已发送"));
            }
        });
        // When called on the main thread, the queued card update runs only after this method
        // returns, so sending, speech and markDone happen before the cards change.
        sendSmsWithReceiver(simCardSlotIdx);
        assistant.speak("已发送");
        assistant.setRequestKey("");
        session.markDone();

        AnalyticsReporter.trackEventWithValue("sms", "success","",0);
    }

    public void setRecipient(String body, String phone) {
        // Both fields are overwritten, including with null.
        smsBody = body;
        phoneNumber = phone;
    }

    public void showRecipient(String name, String phone) {
        // The label is written first and name and phone are appended, so each call replaces the
        // earlier recipient text.
        recipientText.setText("收件人 ：");
        recipientText.append(name);
        if (phone != null) {
            recipientText.append("(");
            // Spaces are removed from the number: "138 0000" is shown as "(1380000)".
            recipientText.append(phone.replace(" ", ""));
            recipientText.append(")");
        }

    }

    public final void showRecipientName(String name) {
        showRecipient(name, null);
    }

    /**
     * The pending text becomes the body at once, while onViewAttachedToWindow shows it later;
     * pendingTitle is stored as the phone number.
     */
    public void setPendingSms(boolean pending, String pendingText, String pendingTitle) {
        this.pendingContent = pending;
        this.pendingText = pendingText;
        this.smsBody = pendingText;
        this.phoneNumber = pendingTitle;
    }

    public void setViewListener(SpeechCallback listener) {
        viewListener = listener;
    }

    @Override
    public void flushView(View child) {
        Log.i(TAG, "flushView: ");
        super.flushView(child);
        // The assistant's context is refreshed on every call, before the early return, so later
        // system calls use the current view's context.
        if (assistant != null) {
            assistant.setContext(child.getContext());
        }
        // A non-null container means the views are already built for this attachment; detaching
        // sets it back to null so the next call rebuilds.
        if (container != null) {
            return;
        }

        this.rootLayout = child.findViewById(R.id.dlg_sms_root);
        container = (ViewGroup) child.findViewById(R.id.messageAssistContainer);

        boolean showNumber = false;
        this.singleNumber = -1L;

        try {
            // An exception here leaves the entries read before it in place; a missing show_number
            // keeps showNumber false.
            this.itemLines = (List) get("data");
            this.numberDates = (HashMap) opt("number_dates");
            showNumber = getBoolean("show_number");
            Log.d(TAG, "##" + numberDates + ", " + showNumber);
        } catch (JSONException ex) {
            Log.w(TAG, "parse json error " + ex.getMessage());
        }

        Log.d(TAG, "itemLines: " + itemLines);

        // With no contact lines, a single "number" value becomes one line without id, name or
        // type.
        if (itemLines == null || itemLines.isEmpty()) {
            try {
                singleNumber = (long) get("number");
            } catch (JSONException ex) {
                Log.d(TAG, "no number");
            }
            if (singleNumber != -1L) {
                itemLines = new ArrayList<>();
                itemLines.add(new ContactItemLine(null, null, null, singleNumber + ""));
            }
        }

        // The list gets the shared session, this dialog and the number map, so choices made in it
        // come back through selectContact and its listener.
        contactList = new SmsListView(container.getContext(), itemLines, assistant, session, this, numberDates, optInt("type"));

        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        if (RomUtils.isPadDevice()) {
            SystemStateUtil.isUnderZuiPcMode(AppContext.get());
        }

        this.inputView = inflater.inflate(R.layout.view_call_sms_first, container, false);
        editText = (EditText) this.inputView.findViewById(R.id.messageBody);
        cancelButton = (TextView) this.inputView.findViewById(R.id.call_phone_num_bt);
        sendButton = (TextView) this.inputView.findViewById(R.id.call_contact_num_bt);
        recipientText = (TextView) this.inputView.findViewById(R.id.call_contact_name_num_tv);
        sendLayout = (RelativeLayout) this.inputView.findViewById(R.id.sms_send_layout);
        hintText = (TextView) this.inputView.findViewById(R.id.sms_hint_view);

        // A single ordinary contact shows only its name unless show_number is set; yellow-page
        // entries always show the number as well.
        if (itemLines.size() == 1) {
            ContactItemLine contact = itemLines.get(0);
            if (!contact.isYellowPage && !showNumber) {
                showRecipientName(contact.name);
            } else {
                showRecipient(contact.name, contact.number);
            }
        }

        // Only one branch runs; the cancelled branch records a "已取消" title, marks the session done
        // and hides the card.
        if (showContacts) {
            showContactSelection();

        } else if (finished) {
            hideSelectionDialog();
        } else if (cancelled) {
            assistant.appendAnswer(new DialogTitleItem("已取消"));
            session.markDone();
            cancelSelection(false);
        }

        // On large screens the root and input views stretch to the full width, and the cancel
        // button gets a 26dp bottom margin.
        if (rootLayout != null && isLargeScreen(rootLayout.getContext())) {
            ViewGroup.LayoutParams lp = rootLayout.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            rootLayout.setLayoutParams(lp);
        }

        if (inputView != null && isLargeScreen(inputView.getContext())) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) inputView.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.setMarginEnd(0);
            inputView.setLayoutParams(lp);

            ViewGroup.MarginLayoutParams cancelLp = (ViewGroup.MarginLayoutParams) cancelButton.getLayoutParams();
            cancelLp.bottomMargin = DensityUtil.dp2px(inputView.getContext(), 26f);
            cancelButton.setLayoutParams(cancelLp);
        }

        // The container margins are 10dp while the contact list shows and 0dp once the compose
        // view is active.
        if (container != null && isLargeScreen(container.getContext())) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
            lp.topMargin = DensityUtil.dp2px(container.getContext(), showingContent ? 0f : 10f);
            lp.bottomMargin = DensityUtil.dp2px(container.getContext(), showingContent ? 0f : 10f);
            container.setLayoutParams(lp);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void showContactSelection() {
        Log.d(TAG, "show calling view");

        container.setVisibility(View.VISIBLE);
        // All three state flags end up false, so a repeated flushView on this attachment neither
        // rebuilds nor closes the card.
        showContacts = false;
        cancelled = showContacts;
        finished = showContacts;
        // The container is emptied before adding, so the list and input view never appear twice.
        container.removeAllViews();
        container.addView(contactList);
        container.addView(inputView);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // When the list reports the end of the flow, this dialog's listener is told as well and
        // the card closes.
        contactList.setViewListener(new SpeechCallback() {
            @Override
            public void onEnd() {
                notifyListenerDone();
                hideSelectionDialog();
            }

            @Override
            public void onText(String answer) {
            }
        });
        // Cancelling clears the cards, records "已取消", marks the session done and closes the card
        // before the outside listener gets onEnd and then the cancel text.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "cancel btn clicked");
                if (contactList != null) {
                    assistant.stopTts();
                }
                assistant.cancelRecognize("cancel_contact_choose_cancel_btn");
                assistant.clearCards();
                assistant.appendAnswer(new DialogTitleItem("已取消"));
                assistant.setRequestKey(null);
                session.markDone();
                cancelSelection(false);
                if (viewListener != null) {
                    viewListener.onEnd();
                    viewListener.onText("已取消");
                }
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "send btn clicked");
                // The body is taken from the last watched text, so an empty field does nothing.
                smsBody = inputText;
                if (!TextUtils.isEmpty(smsBody))
                    finishFlow();
            }
        });
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Lifting a finger on the field opens the system SMS composer with the current
                // number and body and removes the recognition window.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Log.d(TAG, "onTouch: ");
                    Uri smsto = Uri.fromParts("smsto", phoneNumber, null);
                    Intent intent = new Intent(Intent.ACTION_SENDTO, smsto);
                    intent.putExtra("sms_body", smsBody);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    assistant.startActivity(intent);
                    FloatWindowManager.removeRecognitionWindow(assistant.getContext());

                }
                // Returning false leaves the touch to the field's normal handling.
                return false;
            }
        });
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // inputText and smsBody are kept equal on every edit; the hint stays hidden either
                // way, and the send row shows only while text is present.
                String text = s.toString();
                inputText = text;
                smsBody = inputText;
                Log.d(TAG, "afterTextChanged " + inputText);
                if (TextUtils.isEmpty(inputText)) {
                    hintText.setVisibility(View.GONE);
                    sendLayout.setVisibility(View.GONE);
                } else {
                    hintText.setVisibility(View.GONE);
                    sendLayout.setVisibility(View.VISIBLE);
                    // On a pad display the field stops taking focus once it holds text.
                    if (SystemStateUtil.isPadDisplay(assistant.getContext())) {
                        editText.setFocusable(false);
                        editText.setFocusableInTouchMode(false);
                    }
                }

            }
        });
        // When the compose view is active, the list is hidden and smsBody is written into the
        // field; the watcher then copies it into inputText, so the send button works without
        // further typing.
        if (!showingContent) {
            inputView.setVisibility(View.GONE);
        } else {
            contactList.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(smsBody))
                editText.setText(smsBody);
        }
    }

    /**
     * The fromView argument is not read; the card is hidden at once on the calling thread.
     */
    public void cancelSelection(boolean fromView) {
        cancelled = true;
        showContacts = false;
        finished = false;
        rootLayout.setVisibility(View.GONE);
        assistant.hideSMSSelectionDlg(this, true);
    }

    /**
     * The flags change right away, but the view is hidden from a main-thread post, so this can be
     * called from any thread.
     */
    public final void hideSelectionDialog() {
        finished = true;
        cancelled = false;
        showContacts = false;

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                rootLayout.setVisibility(View.GONE);
                assistant.hideSMSSelectionDlg(SmsContactDialog.this, true);
            }
        });
    }

    /**
     * A null or empty smsContent switches views but leaves the field's text as it is.
     */
    public void showSmsContent(final String smsContent) {
        Log.d(TAG, "showSmsContent: ");
        // The flag is set before posting, so a flushView that runs first already builds the
        // compose view.
        showingContent = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (inputView == null) {
                    Log.d(TAG, "mEditView is null: ");
                    return;
                }
                if (inputView.getVisibility() != View.VISIBLE) {
                    inputView.setVisibility(View.VISIBLE);
                    contactList.setVisibility(View.GONE);
                }


                if (!TextUtils.isEmpty(smsContent)) {
                    Log.d(TAG, "sms content: " + smsContent);
                    editText.setText(smsContent);
                }
                if (container != null && isLargeScreen(container.getContext())) {
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
                    // showingContent is already true here, so both margins become 0dp.
                    lp.topMargin = DensityUtil.dp2px(container.getContext(), showingContent ? 0f : 10f);
                    lp.bottomMargin = DensityUtil.dp2px(container.getContext(), showingContent ? 0f : 10f);
                    container.setLayoutParams(lp);
                }

            }
        });
    }

    /**
     * Updates the row written by insertIntoInbox with the current time as date_sent and status 64;
     * nothing happens when the insert returned null.
     */
    public final void markSmsSent(Uri pid) {
        if (pid != null) {
            ContentResolver resolver = assistant.getContext().getContentResolver();

            ContentValues values = new ContentValues();
            values.put("date_sent", System.currentTimeMillis());
            values.put("status", 64);
            resolver.update(pid, values, null, null);
        }
    }

    @Override
    public void onViewAttachedToWindow(View child) {
        super.onViewAttachedToWindow(child);
        // The pending text is shown once and then cleared, so a later attach doesn't show it
        // again.
        if (pendingContent && !StringUtil.isEmpty(pendingText)) {
            pendingContent = false;
            showSmsContent(pendingText);
            pendingText = "";
        }
    }

    @Override
    public void onViewDetachedFromWindow(View child) {
        super.onViewDetachedFromWindow(child);
        // Setting all three flags true and clearing the container makes the next flushView rebuild
        // the views and show the picker, since showContacts is checked first.
        showContacts = true;
        finished = true;
        cancelled = true;
        container = null;
    }

    public SmsContactDialog(ChatController agent, SmsFlow sess, int dialogMode) {
        Log.d(TAG, "DlgMsgChoseContacts " + agent);
        this.assistant = agent;
        this.session = sess;
        // modeCanceled makes the next flushView record a cancellation; modeShowContent makes it
        // show the picker with the compose view already visible; any other value keeps the
        // defaults.
        if (dialogMode == modeCanceled) {
            cancelled = true;
            showContacts = false;
            finished = false;
        } else if (dialogMode == modeShowContent) {
            showContacts = true;
            showingContent = true;
            cancelled = false;
            finished = false;
        }
    }
}
