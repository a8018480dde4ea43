/*
 * Turns a spoken call request into a phone call. execute checks the lock screen, network, airplane
 * mode, SIM and permissions, then resolves the requested names or digits against contacts, a fuzzy
 * name search and a yellow-page service. One candidate goes to confirmation through
 * gotoConfirmStep or confirmSingleContact; several are read as a numbered list through
 * speakNumberList. The skill asks each follow-up question through requestParam under a request
 * key, and execute reads the series, gameConfirm, confirm and $contact extras on later turns.
 * Fields such as lineMap, callTask, callType, retryCount, searchedCallLog and needUploadContacts
 * carry state between turns, and requestParam's speech callback either places the call through
 * callTask.makeCall or starts listening again.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Contacts;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.menu_assistant.App;
import com.lenovo.menu_assistant.MainEntryActivity;
import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.bean.ContactDataItem;
import com.lenovo.menu_assistant.bean.ContactItemLine;
import com.lenovo.menu_assistant.biz.AsrNluManager;
import com.lenovo.menu_assistant.biz.with.WithAstContext;
import com.lenovo.menu_assistant.service.LvService;
import com.lenovo.menu_assistant.talktome.Util.TTMUtils;
import com.lenovo.menu_assistant.util.AutoCloseUrlSpan;
import com.lenovo.menu_assistant.util.SystemStateUtil;
import com.calrorix.number.entrys.NumberInfo;
import com.calrorix.number.entrys.RecognitionNumber;
import com.calrorix.number.entrys.RequestData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * gameState, extras, tag and cancelled come from BaseSkill and are shared by every method here.
 * gameState's finished flag drives the turn flow: false keeps the skill waiting for another reply
 * (see isMultiModule), and true means the flow has ended.
 */
public class CallModule extends BaseSkill {
    /**
     * Because of the *, the empty string also matches, but execute applies this only to entries
     * that are non-blank after trimming. A match therefore means one or more ASCII digits with no
     * spaces: "12345" matches and "123 45" does not.
     */
    public static final Pattern digitPattern = Pattern.compile("[0-9]*");
    /**
     * parseOrdinal removes these in this order before reading the ordinal, so "我要拨打第三个" becomes
     * "第三个".
     */
    public static final String[] callPrefixes = new String[]{"我要打", "我要拨打", "拨打"};
    /**
     * Holds the dialog for the current candidates. gotoConfirmStep, setCallTask and the list path
     * of execute replace it, and requestParam's speech callback uses it to place the call.
     */
    public CallDialog callTask;
    /**
     * When set, requestParam's speech callback only stops Bluetooth SCO and neither calls nor
     * listens.
     */
    public boolean cancelConfirm = false;
    /**
     * Set while a confirmation or selection is pending; execute clears it at the start of every
     * turn.
     */
    public boolean inConfirm = false;
    /**
     * When true, execute rewrites the next name once through ContactUtil.extractNluContactNames
     * and then clears the flag. It is set after asking for a name or failing to find one, and
     * handleAsrResult clears it when the NLU JSON already carries names.
     */
    public boolean needUploadContacts = false;
    /**
     * Maps the 1-based ordinal the user may say to its candidate. speakNumberList rebuilds it, and
     * execute reads it when a series reply arrives.
     */
    public HashMap<Integer, ContactItemLine> lineMap = new HashMap<>();
    /**
     * Shared by the gameConfirm and series retry paths in execute and by resolveReply. Each
     * execute path allows one re-prompt before giving up and resetting the counter to 0.
     */
    public int retryCount = 0;
    /**
     * Holds the 1-based ordinal last chosen; callTask's own selected index is this value minus
     * one.
     */
    public int selectedIndex = 1;
    /**
     * Name of the single candidate that execute sends to gotoConfirmStep.
     */
    public String callName = null;
    /**
     * Set in execute from how the candidates were found: 100 for one named contact, a matched
     * number or a yellow-page hit; 101 when several contacts or names match; 102 and 103 around
     * entries without numbers; 104 for a bare number with no name. speakNumberList and
     * requestParam branch on 100 and 101.
     */
    public int callType = 0;
    public boolean needReply = false;
    /**
     * Becomes true after the first "not found" answer. A second miss then opens an external search
     * screen, and resolveReply asks for a name again.
     */
    public boolean searchedCallLog = false;
    /**
     * Text last built and spoken by speakNumberList.
     */
    public String lastPrompt = null;
    /**
     * setStopped sets it and execute clears it at the start of each turn.
     */
    public boolean stopped = false;
    public boolean pending = false;

    /**
     * Starts with the flow not finished, so isMultiModule reports true until some path marks it
     * finished.
     */
    public CallModule() {
        super.tag = "MdCall";
        gameState.setFinished(false);
    }

    /**
     * Static forwarders like this one are called from the anonymous callbacks below with
     * CallModule.this.
     */
    public static void resumeFromGame(CallModule callModule, ChatController controller) {
        callModule.returnToMainFromGame(controller);
    }

    public static CallDialog getCallTask(CallModule callModule) {
        return callModule.callTask;
    }

    public static int getCallType(CallModule callModule) {
        return callModule.callType;
    }

    /**
     * Reads the pinyin extra and logs it before returning it.
     */
    public String getPinyin() {
        String pinyin = this.extras.getStringExtra("pinyin");
        Log.d("MdCall", pinyin);
        return pinyin;
    }

    /**
     * Keeps only the characters '0' to '9' in their order, so " 138-0013 8000 " gives
     * "13800138000". Input that is empty after trimming gives "". gotoConfirmStep uses this for
     * the bare-number path.
     */
    public String digitsOnly(String number) {
        String resultStr = number.trim();
        String result = "";
        if (resultStr == null || "".equals(resultStr)) {
            return result;
        }
        for (int i = 0; i < resultStr.length(); i++) {
            if (resultStr.charAt(i) >= '0' && resultStr.charAt(i) <= '9') {
                result = result + resultStr.charAt(i);
            }
        }
        return result;
    }

    /**
     * Maps an operator code to the suffix spoken after the last four digits. null or any other
     * code gives "", so the sentence simply ends with the digits.
     */
    public final String operatorSuffix(String operator) {
        if ("CU".equals(operator)) {
            return "的联通号";
        }
        if ("CM".equals(operator)) {
            return "的移动号";
        }
        return ("CT".equals(operator) || "CE".equals(operator)) ? "的电信号" : "";
    }

    /**
     * Handles a missing call-log permission. When the game app is not in front, it starts the
     * permission request and returns null. Otherwise it speaks the request and returns a card
     * whose setup link, when tapped, continues through AgentUtils.continueGame with the same
     * permission.
     */
    public final SkillResult checkCallLogPermission(final ChatController controller) {
        if (!AppUtil.isGameAppForegroundOnDevice()) {
            new SkillPermissionRequest(this, controller, Manifest.permission.READ_CALL_LOG).request();
            return null;
        }
        SpannableString span = AgentUtils.createSetupSpan(controller.getContext(), "请允许小天读取通话记录，否则无法继续帮你了");
        AgentUtils.assignCallback(new AgentUtils.ClickCallback() {
            @Override
            public void onclick() {
                AgentUtils.continueGame(controller, Manifest.permission.READ_CALL_LOG);
            }
        });
        SkillResult item = new DialogTitleItem(span);
        controller.speak("请允许小天读取通话记录，否则无法继续帮你了", false);
        return item.toResult();
    }

