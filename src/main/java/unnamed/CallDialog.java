/*
 * A call card in the assistant's answer list that shows a contact or number list and dials the
 * entry the user picks. flushView binds the card: it takes the contact lines from "data", or
 * builds one line from "number" and "$contact", reads the per-contact numbers from "number_data",
 * builds a new CallListView and restores the panel from two flags. showCancelOnAttach and
 * completed carry state across rebinds. Detaching sets both true, so the next bind shows the list
 * again and showCancelView clears completed. makeCall needs setSelectedIndex first, then stops
 * speech and listening, checks the call permission and dials.
 */
package unnamed;

import com.lenovo.menu_assistant.R;

import android.Manifest;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.base.lv_util.OSBuild;
import com.lenovo.menu_assistant.bean.ContactDataItem;
import com.lenovo.menu_assistant.bean.ContactItemLine;
import com.lenovo.menu_assistant.util.SystemStateUtil;
import com.lenovo.menu_assistant.view.CallListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class CallDialog extends SkillResult {

    private static final String TAG = "DlgCall";
    /**
     * Session that makeCall stops on a missing permission, reads "rule_raw" extras from, and marks
     * pending after dialing.
     */
    public CallModule session;
    public List<ContactItemLine> contactLines;
    public String contactName;
    public long contactId;
    /**
     * Rebuilt on every flushView, so listeners set on an older instance are lost after a rebind.
     */
    public CallListView callListView;
    /**
     * Set in flushView and null before the first bind; showCancelView and hideCancelView
     * dereference it without a check, so they need a prior bind.
     */
    public ViewGroup container;
    public ChatController voiceController;
    /**
     * Starts true so the first bind shows the contact list.
     */
    public boolean showCancelOnAttach = true;
    /**
     * True once a call was started or the list ended; cancel() does nothing while it is true.
     */
    public boolean completed = false;
    /**
     * -1 means nothing is chosen, and makeCall then does nothing.
     */
    public int selectedIndex = -1;
    /**
     * Maps each contact line to all of that contact's numbers; it may be null, which getNumberList
     * reports by returning null.
     */
    public HashMap<ContactItemLine, List<ContactDataItem>> numberMap;
    public SpeechCallback cancelListener;

    public CallDialog(CallModule session, ChatController voiceController) {

        this.session = session;

        this.voiceController = voiceController;

    }

    /**
     * Acts only while the list is shown and still open: it hides the panel and stops speech.
     * Before the first bind callListView is null, so the call is a no-op.
     */
    public void cancel() {

        if (!completed) {

            if (callListView != null) {

                hideCancelView(false, "module-cancel-task-cancel");

                this.voiceController.stopTts();

            }
        }
    }

    /**
     * Taken from the layout in flushView; hideCancelView hides it without a null check.
     */
    public LinearLayout footerView;

    /**
     * Turns one contact's numbers into selectable lines, carrying the id as a string, the name,
     * type, number, primary flag and the controller's context. It returns null when there is no
     * number map and an empty list when the person has no entry. For example, a contact with two
     * stored numbers gives two lines.
     */
    public List<ContactItemLine> getNumberList(ContactItemLine person) {

        Log.d(TAG, "getNumberList after select person ");
        if (numberMap == null) {

            return null;

        }

        List<ContactDataItem> items = numberMap.get(person);

        List<ContactItemLine> ciList = new ArrayList<>();

        if (items != null) {

            for (ContactDataItem item : items) {

                String contactId = String.valueOf(item.getContactID());

                String name = item.getContactName();

                String number = item.number;

                ContactDataItem.NumberType numberType = item.type;

                ContactItemLine ci = new ContactItemLine(contactId, name,
                        numberType, number);

                ci.setPrimaryNumber(item.isSuprePrimary);
                ci.setContext(voiceController.getContext());

                ciList.add(ci);

            }

        }

        return ciList;

    }

    public static void notifyCancel(CallDialog view) {

        view.fireCancelCallback();

    }

    /**
     * Notifies only onEnd, and does nothing when no listener is set.
     */
    public final void fireCancelCallback() {

        if (cancelListener != null) {

            cancelListener.onEnd();

        }

    }


    /**
     * The where value is only passed on as the analytics label.
     */
    public void makeCall(String where) {

        Log.i(TAG, "makeCall: " + selectedIndex);

        try {
            if (selectedIndex != -1 && contactLines != null) {

                // Speech and recognition are stopped and the listener notified before anything
                // else, so the assistant does not keep talking or listening while the dialer
                // opens.
                this.voiceController.stopTts();

                this.voiceController.cancelRecognize("cancel_make_call");

                fireCancelCallback();

                showCompleteView();

                // An index past the list end throws here, and the outer catch swallows it, so
                // nothing is dialed.
                ContactItemLine person = contactLines.get(selectedIndex);

                // A null entry falls back to the first line.
                if (person == null) {

                    person = contactLines.get(0);

                }

                // Without CALL_PHONE the session stops and no call is placed. While a game is in
                // front, a tappable hint is spoken and shown; otherwise a permission request
                // starts. The number is saved under "call_number" and "call_index" is reset to -1.
                if (PermissionUtils.isPermissionNotGranted(voiceController.getContext(), Manifest.permission.CALL_PHONE)) {
                    session.setStopped();
                    if (AppUtil.isGameAppForegroundOnDevice()) {
                        //游戏悬浮窗前台
                        String err = "请允许小天拨打电话，否则无法继续帮你了";
                        SpannableString errSpan = AgentUtils.createSetupSpan(voiceController.getContext(), err);
                        AgentUtils.assignCallback(new AgentUtils.ClickCallback() {
                            @Override
                            public void onclick() {
                                AgentUtils.continueGame(voiceController, Manifest.permission.CALL_PHONE);
                            }
                        });
                        SkillResult error = new DialogTitleItem(errSpan);
                        voiceController.speak(err, false);
                        voiceController.appendAnswer(error.toResult());
                    } else {
                        new SkillPermissionRequest(session, voiceController, Manifest.permission.CALL_PHONE).start();
                    }

                    Log.i(TAG, "no CALL_PHONE permission");
                    PrefsUtil.putString(voiceController.getContext(), "call_number", person.number);
                    PrefsUtil.putInt(voiceController.getContext(), "call_index", -1);
                    return;
                }

                // This branch runs when OSBuild.isZUIROM() holds and the global
                // multi_sim_voice_call setting reads -1 (a missing setting reads -2). It shows and
                // speaks a SIM-choice prompt and keeps the window open. It has no return, so
                // execution still reaches the dial below.
                if (OSBuild.isZUIROM() && Settings.Global.getInt(voiceController.getContext().getContentResolver(), "multi_sim_voice_call", -2) == -1) {
                    //ZUI系统打电话强制选择SIM卡
                    session.setStopped();
                    DialogTitleItem error = new DialogTitleItem(voiceController.getContext());
                    try {
                        String tipStr = "请选择SIM卡";
                        error.put("txt", tipStr);
                        error.put("rule_raw", session.extras.getStringExtra("rule_raw"));
                    } catch (JSONException e) {
                        Log.w(TAG, e.getMessage());
                    }
                    // The card clearing is queued on the main looper instead of running inline.
                    new Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            CallDialog.this.voiceController.clearCards();
                        }
                    });
                    voiceController.appendAnswer(error);
                    session.setStopped();
                    voiceController.setKeepWindow();
                    voiceController.speak("请选择SIM卡", true, new SpeakCallback() {
                        @Override
                        public void onDone() {
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                }
                            }, 1000L);
                        }

                        @Override
                        public void onCancelled() {

                        }

                        @Override
                        public void onError(int errorCode) {

                        }
                    });

                }

                // Auto listening is turned off before the dialer takes over. pending is set only
                // after dialing is requested.
                voiceController.disableAutoChatListen();
                SystemStateUtil.dialWithDefaultSim(person.number);

                session.pending = true;

                AnalyticsReporter.trackEventWithValue("call",
                        where, "", 0);
            }
        } catch (Exception e1) {
            // Any failure in the steps above is printed and swallowed, so the caller sees no
            // error.
            e1.printStackTrace();
        }
    }

    /**
     * This must be called before makeCall, which ignores the -1 default.
     */
    public void setSelectedIndex(int selectedIndex) {

        Log.d(TAG, "selectPhoneNum: " + selectedIndex);

        this.selectedIndex = selectedIndex;
    }

    public void setCancelListener(SpeechCallback cancelCallback) {

        this.cancelListener = cancelCallback;

    }

    /**
     * Needs container and callListView from flushView. If the list reports the cancel phrase, a
     * "cancelled" card is appended and the request key cleared. When the list ends, the cancel
     * callback fires and the card is marked complete.
     */
    public final void showCancelView() {

        Log.i(TAG, "showCancelView: ");

        container.setVisibility(View.VISIBLE);

        showCancelOnAttach = false;

        completed = false;

        container.removeAllViews();

        container.addView(callListView);

        this.callListView.setViewListener(new SpeechCallback() {

            @Override
            public void onText(String text) {

                if (text.equals("取消")) {

                    DialogTitleItem cancelledTitle = new DialogTitleItem("已取消");

                    voiceController.appendAnswer(cancelledTitle);

                    voiceController.setRequestKey(null);

                }

            }

            @Override
            public void onEnd() {

                notifyCancel(CallDialog.this);

                showCompleteView();

            }

        });

    }

    /**
     * Unlike showCancelView, this also hides the footer and leaves completed false, so a later
     * cancel() can run again.
     */
    public void hideCancelView(boolean fromUser, String where) {

        Log.i(TAG, "showCancelView: " + fromUser);

        showCancelOnAttach = false;

        completed = false;

        container.removeAllViews();

        container.setVisibility(View.GONE);

        footerView.setVisibility(View.GONE);

    }

    /**
     * Tolerates a null container, so it can run before the first bind.
     */
    public void showCompleteView() {

        Log.i(TAG, "showCompleteView: ");

        completed = true;

        showCancelOnAttach = false;

        if (container != null) {

            container.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {

        return R.layout.skillbase_call_dialog;
    }

    @Override
    public void flushView(View target) {

        Log.i(TAG, "flushView: ");
        super.flushView(target);

        if (this.voiceController != null) {

            // The controller takes this view's context, so later getContext() calls, such as in
            // getNumberList, use the bound view's context.
            this.voiceController.setContext(target.getContext());
        }

        container = (ViewGroup) target.findViewById(R.id.container);

        // Reset on every bind.
        contactId = -1;

        Object datas = opt("data");

        if (datas != null) {
            // The "data" value must be an ArrayList of ContactItemLine or this cast throws.
            contactLines = (ArrayList<ContactItemLine>) datas;

            Log.d(TAG, "contact size: " + contactLines.size());

            for (ContactItemLine cl : contactLines) {

                String number = cl.number;

                Log.d(TAG, "name: " + cl.name + " number:" + number
                        + " type:" + cl.type);

            }
        } else {
            // Without a list, one line is built with a null id and type, so selectedIndex 0 dials
            // "number".
            contactLines = new ArrayList<>();
            String number = optString("number");
            contactName = optString("$contact");
            ContactItemLine item = new ContactItemLine(null, contactName, null, number);
            contactLines.add(item);
        }

        Log.d(TAG, "flushView contact: " + contactId + "=" + contactName);

        // Unchecked cast; a missing value leaves the map null.
        numberMap = (HashMap<ContactItemLine, List<ContactDataItem>>) opt("number_data");

        int type = optInt("type");
        Log.d(TAG, "type: " + type);

        callListView = new CallListView(
                this.voiceController, contactLines, numberMap, this, session, type);

        footerView = target.findViewById(R.id.footer);

        // showCancelOnAttach is checked first, so after a detach the list is shown even though
        // completed was also set.
        if (showCancelOnAttach) {

            showCancelView();

        } else if (completed) {

            showCompleteView();

        }

        // On large screens the footer spans the full width.
        if (footerView != null && isLargeScreen(footerView.getContext())) {
            ViewGroup.LayoutParams layoutParams = footerView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            footerView.setLayoutParams(layoutParams);
        }

        // On large screens the container gets 12 dp top and bottom margins, converted to pixels.
        if (container != null && isLargeScreen(container.getContext())) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
            layoutParams.topMargin = DensityUtil.toPx(container.getContext(), 12.0F);
            layoutParams.bottomMargin =
                DensityUtil.toPx(container.getContext(), 12.0F);
            container.setLayoutParams(layoutParams);
        }

    }

    @Override
    public void onViewDetachedFromWindow(View target) {

        super.onViewDetachedFromWindow(target);

        // Both flags are set so the next bind starts from the list view.
        showCancelOnAttach = true;

        completed = true;
    }

}