    /**
     * Turns a spoken ordinal reply into a 1-based index, or -1. The text is normalized by
     * AsrNluManager, then the call prefixes and the marks 。？， are removed, then the first and last
     * characters are cut off: "拨打第三个。" becomes "第三个", then "三", giving 3. Only 一 to 十, 1 to 9 and
     * the whole phrase 第10个 are recognized, and anything shorter than two characters gives -1.
     */
    public final int parseOrdinal(String input) {
        String fixedInput = AsrNluManager.INIT.fixResultStr(input);
        Log.i("MdCall", "VoiceInput: " + fixedInput);
        for (String prefix : callPrefixes) {
            fixedInput = fixedInput.replace(prefix, "");
        }
        String serialStr = fixedInput.replace("。", "").replace("？", "").replace("，", "");
        if (serialStr == null || serialStr.length() < 2) {
            return -1;
        }
        // Checked before trimming, because cutting one character from each end of 第10个 leaves
        // "10", which none of the single-digit checks below match.
        if (serialStr.contains("第10个")) {
            return 10;
        }
        // Relies on the 第…个 shape. A bare "二" is too short and returns -1 above, while "二号" trims
        // to an empty string and falls through to -1.
        String result = serialStr.substring(1, serialStr.length() - 1);
        if ("一".equals(result) || "1".equals(result)) {
            return 1;
        }
        if ("二".equals(result) || "2".equals(result)) {
            return 2;
        }
        if ("三".equals(result) || "3".equals(result)) {
            return 3;
        }
        if ("四".equals(result) || "4".equals(result)) {
            return 4;
        }
        if ("五".equals(result) || "5".equals(result)) {
            return 5;
        }
        if ("六".equals(result) || "6".equals(result)) {
            return 6;
        }
        if ("七".equals(result) || "7".equals(result)) {
            return 7;
        }
        if ("八".equals(result) || "8".equals(result)) {
            return 8;
        }
        if ("九".equals(result) || "9".equals(result)) {
            return 9;
        }
        if ("十".equals(result)) {
            return 10;
        }
        return -1;
    }

    /**
     * Stops speech and reopens MainEntryActivity with fromGame set and with the raw query and
     * contact name, so the call request can go on outside the game. FLAG_ACTIVITY_NEW_TASK is
     * needed because the activity is started from the application context, not from an activity.
     */
    public final void returnToMainFromGame(ChatController controller) {
        controller.stopTts();
        Log.d("MdCall", "gameModeContinue: removing float window");
        Intent intent = new Intent();
        intent.setClass(AppContext.get(), MainEntryActivity.class);
        intent.putExtra("fromGame", true);
        intent.putExtra("query", this.extras.getStringExtra("rule_raw"));
        intent.putExtra("name", this.extras.getStringExtra("$contact"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.get().startActivity(intent);
    }

    /**
     * Looks up a number in the number-recognition service, starting an asynchronous bind first
     * when the client is not connected. Callers treat a null result, or one with an empty name, as
     * "no yellow-page entry".
     */
    public final RecognitionNumber queryYellowPage(Context context, String number) {
        NumberRecognitionClient client = NumberRecognitionClient.getInstance(context);
        if (!client.isConnected()) {
            client.bindServiceAsync();
        }
        return client.queryRecognition(new RequestData.Builder().setNum(number).setDataType(4).build(), 1000L);
    }

    /**
     * Confirms one chosen candidate. With a number, requestParam with key "confirm" speaks 好的, and
     * its callback places the call through callTask. With no number, the user is told, and once
     * speech ends the contact's edit screen opens using contact.id in the contacts content URI.
     * Always returns null and leaves the flow unfinished.
     */
    public final CallDialog confirmSingleContact(final ChatController controller, final ContactItemLine contact) {
        this.inConfirm = true;
        if (StringUtil.isEmpty(contact.number)) {
            String tips = contact.name + "还没有号码，请添加";
            // Automatic listening is switched off because no spoken reply is requested on this
            // path.
            controller.disableAutoChatListen();
            controller.speak(tips, false, new SpeakCallback() {
                @Override
                public void onDone() {
                    controller.startActivity(AgentUtils.createActionIntent(Intent.ACTION_EDIT, Intent.FLAG_ACTIVITY_NEW_TASK)
                            .setData(Uri.parse("content://com.android.contacts/contacts/" + contact.id)));
                }

                @Override
                public void onCancelled() {
                }

                @Override
                public void onError(int error) {
                }
            });
        } else {
            requestParam(controller, "confirm", "好的");
        }
        this.gameState.setFinished(false);
        return null;
    }

    /**
     * Starts the confirm-and-call step. A null candidates list means a bare number: index 0 is
     * selected and the number's digits are stored; otherwise the list is stored as data. A short
     * card is appended unless show mode is active (the raw query on pad displays, 好的 elsewhere), a
     * new CallDialog replaces callTask, and the call is placed once 好的 has been spoken. Returns
     * the new callTask.
     */
    public final CallDialog gotoConfirmStep(final ChatController controller, List<ContactItemLine> candidates, String number) throws JSONException {
        Log.i("MdCall", "gotoConfirmStep: ");
        String raw_query = this.extras.getStringExtra("rule_raw");
        // Sets the index on the previous dialog before it is replaced below.
        if (candidates == null) {
            if (this.callTask != null) {
                this.callTask.setSelectedIndex(0);
            }
        }
        String okText = "好的";
        DialogTitleItem dialogTitleItem = new DialogTitleItem(controller.getContext());
        dialogTitleItem.put("txt", SystemStateUtil.isPadDisplay(controller.getContext()) ? raw_query : okText);
        dialogTitleItem.put("rule_raw", raw_query);
        Log.d("MdCall", "gotoConfirmStep: str " + okText);
        if (!App.isShowModeActive()) {
            controller.appendAnswer(dialogTitleItem, false);
        }
        this.callTask = new CallDialog(this, controller);
        if (candidates == null) {
            this.callTask.setSelectedIndex(0);
        }
        // The dialog reports back through this listener: text it produces cancels recognition and
        // is read out, and its end marks the flow finished so isMultiModule stops waiting.
        this.callTask.setCancelListener(new SpeechCallback() {
            @Override
            public void onText(String value) {
                controller.cancelRecognize("");
                Log.d("MdCall", "onExecuteTts: speak" + value);
                controller.speak(value, false);
            }

            @Override
            public void onEnd() {
                CallModule.this.gameState.setFinished(true);
            }
        });
        try {
            if (candidates != null) {
                this.callTask.putOpt("data", candidates);
            } else {
                // The bare-number path stores the digits of number as a string, keeping any leading
                // zeros; any failure is swallowed.
                this.callTask.putOpt("number", digitsOnly(number));
            }
            // Any exception from these puts is swallowed, so a failed put still leads to the
            // spoken confirmation and the call attempt.
            this.callTask.put("type", this.callType);
        } catch (Exception e) {
        }
        this.inConfirm = true;
        // A one-entry list has exactly one choice, so index 0 is selected for makeCall.
        if (candidates != null && candidates.size() == 1) {
            this.callTask.setSelectedIndex(0);
        }
        // The call is placed only after the confirmation has finished speaking; a speech error or
        // cancellation leaves it unplaced.
        controller.speak("好的", false, new SpeakCallback() {
            @Override
            public void onDone() {
                Log.d("MdCall", "onDone: ");
                getCallTask(CallModule.this).makeCall("");
            }

            @Override
            public void onError(int error) {
            }

            @Override
            public void onCancelled() {
            }
        });
        // Left unfinished so the skill keeps handling turns until the dialog's onEnd marks the
        // flow finished.
        this.gameState.setFinished(false);
        AnalyticsReporter.trackEventWithValue("call", "goto-confirm-step", "", 0);
        return this.callTask;
    }

    /**
     * Returns true when any candidate number, with spaces removed, equals the "number" field of an
     * entry in the CALL_LOGS preference, which is a JSON array of JSON strings. It returns false
     * early when the permission is not granted and the app-op mode equals 1. It also returns false
     * when the stored text is missing or not valid JSON, since the JSONException is caught.
     */
    public boolean hasRecentCallLog(Context context, List<ContactItemLine> items) {
        try {
            int callLogOpMode = PermissionUtils.checkAppOp(context, 6);
            Log.d("MdCall", "hasCallLog READ_CALL_LOG : " + callLogOpMode);
            if (PermissionUtils.isPermissionNotGranted(context, Manifest.permission.READ_CALL_LOG) && callLogOpMode == 1) {
                return false;
            }
            JSONArray callLogs = new JSONArray(PrefsUtil.getString(context, "CALL_LOGS", ""));
            // Candidates without a number are skipped, and the scan stops at the first exact
            // match.
            for (ContactItemLine item : items) {
                if (item.number != null) {
                    String slot = item.number.replace(" ", "");
                    for (int j = 0; j < callLogs.length(); j++) {
                        if (slot.equals(new JSONObject(callLogs.getString(j)).getString("number"))) {
                            return true;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Log.w("MdCall", "hasCallLog JSONException: " + e.getMessage());
        }
        return false;
    }

    /**
     * True if any item is flagged as primary; an empty list gives false.
     */
    public boolean hasPrimaryNumber(List<ContactItemLine> items) {
        boolean found = false;
        for (ContactItemLine item : items) {
            if (item.isPrimaryNumber) {
                found = true;
            }
        }
        return found;
    }

    /**
     * Builds and speaks the selection prompt and records the ordinals the user may say. The
     * detailed per-line list is read only with a Bluetooth connection and fewer than four items;
     * otherwise a short count is spoken. For callType 100, a recent call-log match or a primary
     * number replaces the prompt with a "calling now" sentence, and no reply is requested.
     */
    public void speakNumberList(List<ContactItemLine> items, ChatController controller, boolean hasRecentCallLog, boolean hasPrimaryNumber) {
        StringBuffer sb = new StringBuffer();
        // Two is spoken as 两 rather than 2, as in "找到两个联系人"; other counts use digits.
        String countText = items.size() == 2 ? "两" : String.valueOf(items.size());
        String requestKey = "";
        boolean isSpeak;
        if (TTMUtils.isBluetoothConnect() && items.size() < 4) {
            if (this.callType == 100) {
                sb.append(items.get(0).name + "有" + countText + "个号码，");
            } else {
                sb.append("找到" + countText + "个联系人，");
            }
            for (int i = 0; i < items.size(); i++) {
                String name = items.get(i).name;
                name = name.replace(" ", "");
                String number = items.get(i).number == null ? "" : items.get(i).number;
                // Only the last four digits are read: "13800138000" becomes "8000" and is spoken
                // as 八零零零. Shorter numbers are read whole, and the switch drops any non-digit
                // character.
                if (number.length() > 4) {
                    number = number.substring(number.length() - 4, number.length());
                }
                String trailingNumber = "";
                for (int k = 0; k < number.length(); k++) {
                    switch (number.charAt(k)) {
                        case '0':
                            trailingNumber = trailingNumber + "零";
                            break;
                        case '1':
                            // 1 is read as 幺, the usual way to say that digit in a phone number,
                            // and each digit is spoken on its own.
                            trailingNumber = trailingNumber + "幺";
                            break;
                        case '2':
                            trailingNumber = trailingNumber + "二";
                            break;
                        case '3':
                            trailingNumber = trailingNumber + "三";
                            break;
                        case '4':
                            trailingNumber = trailingNumber + "四";
                            break;
                        case '5':
                            trailingNumber = trailingNumber + "五";
                            break;
                        case '6':
                            trailingNumber = trailingNumber + "六";
                            break;
                        case '7':
                            trailingNumber = trailingNumber + "七";
                            break;
                        case '8':
                            trailingNumber = trailingNumber + "八";
                            break;
                        case '9':
                            trailingNumber = trailingNumber + "九";
                            break;
                        default:
                            break;
                    }
                }
                // For one contact's numbers (callType 100), the lines omit the name. For several
                // contacts, each line names the contact, or says it has no number when no digits
                // remain.
                if (this.callType == 100) {
                    sb.append("第" + String.valueOf(i + 1) + "个是尾号" + trailingNumber + operatorSuffix(items.get(i).operator));
                } else if (StringUtil.isEmpty(trailingNumber)) {
                    sb.append("第" + String.valueOf(i + 1) + "个是" + name + "没有号码");
                } else {
                    sb.append("第" + String.valueOf(i + 1) + "个是" + name + "尾号" + trailingNumber + operatorSuffix(items.get(i).operator));
                }
            }
            // A recent call-log match takes precedence over a primary number. With neither, or
            // outside callType 100, the list question stays and isSpeak is false.
            sb.append("你要拨打第几个？");
            if (hasRecentCallLog && this.callType == 100) {
                sb = new StringBuffer();
                sb.append("正在呼叫最近联系过的" + items.get(0).name + "的号码");
                isSpeak = true;
            } else if (!hasPrimaryNumber || this.callType != 100) {
                isSpeak = false;
            } else {
                sb = new StringBuffer();
                sb.append("正在呼叫" + items.get(0).name + "的默认号码");
                isSpeak = true;
            }
        } else if (this.callType != 100) {
            sb.append("找到" + countText + "个联系人，你要拨打第几个？");
            isSpeak = false;
        } else if (!hasRecentCallLog) {
            if (hasPrimaryNumber) {
                sb.append("正在呼叫" + items.get(0).name + "的默认号码");
                isSpeak = true;
            } else {
                sb.append(items.get(0).name + "有" + countText + "个号码，你要拨打第几个？");
                isSpeak = false;
            }
        } else {
            sb.append("正在呼叫最近联系过的" + items.get(0).name + "的号码");
            isSpeak = true;
        }
        // Keys start at 1 to match spoken ordinals: with three items, "第二个" selects items.get(1).
        this.lineMap.clear();
        for (int i = 0; i < items.size(); i++) {
            this.lineMap.put(i + 1, items.get(i));
        }
        this.lastPrompt = sb.toString();
        this.needReply = true;
        if (!isSpeak) {
            // "series" makes the next reply come back as the "series" extra that execute parses
            // as an ordinal. An empty key means nothing is awaited, and requestParam may place the
            // call after speaking.
            requestKey = "series";
        }
        requestParam(controller, requestKey, this.lastPrompt);
    }

    public void setStopped() {
        this.stopped = true;
    }

    /**
     * Does nothing when gameState is null.
     */
    public void setOver(boolean over) {
        if (this.gameState != null) {
            this.gameState.setFinished(over);
        }
    }

    /**
     * The type is set together with the dialog because requestParam's callback reads getCallType
     * to decide whether to place the call.
     */
    public void setCallTask(CallDialog current, int type) {
        this.callTask = current;
        this.callType = type;
    }

    /**
     * Cancels the dialog only once the flow is finished; while a reply is still awaited, the
     * dialog is left alone.
     */
    @Override
    public void cancel() {
        super.cancel();
        if (this.callTask != null && this.gameState.isFinished()) {
            this.callTask.cancel();
        }
    }
    /**
     * Picks a prompt for a reply that came back with status 6, or returns null when none applies.
     * Every prompt requires gameState to be inactive right after reset(). A game confirmation with
     * no answer gives 已取消. A missing name and number, or a name after the call log was already
     * searched, asks for the name again. A missing confirm asks which one, but only while
     * retryCount is below 1. The null path clears the request key.
     */
    public String resolveReply(ChatController controller, int status, boolean isNoMatch) {
        String contactName = this.extras.getStringExtra("$contact");
        String number = this.extras.getStringExtra("number");
        String confirm = this.extras.getStringExtra("confirm");
        if (!TextUtils.isEmpty(confirm)) {
            // \p{Punct} without Unicode flags removes ASCII punctuation only, so a reply made of
            // such marks counts as empty below.
            confirm = confirm.replaceAll("\\p{Punct}", "");
        }
        String gameConfirm = this.extras.getStringExtra("gameConfirm");
        boolean gameMode = PrefsUtil.getBoolean(controller.getContext(), "Game_mode", false);
        this.gameState.reset();
        if (!this.gameState.isActive()) {
            // An empty gameConfirm while that key was being asked means no answer was captured for
            // the quit question; the key is cleared and the flow reports cancellation.
            if (gameMode && 6 == status && StringUtil.isEmpty(gameConfirm) && "gameConfirm".equals(controller.getRequestKey())) {
                this.gameState.reset();
                controller.setRequestKey("");
                return "已取消";
            } else if (6 == status && StringUtil.isEmpty(contactName) && StringUtil.isEmpty(number)) {
                this.gameState.reset();
                return "请说联系人姓名";
            } else if (6 == status && !StringUtil.isEmpty(contactName) && StringUtil.isEmpty(number) && this.searchedCallLog) {
                this.gameState.reset();
                return "请说联系人姓名";
            } else if (6 == status && StringUtil.isEmpty(confirm) && this.retryCount < 1) {
                this.gameState.reset();
                this.retryCount++;
                return "你要拨打第几个？";
            }
        }
        controller.setRequestKey("");
        // On one device model, matched through Build.DEVICE, setSmithState(true) is called
        // wherever the skill stops waiting.
        if ("smith".equals(Build.DEVICE)) {
            setSmithState(true);
        }
        return null;
    }

    /**
     * Runs once per turn, for the first request and for every reply. Guards come first: locked
     * device, network, airplane mode, SIM, a pending game confirmation and a pending ordinal.
     * Permissions come next, then name recovery, then lookup of every requested name. The result
     * is a no-number or not-found answer, a single confirmation, or a numbered list. Most paths
     * set gameState's finished flag, and false keeps the skill waiting for another turn.
     */
    @Override
    public SkillResult execute(final ChatController controller) throws Exception {
        Log.d("MdCall", "execute()...");
        // only ODYSSEY and MOTO roms, except the smith device, ask to unlock first
        boolean needContinue = false;
        if (RomUtils.getRomType().equals("ODYSSEY") || RomUtils.getRomType().equals("MOTO")) {
            needContinue = !"smith".equals(Build.DEVICE);
        }
        // A locked device must be unlocked first. The keyguard is asked to dismiss, which casts
        // the controller's context to Activity. LvService is started if absent, or, if present,
        // registers its present listener, receives this skill through setAccessInfo and starts its
        // access timer. Continued chat is switched off before 请先解锁 is spoken.
        if (AgentUtils.isDeviceLockedWithoutTrust(controller.getContext()) && needContinue) {
            ((KeyguardManager) controller.getContext().getSystemService(Context.KEYGUARD_SERVICE)).requestDismissKeyguard((Activity) controller.getContext(), null);
            LvService lvService = LvService.getInstance();
            if (lvService == null) {
                Context context = AppContext.get();
                context.startService(new Intent(context, LvService.class));
            }
            try {
                if (lvService != null) {
                    lvService.registerPresentListener();
                    lvService.setAccessInfo(this);
                    lvService.startAccessTimer();
                } else {
                    Log.w("MdCall", "lv service not alive: ");
                }
                if (controller instanceof WithAstContext) {
                    ((WithAstContext) controller).setContinueChat(false);
                }
            } catch (Exception e) {
                Log.e("MdCall", "onDone error: " + e.getMessage());
            }
            DialogTitleItem dialogTitleItem = new DialogTitleItem("请先解锁", 1);
            controller.speak("请先解锁", false, new SpeakCallback() {
                @Override
                public void onDone() {
                }

                @Override
                public void onError(int error) {
                }

                @Override
                public void onCancelled() {
                }
            });
            return dialogTitleItem;
        }
        // Reset every turn so that only the branch taken below can set them again.
        this.inConfirm = false;
        this.stopped = false;
        String name = this.extras.getStringExtra("$contact");
        String number = this.extras.getStringExtra("number");
        this.extras.getStringExtra("sim_Card");
        this.extras.getStringExtra("type");
        Log.d("MdCall", "contactName: " + name + ", number: " + number);
        // Each of the three device checks ends the flow with a string-resource prompt and switches
        // off automatic listening. The network check comes first, so when both network and
        // airplane mode fail, only the network prompt is given.
        if (!NetworkUtils.isNetworkConnected(controller.getContext())) {
            this.gameState.setFinished(true);
            String noNetworkPrompt = controller.getContext().getResources().getString(R.string.sim_notsupport);
            DialogTitleItem dialogTitleItem = new DialogTitleItem(controller.getContext());
            dialogTitleItem.put("txt", noNetworkPrompt);
            dialogTitleItem.put("rule_raw", this.extras.getStringExtra("rule_raw"));
            controller.speak(noNetworkPrompt);
            controller.disableAutoChatListen();
            return dialogTitleItem.toResult();
        }
        if (NetworkUtils.isAirplaneModeOn(controller.getContext())) {
            this.gameState.setFinished(true);
            String airplaneModePrompt = controller.getContext().getResources().getString(R.string.sim_mode_airplane);
            DialogTitleItem dialogTitleItem = new DialogTitleItem(controller.getContext());
            dialogTitleItem.put("txt", airplaneModePrompt);
            dialogTitleItem.put("rule_raw", this.extras.getStringExtra("rule_raw"));
            controller.speak(airplaneModePrompt);
            controller.disableAutoChatListen();
            return dialogTitleItem.toResult();
        }
        // A SIM that is not ready blocks the call when the name is null or is not found as a
        // substring of the fixed list of short numbers; a name such as "110" passes.
        if (!NetworkUtils.isSimReady(controller.getContext()) && (name == null || !"190,112,000,08,110,999,118,119,120,122,911".contains(name))) {
            this.gameState.setFinished(true);
            String simNotReadyPrompt = controller.getContext().getResources().getString(R.string.sim_notready);
            DialogTitleItem dialogTitleItem = new DialogTitleItem(controller.getContext());
            dialogTitleItem.put("txt", simNotReadyPrompt);
            dialogTitleItem.put("rule_raw", this.extras.getStringExtra("rule_raw"));
            controller.speak(simNotReadyPrompt);
            controller.disableAutoChatListen();
            return dialogTitleItem.toResult();
        }
        String gameConfirm = this.extras.getStringExtra("gameConfirm");
        // A gameConfirm extra while the flow is unfinished is the answer to the quit-game
        // question. A cancel word ends the flow, a confirm word reopens the main screen, and
        // anything else is asked once more before the skill gives up.
        if (!this.gameState.isFinished() && gameConfirm != null) {
            if (Arrays.asList(ConfirmExitSkill.CANCEL_WORDS).contains(this.extras.getStringExtra("gameConfirm"))) {
                // clearCards runs on the main thread through a posted Runnable, after execute has
                // returned.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        controller.clearCards();
                    }
                });
                controller.speak("已取消", false);
                controller.setRequestKey(null);
                String device = Build.DEVICE;
                if ("smith".equals(device)) {
                    setSmithState(true);
                }
                this.gameState.setFinished(true);
                Log.d("MdCall", "已取消: ");
                // The extra is removed so a later turn does not read the same answer again.
                this.extras.removeExtra("gameConfirm");
                if ("smith".equals(device)) {
                    setSmithState(true);
                }
                return new DialogTitleItem("已取消");
            }
            if (Arrays.asList(ConfirmExitSkill.CONFIRM_WORDS).contains(this.extras.getStringExtra("gameConfirm"))) {
                this.extras.removeExtra("gameConfirm");
                returnToMainFromGame(controller);
                controller.disableAutoChatListen();
                return null;
            }
            // With retryCount at 0 this becomes 1 and the question is asked again; on reaching 2
            // the flow gives up and resets the counter. The ordinal retry below uses the same
            // counter.
            this.retryCount++;
            if (this.retryCount < 2) {
                this.gameState.setFinished(false);
                controller.appendAnswer(new DialogTitleItem("请说继续或取消"));
                requestParam(controller, "gameConfirm", "请说继续或取消");
                return null;
            }
            this.retryCount = 0;
            this.gameState.setFinished(true);
            controller.appendAnswer(new DialogTitleItem("你难住我了，换个说法吧。"));
            controller.setRequestKey("");
            controller.disableAutoChatListen();
            if (RomUtils.isSmithDevice()) {
                setSmithState(true);
            }
            // The activity is finished after the apology has been spoken, and only when the
            // controller is a WithAstContext.
            controller.speak("你难住我了，换个说法吧。", false, new SpeakCallback() {
                @Override
                public void onDone() {
                    if (controller instanceof WithAstContext) {
                        ((WithAstContext) controller).setContinueChat(false);
                        controller.finishActivity();
                    }
                }

                @Override
                public void onError(int error) {
                }

                @Override
                public void onCancelled() {
                }
            });
            return null;
        }
        // A series extra while the flow is unfinished is the answer to "which one", and its
        // ordinal picks from lineMap.
        String series = this.extras.getStringExtra("series");
        if (!TextUtils.isEmpty(series)) {
            series = series.replaceAll("\\p{Punct}", "");
        }
        Log.d("MdCall", "isOver: " + this.gameState.isFinished() + ", series: " + series);
        if (!this.gameState.isFinished() && series != null) {
            int serialNum = parseOrdinal(series);
            ContactItemLine item = null;
            // The bound check uses the map size: with three candidates, 1 to 3 are accepted and 4
            // falls to the retry path. A -1 from parseOrdinal is rejected directly.
            if (serialNum != -1 && serialNum <= this.lineMap.size()) {
                item = this.lineMap.get(serialNum);
                this.selectedIndex = serialNum;
                if (this.callTask != null) {
                    this.callTask.setSelectedIndex(serialNum - 1);
                }
            }
            if (item != null) {
                Log.d("MdCall", "item line: " + item.toString());
                this.extras.removeExtra("series");
                // getNumberList returns the numbers behind the chosen line. With more than one, a
                // second list of that contact's numbers is offered as callType 100.
                List<ContactItemLine> numberList = this.callTask.getNumberList(item);
                if (numberList != null && numberList.size() > 1) {
                    final String contact = numberList.get(0).name;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            controller.clearCards();
                        }
                    });
                    // The new dialog becomes callTask before speakNumberList runs, so
                    // requestParam's callback sees callType 100.
                    CallDialog dialog = new CallDialog(this, controller);
                    dialog.putOpt("data", numberList);
                    dialog.put("type", 100);
                    boolean hasRecentCallLog = hasRecentCallLog(controller.getContext(), numberList);
                    boolean hasPrimaryNumber = hasPrimaryNumber(numberList);
                    setCallTask(dialog, 100);
                    speakNumberList(numberList, controller, hasRecentCallLog, hasPrimaryNumber);
                    String countText;
                    if (numberList.size() == 2) {
                        countText = "两";
                    } else {
                        countText = String.valueOf(numberList.size());
                    }
                    // The card text matches the spoken outcome: 好的 when a recent or primary number
                    // will be called, otherwise the question with the count.
                    String cardText = (hasRecentCallLog || hasPrimaryNumber) ? "好的" : contact + "有" + countText + "个号码，你要拨打第几个？";
                    DialogTitleItem dialogTitleItem = new DialogTitleItem(controller.getContext(), true);
                    dialogTitleItem.put("txt", cardText);
                    dialogTitleItem.put("rule_raw", "打电话给" + contact);
                    Log.d("MdCall", "appendAnswer: ");
                    if (!App.isShowModeActive()) {
                        controller.appendAnswer(dialogTitleItem, false);
                    }
                    return dialog;
                }
                // A single number goes to confirmation.
                return confirmSingleContact(controller, item);
            }
            // No valid choice was heard. The first miss re-asks with an example and keeps the flow
            // unfinished.
            this.retryCount++;
            if (this.retryCount < 2) {
                this.gameState.setFinished(false);
                this.inConfirm = true;
                requestParam(controller, "series", "你可以说第1个或者第2个。");
                return null;
            } else if (!series.isEmpty()) {
                this.retryCount = 0;
                this.gameState.setFinished(true);
                if (!SystemStateUtil.isPadDisplay(controller.getContext())) {
                    controller.appendAnswer(new DialogTitleItem("你难住我了，换个说法吧。"));
                }
                controller.setRequestKey("");
                if ("smith".equals(Build.DEVICE)) {
                    setSmithState(true);
                }
                controller.speak("你难住我了，换个说法吧。", false, new SpeakCallback() {
                    @Override
                    public void onDone() {
                        if (controller instanceof WithAstContext) {
                            ((WithAstContext) controller).setContinueChat(false);
                            controller.finishActivity();
                        }
                    }

                    @Override
                    public void onError(int error) {
                    }

                    @Override
                    public void onCancelled() {
                    }
                });
                controller.disableAutoChatListen();
                AnalyticsReporter.trackEventWithValue("call", "select-which-one-fail", "", 0);
                return null;
            } else {
                this.retryCount = 0;
                this.gameState.setFinished(true);
                controller.showCallCompleteOrCancelView(this.callTask, false);
                AnalyticsReporter.trackEventWithValue("call", "select-which-one-fail", "", 0);
                return null;
            }
        }
        // When no name is given, a number extra that is neither numeric nor convertible by
        // cnChar2Digit is used as the name; for example, a number of "张三" becomes the name.
        if (!StringUtil.isEmpty(number) && !StringUtil.isNumberic(number) && StringUtil.cnChar2Digit(number).isEmpty() && StringUtil.isEmpty(name)) {
            name = number;
        }
        if (!StringUtil.isEmpty(name) && !ContactUtil.containsContactName(name)) {
            try {
                Long.valueOf(name);
            } catch (Exception e) {
                StringUtil.cnChar2Digit(name).isEmpty();
            }
        }
        // Reading contacts is required; the handling mirrors checkCallLogPermission.
        if (PermissionUtils.isPermissionNotGranted(controller.getContext(), Manifest.permission.READ_CONTACTS)) {
            if (!AppUtil.isGameAppForegroundOnDevice()) {
                new SkillPermissionRequest(this, controller, Manifest.permission.READ_CONTACTS).request();
                return null;
            }
            SpannableString span = AgentUtils.createSetupSpan(controller.getContext(), "请允许小天读取联系人，否则无法继续帮你了");
            AgentUtils.assignCallback(new AgentUtils.ClickCallback() {
                @Override
                public void onclick() {
                    AgentUtils.continueGame(controller, Manifest.permission.READ_CONTACTS);
                }
            });
            SkillResult skillResult = new DialogTitleItem(span);
            controller.speak("请允许小天读取联系人，否则无法继续帮你了", false);
            return skillResult.toResult();
        }
        // The app-op mode is read before the lookups and checked again when several candidates are
        // found.
        int callLogOpMode = PermissionUtils.checkAppOp(controller.getContext(), 6);
        // A missing call-log permission stops the turn before any lookup takes place.
        if (PermissionUtils.isPermissionNotGranted(controller.getContext(), Manifest.permission.READ_CALL_LOG)) {
            return checkCallLogPermission(controller);
        }
        // No name came with the request. In game mode the user is first asked to leave the game;
        // otherwise the name is recovered from the raw query.
        if (name == null) {
            if (PrefsUtil.getBoolean(controller.getContext(), "Game_mode", false)) {
                SpannableString ask = new SpannableString("打电话将跳出游戏，确定要继续吗？");
                // The span covers characters 12 to 14, the word 继续, so tapping it continues
                // outside the game through resumeFromGame.
                ask.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        resumeFromGame(CallModule.this, controller);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(AppContext.get().getResources().getColor(R.color.clickable_span_text));
                        ds.clearShadowLayer();
                    }
                }, 12, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The answer comes back as the gameConfirm extra, which is handled near the start
                // of execute.
                controller.setRequestKey("gameConfirm");
                this.gameState.setFinished(false);
                this.needReply = true;
                controller.speak(ask.toString(), false, new SpeakCallback() {
                    @Override
                    public void onDone() {
                        // Listening starts only after the question has been spoken.
                        controller.startRecognize(false, false, "call_flow_game_quit_confirm");
                    }

                    @Override
                    public void onError(int error) {
                    }

                    @Override
                    public void onCancelled() {
                    }
                });
                return new DialogTitleItem(ask).toResult();
            }
            this.gameState.setFinished(false);
            // the spoken prompt and the card text differ only in the homophone 虫/重
            String spokenTips = "你要打给谁？";
            String missionTips = "你要打给谁？";
            name = "";
            try {
                String raw = this.extras.getStringExtra("rule_raw");
                // Two phrasings are recognized. "打电话给李四" yields the text after the four-character
                // phrase, "李四". "给李四打电话" yields the text between 给 and 打电话. Any exception, such as
                // a null rule_raw, leaves name empty.
                if (raw.contains("打电话给")) {
                    name = raw.substring(raw.indexOf("打电话给") + 4);
                } else if (raw.indexOf("给", 0) >= 0) {
                    String afterTo = raw.substring(raw.indexOf("给") + 1);
                    if (afterTo.indexOf("打电话", 0) >= 0) {
                        name = afterTo.substring(0, afterTo.indexOf("打电话"));
                    }
                }
                if (!name.isEmpty()) {
                    spokenTips = "没有找到" + name + "，请虫说人名";
                    missionTips = "没有找到" + name + "，请重说人名";
                }
            } catch (Exception e) {
            }
            // An empty name, or one of eight or more characters, is not used. The skill asks for a
            // name under the $contact key and sets needUploadContacts so the reply goes through
            // extractNluContactNames. A shorter name goes on to lookup.
            if (name.isEmpty() || name.length() >= 8) {
                this.needReply = true;
                DialogTitleItem dialogTitleItem = new DialogTitleItem(controller.getContext());
                dialogTitleItem.put("txt", missionTips);
                dialogTitleItem.put("rule_raw", this.extras.getStringExtra("rule_raw"));
                dialogTitleItem.setTag("Call_No_Name");
                requestParam(controller, "$contact", spokenTips);
                AnalyticsReporter.trackEventWithValue("call", "name-is-null", "", 0);
                this.needUploadContacts = true;
                return dialogTitleItem.toResult();
            }
            Log.d("MdCall", "Contact name is " + name);
        }
        List<ContactItemLine> list = new ArrayList<>();
        HashMap<ContactItemLine, List<ContactDataItem>> numberDataMap = new HashMap<>();
        Log.d("MdCall", "is need upload contacts: " + this.needUploadContacts);
        if (this.needUploadContacts) {
            name = ContactUtil.extractNluContactNames(name, controller.getContext());
            this.needUploadContacts = false;
        }
        // Several names joined by |, as handleAsrResult produces them, are looked up one after
        // another.
        String[] contacts = {name};
        if (name.contains("|")) {
            contacts = name.split("\\|");
        }
        boolean isNoMatch = true;
        boolean hasPrimaryNumber = false;
        // Each name is looked up in turn. A digits-only entry is searched by number and may return
        // from inside the loop, in which case later names are not looked up.
        for (String single : contacts) {
            if (!single.trim().isEmpty()) {
                Log.d("MdCall", "contact:" + single);
                if (digitPattern.matcher(single).matches()) {
                    List<ContactDataItem> data = ContactUtil.getContactsByNumber(single);
                    // A missing contact map and an empty result both fall back to the yellow page.
                    // A named hit becomes one candidate with callType 100; otherwise the bare
                    // number is confirmed as callType 104.
                    if (data == null) {
                        Log.i("MdCall", "contact map don't have this number: ");
                        RecognitionNumber yellowPageResult = queryYellowPage(controller.getContext(), single);
                        if (yellowPageResult == null || StringUtil.isEmpty(yellowPageResult.getName())) {
                            Log.i("MdCall", "no this contact, only number: ");
                            this.callType = 104;
                            return gotoConfirmStep(controller, null, single);
                        }
                        Log.i("MdCall", "have yellow page: ");
                        ContactItemLine yellowPageItem = new ContactItemLine(null, yellowPageResult.getName(), null, single);
                        yellowPageItem.setLogo(yellowPageResult.getLogo());
                        yellowPageItem.isYellowPage(true);
                        list.add(yellowPageItem);
                        this.callType = 100;
                        return gotoConfirmStep(controller, list, single);
                    }
                    int contactCount = data.size();
                    Log.d("MdCall", "number key get contacts size: " + contactCount);
                    if (contactCount <= 0) {
                        RecognitionNumber yellowPageResult = queryYellowPage(controller.getContext(), single);
                        if (yellowPageResult == null || StringUtil.isEmpty(yellowPageResult.getName())) {
                            Log.i("MdCall", "no this contact, only number: ");
                            this.callType = 104;
                            return gotoConfirmStep(controller, null, single);
                        }
                        Log.i("MdCall", "have yellow page: ");
                        ContactItemLine yellowPageItem = new ContactItemLine(null, yellowPageResult.getName(), null, single);
                        yellowPageItem.setLogo(yellowPageResult.getLogo());
                        yellowPageItem.isYellowPage(true);
                        list.add(yellowPageItem);
                        this.callType = 100;
                        return gotoConfirmStep(controller, list, single);
                    }
                    // Only rows whose number, with spaces removed, equals the spoken digits are
                    // kept, so "138 0013 8000" matches "13800138000".
                    for (ContactDataItem row : data) {
                        if (single.equals(row.number.replace(" ", ""))) {
                            list.add(new ContactItemLine(row.getId(), row.getContactName(), row.type, row.number));
                        }
                    }
                    this.callType = 100;
                    name = single;
                    isNoMatch = false;
                } else {
                    // On the name path, the contact id map decides the type. One contact for a
                    // single requested name gives 100, and each of its numbers becomes a line.
                    // Anything else gives 101: each contact becomes one line holding its first
                    // number, and numberDataMap keeps all of its rows.
                    Map<String, String> contactsIdMap = ContactUtil.getContactIdMapByName(single);
                    boolean needLiblibSearch = true;
                    if (contactsIdMap != null) {
                        int contactsSize = contactsIdMap.size();
                        Log.d("MdCall", "size: " + contactsSize);
                        this.callType = (contactsSize == 1 && contacts.length == 1) ? 100 : 101;
                        for (Map.Entry<String, String> entry : contactsIdMap.entrySet()) {
                            String id = entry.getKey();
                            String contactName = entry.getValue();
                            List<ContactDataItem> contactRows = ContactUtil.getContactsById(id);
                            int numberCount = contactRows.size();
                            if (numberCount > 0 && this.callType == 102) {
                                this.callType = 103;
                            }
                            if (this.callType == 100) {
                                for (int k = 0; k < numberCount; k++) {
                                    ContactDataItem contactItem = contactRows.get(k);
                                    String phoneNumber = contactItem.number;
                                    if (contactItem.isSuprePrimary()) {
                                        hasPrimaryNumber = true;
                                    }
                                    String rawName = contactItem.getRawName();
                                    ContactDataItem.NumberType numberType = contactItem.type;
                                    if (!StringUtil.isEmpty(phoneNumber)) {
                                        Log.d("MdCall", "item size: " + list.size());
                                        // Duplicates are skipped: a line is added only when no
                                        // existing line has the same name (ignoring case), the
                                        // same number and the same number type.
                                        if (list.size() == 0) {
                                            ContactItemLine line = new ContactItemLine(id, rawName, numberType, phoneNumber);
                                            line.setPrimaryNumber(contactItem.isSuprePrimary);
                                            line.setContext(controller.getContext());
                                            list.add(line);
                                            Log.d("MdCall", rawName + ", " + phoneNumber + ", " + numberType);
                                        } else {
                                            boolean flag = false;
                                            for (int m = 0; m < list.size(); m++) {
                                                ContactItemLine lineItem = list.get(m);
                                                if (lineItem.name.equalsIgnoreCase(rawName) && !StringUtil.isEmpty(lineItem.number) && lineItem.number.equalsIgnoreCase(phoneNumber) && lineItem.type.toString().equals(numberType.toString())) {
                                                    flag = true;
                                                }
                                            }
                                            if (!flag) {
                                                ContactItemLine line = new ContactItemLine(id, rawName, numberType, phoneNumber);
                                                line.setPrimaryNumber(contactItem.isSuprePrimary);
                                                line.setContext(controller.getContext());
                                                list.add(line);
                                                Log.d("MdCall", rawName + ", " + phoneNumber + ", " + numberType);
                                            }
                                        }
                                    } else {
                                        // An empty number adds a placeholder line without a number
                                        // and sets the type to 102, unless it is already 103.
                                        this.callType = this.callType == 103 ? 103 : 102;
                                        list.add(new ContactItemLine(id, rawName, null, null));
                                    }
                                    needLiblibSearch = false;
                                }
                            } else if ((this.callType == 101 || this.callType == 103) && numberCount > 0) {
                                ContactDataItem firstRow = contactRows.get(0);
                                ContactDataItem.NumberType numberType = firstRow.type;
                                String firstNumber = firstRow.number;
                                String rawName = firstRow.getRawName();
                                if (StringUtil.isEmpty(firstNumber)) {
                                    this.callType = 103;
                                }
                                ContactItemLine line = new ContactItemLine(id, rawName, numberType, firstNumber);
                                line.setContext(controller.getContext());
                                list.add(line);
                                numberDataMap.put(line, contactRows);
                                needLiblibSearch = false;
                            }
                            isNoMatch = false;
                        }
                    }
                    // Nothing matched exactly, so a fuzzy name search comes next, and the
                    // yellow-page name search follows when that search returns null.
                    if (needLiblibSearch) {
                        Log.d("MdCall", "No result is found and search");
                        ArrayList<ContactDataItem> searchResult = ContactUtil.searchByName(single);
                        Log.d("MdCall", "results: " + searchResult);
                        // A non-null result, even an empty one, ends this name's handling;
                        // isNoMatch changes only when the result has rows.
                        if (searchResult != null) {
                            for (ContactDataItem row : searchResult) {
                                String contactName = row.getContactName();
                                ContactDataItem.NumberType numberType = row.getType();
                                String phoneNumber = row.getNumber();
                                Log.d("MdCall", "info: " + contactName + numberType + phoneNumber);
                                list.add(new ContactItemLine(row.getContactID().toString(), contactName, numberType, phoneNumber));
                                isNoMatch = false;
                            }
                            name = single;
                            continue;
                        }
                        NumberRecognitionClient recClient = NumberRecognitionClient.getInstance(controller.getContext());
                        if (!recClient.isConnected()) {
                            recClient.bindServiceAsync();
                        }
                        // Service words are stripped, so "X客服电话" is searched as "X". At most the
                        // first ten results are checked, and the first whose name contains the
                        // stripped keyword is confirmed at once. An exception on one result is
                        // logged and the next result is tried.
                        List<NumberInfo> yellowPageResultList = recClient.queryNumberInfoList(stripServiceWords(single));
                        if (yellowPageResultList != null && yellowPageResultList.size() > 0) {
                            for (int count = 0; count < yellowPageResultList.size() && count < 10; count++) {
                                NumberInfo yellowPageInfo = yellowPageResultList.get(count);
                                try {
                                    String yellowPageName = yellowPageInfo.getName();
                                    if (yellowPageName.contains(stripServiceWords(single))) {
                                        Log.w("MdCall", "get from ted");
                                        String dailyNumber = yellowPageInfo.getLogo();
                                        RecognitionNumber recognitionNumber = queryYellowPage(controller.getContext(), dailyNumber);
                                        ContactItemLine yellowPageItem = new ContactItemLine(null, yellowPageName, null, dailyNumber);
                                        yellowPageItem.setLogo(recognitionNumber.getLogo());
                                        yellowPageItem.isYellowPage(true);
                                        list.add(yellowPageItem);
                                        this.callType = 100;
                                        return gotoConfirmStep(controller, list, single);
                                    }
                                } catch (Exception e) {
                                    Log.w("MdCall", e.getMessage());
                                }
                            }
                        }
                    }
                    name = single;
                }
            }
        }
        Log.d("MdCall", "size: " + list.size());
        // isNoNumber stays true only when every candidate lacks a number, which includes an empty
        // list.
        Iterator<ContactItemLine> it = list.iterator();
        boolean isNoNumber = true;
        while (true) {
            if (!it.hasNext()) {
                break;
            } else if (!StringUtil.isEmpty(it.next().number)) {
                isNoNumber = false;
                break;
            }
        }
        if (isNoNumber) {
            // The name matched, but no entry has a number. The dialog is built anyway, the user is
            // told (without the request to add one in game mode), $contact is removed and the flow
            // ends.
            if (name.trim().length() > 0 && !isNoMatch) {
                this.callTask = new CallDialog(this, controller);
                this.callTask.putOpt("data", list);
                this.callTask.put("type", this.callType);
                boolean isGameMode = PrefsUtil.getBoolean(controller.getContext(), "Game_mode", false);
                String message = name + "还没有号码" + (isGameMode ? "" : "，请添加");
                DialogTitleItem dialogTitleItem = new DialogTitleItem(controller.getContext());
                dialogTitleItem.put("txt", message);
                dialogTitleItem.put("rule_raw", this.extras.getStringExtra("rule_raw"));
                if (!App.isShowModeActive()) {
                    controller.appendAnswer(dialogTitleItem, false);
                }
                this.gameState.setFinished(true);
                this.extras.removeExtra("$contact");
                controller.speak(message);
                AnalyticsReporter.trackEventWithValue("call", "number-is-null", "", 0);
                return this.callTask;
            }
            // No match was found. With the flow already finished, a link to the contacts list is
            // offered. Otherwise, the first miss says the name was not found and sets
            // searchedCallLog and needUploadContacts, and a second miss opens the external search
            // screen with the name.
            this.gameState.done = true;
            SkillResult result;
            if (this.gameState.isFinished()) {
                SpannableString spannableString = new SpannableString("没有找到该联系人，请手动选择拨打 查看联系人");
                // The span covers characters 17 to 22, the words 查看联系人, and opens the People
                // content URI through AutoCloseUrlSpan.
                spannableString.setSpan(new AutoCloseUrlSpan(Contacts.People.CONTENT_URI.toString(), controller), 17, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                result = new DialogTitleItem(spannableString, 1);
                controller.speak("没有找到该联系人，请手动选择拨打 ", false);
                AnalyticsReporter.trackEventWithValue("call", "contract-name-is-wrong", "", 0);
            } else {
                if (this.searchedCallLog) {
                    Intent intent = AgentUtils.createActionIntent("android.zui.intent.action.XTDXSEARCH", Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("search_numer_info", name);
                    controller.startActivity(intent);
                    return null;
                }
                String notFoundText = "抱歉，没有在通讯录中找到" + name;
                this.searchedCallLog = true;
                DialogTitleItem dialogTitleItem = null;
                if (this.gameState.isActive()) {
                    dialogTitleItem = new DialogTitleItem(controller.getContext());
                    dialogTitleItem.put("txt", notFoundText);
                    // When the raw query was only 打电话, the card shows the name instead.
                    dialogTitleItem.put("rule_raw", !"打电话".equals(this.extras.getStringExtra("rule_raw")) ? this.extras.getStringExtra("rule_raw") : name);
                    dialogTitleItem.setTag("Call_No_Name");
                }
                result = dialogTitleItem;
                this.needUploadContacts = true;
                this.needReply = true;
                AnalyticsReporter.trackEventWithValue("call", "can-not-find-contract", "", 0);
                controller.speak(notFoundText, false);
                controller.setRequestKey("");
                controller.disableAutoChatListen();
                if ("smith".equals(Build.DEVICE)) {
                    setSmithState(true);
                }
            }
            return result.toResult();
        }
        Log.d("MdCall", "Phone number ready");
        // A confirm extra while the flow is unfinished ends the turn with no result. The extra is
        // removed for every reply except 取消, which keeps it.
        if (!this.gameState.isFinished() && this.extras.getStringExtra("confirm") != null) {
            String confirm = this.extras.getStringExtra("confirm");
            String tips;
            if (TextUtils.isEmpty(confirm)) {
                tips = confirm;
            } else {
                tips = confirm.replaceAll("\\p{Punct}", "");
            }
            if (!"取消".equals(tips)) {
                this.extras.removeExtra("confirm");
                return null;
            }
            return null;
        }
        // A single candidate skips the list and goes to confirmation, with its name remembered in
        // callName.
        if (list.size() == 1) {
            String phoneNumber = list.get(0).number;
            this.callName = list.get(0).name;
            return gotoConfirmStep(controller, list, phoneNumber);
        }
        if (PermissionUtils.isPermissionNotGranted(controller.getContext(), Manifest.permission.READ_CALL_LOG) && callLogOpMode == 10) {
            return checkCallLogPermission(controller);
        }
        // In game mode the list is not read; the quit question is asked as in the no-name branch
        // above.
        if (PrefsUtil.getBoolean(controller.getContext(), "Game_mode", false)) {
            SpannableString ask = new SpannableString("打电话将跳出游戏，确定要继续吗？");
            ask.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    resumeFromGame(CallModule.this, controller);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(AppContext.get().getResources().getColor(R.color.clickable_span_text));
                    ds.clearShadowLayer();
                }
            }, 12, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            controller.setRequestKey("gameConfirm");
            this.gameState.setFinished(false);
            this.needReply = true;
            controller.speak(ask.toString(), false, new SpeakCallback() {
                @Override
                public void onDone() {
                    controller.startRecognize(false, false, "call_flow_game_quit_confirm");
                }

                @Override
                public void onError(int error) {
                }

                @Override
                public void onCancelled() {
                }
            });
            return new DialogTitleItem(ask).toResult();
        }
        // For several candidates, a new dialog holds the list, the per-contact rows under
        // number_data and the type, before speakNumberList reads the list and fills lineMap.
        this.callTask = new CallDialog(this, controller);
        this.callTask.putOpt("data", list);
        this.callTask.putOpt("number_data", numberDataMap);
        this.callTask.put("type", this.callType);
        this.callTask.setCancelListener(new SpeechCallback() {
            @Override
            public void onText(String value) {
                controller.cancelRecognize("");
                controller.speak(value, false);
            }

            @Override
            public void onEnd() {
                CallModule.this.gameState.setFinished(true);
            }
        });
        this.inConfirm = true;
        boolean hasRecentCallLog = hasRecentCallLog(controller.getContext(), list);
        speakNumberList(list, controller, hasRecentCallLog, hasPrimaryNumber);
        String countText;
        if (list.size() == 2) {
            countText = "两";
        } else {
            countText = String.valueOf(list.size());
        }
        String cardText;
        // For several contacts the card always asks which one. For one contact's numbers it says
        // 好的 when a recent or primary number will be called directly.
        if (this.callType == 101 || this.callType == 103) {
            cardText = "找到" + countText + "个联系人，你要拨打第几个？";
        } else {
            cardText = (hasRecentCallLog || hasPrimaryNumber) ? "好的" : name + "有" + countText + "个号码，你要拨打第几个？";
        }
        this.gameState.setFinished(false);
        DialogTitleItem dialogTitleItem = new DialogTitleItem(controller.getContext(), true);
        dialogTitleItem.put("txt", cardText);
        String ruleRaw = this.extras.getStringExtra("rule_raw");
        // When the raw query is just 打电话, the card shows the first requested name as the query.
        if ("打电话".equals(ruleRaw)) {
            ruleRaw = contacts[0];
        }
        dialogTitleItem.put("rule_raw", ruleRaw);
        Log.d("MdCall", "appendAnswer: ");
        if (!App.isShowModeActive()) {
            controller.appendAnswer(dialogTitleItem, false);
        }
        AnalyticsReporter.trackEventWithValue("call", "need-select-which-one", "", 0);
        return this.callTask;
    }

    /** The flow waits for the user's reply until it is over. */
    @Override
    public boolean isMultiModule() {
        return !gameState.isFinished();
    }

    /**
     * With a pending request key, the recognized text is stored through resetParm and true is
     * returned; with no key, the text goes to the base class. Any exception is logged and gives
     * false.
     */
    @Override
    public boolean handleAsrResult(ChatController controller, String result, String requestKey) {
        try {
            if (!StringUtil.isEmpty(requestKey)) {
                // contactObj is NLU JSON of the form
                // {"result":{"focus":"contacts","object":[{"name":"A"},{"name":"B"}]}}; a
                // "message" focus keeps the names under object.contacts. Both become "A|B", which
                // execute splits on "|".
                if (requestKey.equalsIgnoreCase("$contact") && this.extras.hasExtra("contactObj")) {
                    String jsonStr = this.extras.getStringExtra("contactObj");
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONObject resultObj = jsonObj.optJSONObject("result");
                    String focus = null;
                    if (resultObj != null) {
                        focus = resultObj.optString("focus");
                    }
                    if ("contacts".equals(focus)) {
                        JSONArray focusObj = resultObj.optJSONArray("object");
                        if (focusObj != null) {
                            // The result starts from the first name, and each later non-empty name
                            // is appended after |, so names A, B and "" give "A|B".
                            result = focusObj.optJSONObject(0).optString("name");
                            if (focusObj.length() > 1) {
                                for (int i = 1; i < focusObj.length(); i++) {
                                    String name = focusObj.optJSONObject(i).optString("name");
                                    if (!StringUtil.isEmpty(name)) {
                                        result = result + "|" + name;
                                    }
                                }
                            }
                            // The NLU already supplied names, so execute must not rewrite them
                            // through extractNluContactNames.
                            this.needUploadContacts = false;
                        }
                    } else if ("message".equals(focus)) {
                        JSONObject message = resultObj.optJSONObject("object");
                        JSONArray contacts = message.optJSONArray("contacts");
                        result = contacts.optJSONObject(0).optString("name");
                        if (contacts.length() > 1) {
                            for (int j = 1; j < contacts.length(); j++) {
                                String name = contacts.optJSONObject(j).optString("name");
                                if (!StringUtil.isEmpty(name)) {
                                    result = result + "|" + name;
                                }
                            }
                        }
                        this.needUploadContacts = false;
                    }
                }
                resetParm(requestKey, result);
                return true;
            }
            return super.handleAsrResult(controller, result, requestKey);
        } catch (JSONException e) {
            Log.w("MdCall", e.getMessage());
        } catch (Exception e) {
            Log.w("MdCall", "handle ASR result error: " + e.getMessage());
        }
        return false;
    }

    /**
     * Sets the request key before speaking the prompt; with a null prompt, recognition starts at
     * once. After speech, a cancelled module or cancelConfirm only stops Bluetooth SCO. Otherwise
     * the call is placed for key "confirm" when a dialog exists, or for any key when the dialog's
     * selected index is not -1 and callType is 100 or 101. Every other case starts listening.
     */
    @Override
    public void requestParam(final ChatController controller, final String key, String prompt) {
        Log.d("MdCall", "requestParm: " + key);
        controller.setRequestKey(key);
        // On one device model the state flag is switched off while a reply is awaited and switched
        // back on where the flow ends.
        if ("smith".equals(Build.DEVICE)) {
            setSmithState(false);
        }
        if (prompt != null) {
            Log.d("MdCall", "requestParm speak : " + prompt);
            controller.speak(prompt, false, new SpeakCallback() {
                @Override
                public void onDone() {
                    Log.d("MdCall", "request speak done, module cancelled: " + CallModule.this.cancelled + ", confirm cancelled: " + CallModule.this.cancelConfirm);
                    if (CallModule.this.isCancelled() || CallModule.this.cancelConfirm) {
                        Log.d("MdCall", "mCancelConfirm: ");
                        try {
                            AgentUtils.stopBluetoothSco();
                        } catch (Exception e) {
                        }
                    } else {
                        Log.d("MdCall", "onDone: ");
                        if (getCallTask(CallModule.this) != null && "confirm".equals(key)) {
                            Log.d("MdCall", "mCallTask is not null: ");
                            getCallTask(CallModule.this).makeCall("");
                        } else if (getCallTask(CallModule.this) != null && getCallTask(CallModule.this).selectedIndex != -1) {
                            if (getCallType(CallModule.this) == 100 || getCallType(CallModule.this) == 101) {
                                getCallTask(CallModule.this).makeCall("");
                            }
                        } else {
                            // On pad displays the cards are cleared before the skill listens for a
                            // name.
                            if (SystemStateUtil.isPadDisplay(controller.getContext()) && "$contact".equals(key)) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        controller.clearCards();
                                    }
                                });
                            }
                            controller.startRecognize(false, false, "call_flow_asr_start");
                        }
                    }
                }

                @Override
                public void onError(int error) {
                }

                @Override
                public void onCancelled() {
                }
            });
        } else {
            controller.startRecognize(false, false, "call_flow_asr_start");
        }
    }

    @Override
    public boolean needsRecognition() {
        return true;
    }

    /**
     * Order matters: 客服电话 and 客服号码 are removed before 客服, because removing 客服 first would turn
     * "X客服电话" into "X电话".
     */
    public final String stripServiceWords(String keyword) {
        for (String serviceWord : new String[]{"客服电话", "客服号码", "客服"}) {
            keyword = keyword.replace(serviceWord, "");
        }
        return keyword;
    }
}
