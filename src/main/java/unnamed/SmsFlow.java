/*
 * Runs a spoken send-SMS conversation. Each call of execute handles one user turn. It first checks
 * the device: lock screen, airplane mode, SIM, default SMS card and permissions. It then turns the
 * spoken name or number into candidate ContactItemLine entries from contacts or yellow pages, and
 * either asks who to send to, asks which candidate to use (showContactChoices, parseChineseIndex),
 * asks for the message (requestContent), or shows the text and asks for confirmation. The public
 * fields, optionsByIndex, selectionDialog and the extras slots carry state from one turn to the
 * next. requestParam sets the controller's request key before listening, and isMultiModule keeps
 * the skill active until gameState is finished.
 */
package unnamed;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SubscriptionManager;
import android.text.SpannableString;
import android.text.TextUtils;

import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.menu_assistant.App;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmsFlow extends BaseSkill {

    /**
     * Candidate recipients kept between turns. requestContent and the number-choice steps set it.
     * setSmsContent builds its dialog from the first entry, and execute reuses the list when
     * matchMode is 201.
     */
    public List<ContactItemLine> candidateLines;
    /**
     * Dialog that shows the recipients and message text. initDialog, setSmsContent or execute
     * create it, setDialog replaces it, and clearDialog nulls it. Most content and confirm steps
     * only touch it when it is non-null.
     */
    public SmsContactDialog selectionDialog;
    /**
     * Text already in the dialog. When it is non-empty, newly recognized content is merged into it
     * before being shown. Only resetState and cancel clear it here.
     */
    public String inputBuffer;
    public boolean waitingReply;
    /**
     * When true, the next execute passes the contact name through
     * ContactUtil.extractNluContactNames before the lookup and then clears the flag. It is set
     * after asking who to send to or after a failed lookup, and cleared when handleAsrResult takes
     * names from the contactObj JSON.
     */
    public boolean needUploadContacts;
    // 200: a single matching contact with all its numbers, 201: several matching contacts
    public int matchMode;
    public boolean waitingRecognize;
    /**
     * Becomes true once the user asks to re-enter content. From then on, confirmation prompts no
     * longer offer the "re-enter" hint.
     */
    public boolean confirmSpoken;
    public boolean requestingContent;
    public boolean confirmStep;
    /**
     * Set after the first lookup that finds nothing. A second such lookup opens the external
     * search activity instead of speaking, and getMissingSlotPrompt asks for a name again.
     */
    public boolean searchAttempted;
    public String lastContactName;
    /**
     * Set when the single matched contact has an entry with an empty number. The not-found message
     * then speaks of the contact's number instead of the contact.
     */
    public boolean hasEmptyNumber;
    public boolean selectingContact;
    /**
     * Controller saved by execute. setSmsContent and the listener it installs read it, so
     * setSmsContent depends on execute having run first.
     */
    public ChatController flow;

    public SmsFlow instance;
    /**
     * Last question built by showContactChoices. The same text is passed to requestParam to be
     * spoken.
     */
    public String displayText;
    /**
     * Maps the spoken position, counted from 1, to the number and name shown at that position.
     * showContactChoices rebuilds it and execute looks choices up in it. Example: three candidates
     * give keys 1, 2 and 3.
     */
    public HashMap<Integer, ContactOption> optionsByIndex;
    /**
     * Counts unrecognized confirm or index replies. The first miss re-asks. The second resets the
     * count to 0, finishes the session and gives up.
     */
    public int retryCount;

    /**
     * Number and name pair for one listed choice, stored in optionsByIndex under its position.
     */
    public class ContactOption {
        public final String number;
        public final String name;

        public ContactOption(String number, String name) {
            this.name = name;
            this.number = number;
        }
    }

    /**
     * Starts with every flag cleared and gameState not finished, so isMultiModule reports the
     * skill as still waiting until some step finishes it.
     */
    public SmsFlow() {
        tag = "MdSms";
        needUploadContacts = false;
        matchMode = 0;
        waitingRecognize = false;
        confirmSpoken = false;
        requestingContent = false;
        confirmStep = false;
        searchAttempted = false;
        lastContactName = null;
        hasEmptyNumber = false;
        selectingContact = false;
        optionsByIndex = new HashMap();
        retryCount = 0;
        displayText = null;
        gameState.setFinished(false);
    }

    /**
     * Finishing the session makes isMultiModule return false. It also stops execute from acting on
     * a confirm reply, because that step only runs while unfinished.
     */
    public void markDone() {
        this.gameState.setFinished(true);
    }

    /**
     * Returns whatever the "pinyin" extra holds, after logging it.
     */
    public String getPinyinExtra() {
        String pinyin = this.extras.getStringExtra("pinyin");
        Log.d("MdSms", pinyin);
        return pinyin;
    }

    /**
     * Gives the spoken suffix that showContactChoices appends after a number's last digits. CT and
     * CE share one suffix, and a null or unknown code gives an empty string, so nothing is
     * appended.
     */
    public final String getOperatorSuffix(String operator) {
        if ("CU".equals(operator)) {
            return "的联通号";
        }
        if ("CM".equals(operator)) {
            return "的移动号";
        }
        if ("CT".equals(operator) || "CE".equals(operator)) {
            return "的电信号";
        }
        return "";
    }

    /**
     * Turns a spoken ordinal such as 第三个 into 3. It returns -1 for null, for text shorter than two
     * characters, or when the middle part is not one of the digits 1 to 10. Example: 第2个。 becomes
     * 第2个 after stripping, its middle is 2, and the result is 2. 第10个 is tested first because its
     * middle "10" is two characters and would match no branch.
     */
    public final int parseChineseIndex(String text) {
        String fixed = AsrNluManager.INIT.fixResultStr(text);
        Log.d("MdSms", "VoiceInput: " + fixed);
        if (fixed == null || fixed.length() < 2) {
            return -1;
        }
        if (fixed.contains("第10个")) {
            return 10;
        }
        // Punctuation is removed before slicing. A trailing full stop would otherwise be the
        // dropped last character, leaving the ordinal's last character inside the middle part.
        String stripped = fixed.replace("。", "").replace("？", "").replace("，", "");
        // drops the first and last character, e.g. "第二个" -> "二"
        String digit = stripped.substring(1, stripped.length() - 1);
        Log.d("MdSms", "getPhoneNum: " + digit);
        // A Chinese numeral and an Arabic digit are accepted alike. A middle part of two or more
        // characters, such as 十一 from 第十一个, falls through every branch to -1.
        if (!"一".equals(digit) && !"1".equals(digit)) {
            if (!"二".equals(digit) && !"2".equals(digit)) {
                if (!"三".equals(digit) && !"3".equals(digit)) {
                    if (!"四".equals(digit) && !"4".equals(digit)) {
                        if (!"五".equals(digit) && !"5".equals(digit)) {
                            if (!"六".equals(digit) && !"6".equals(digit)) {
                                if (!"七".equals(digit) && !"7".equals(digit)) {
                                    if (!"八".equals(digit) && !"8".equals(digit)) {
                                        if (!"九".equals(digit) && !"9".equals(digit)) {
                                            return "十".equals(digit) ? 10 : -1;
                                        }
                                        return 9;
                                    }
                                    return 8;
                                }
                                return 7;
                            }
                            return 6;
                        }
                        return 5;
                    }
                    return 4;
                }
                return 3;
            }
            return 2;
        }
        return 1;
    }

    /**
     * Looks up a number or name through NumberRecognitionClient. If the client is not connected it
     * requests a bind and then queries within the same call. The client's list is returned, so it
     * can be null or empty, after dropping entries whose name lacks the query text.
     */
    public final List<NumberInfo> queryYellowPages(Context context, String number) {
        NumberRecognitionClient client = NumberRecognitionClient.getInstance(context);
        if (!client.isConnected()) {
            client.bindServiceAsync();
        }
        List<NumberInfo> list = client.queryNumberInfoList(number);
        if (list != null && list.size() > 0) {
            // Walks backwards so that removing an element by index does not skip the one after it.
            // Entries whose getName() does not contain the queried number are dropped.
            // If one entry throws, it is logged and kept.
            for (int i = list.size() - 1; i >= 0; i--) {
                NumberInfo info = list.get(i);
                try {
                    if (!info.getName().contains(number)) {
                        list.remove(i);
                    }
                } catch (Exception e) {
                    Log.w("MdSms", e.getMessage());
                }
            }
        }
        return list;
    }

    /**
     * Builds the confirmation prompt for a known recipient and content, refreshes the dialog's
     * text, and asks for the "confirm" slot, which execute later matches. A numeric recipient is
     * spelled in Chinese digits in the spoken text but kept as digits on screen. The contact
     * argument goes to the dialog as the recipient, while number is used only in the prompts.
     */
    public void gotoConfirmStep(final ChatController flow, final String number, String contact, final String content) {
        AnalyticsReporter.trackEventWithValue("sms", "goto-confirm-step", "", 0);
        // The "you can also say re-enter" hint is appended only until confirmSpoken is set.
        String suffix = "，确认一下就发送了" + (!confirmSpoken ? "，你也可以说重新输入" : "");
        String spokenText;
        String answerText;
        if (StringUtil.isNumberic(number)) {
            spokenText = "发短信给 " + StringUtil.digit2CnChar(number) + "," + content + suffix;
            answerText = "发短信给 " + number + "," + content + suffix;
        } else {
            spokenText = "发短信给 " + number + "," + content + suffix;
            answerText = "发短信给 " + number + "," + content + suffix;
        }

        Log.i("MdSms", "gotoConfirmStep: " + content);
        String recognizedContent = content;
        // Content shorter than ten characters that ends in U+3002, the ideographic full stop
        // (12290), loses that stop; longer content keeps it. Content must not be empty here,
        // because its last character is read.
        if (content.length() < 10) {
            char last = content.charAt(content.length() - 1);
            if (last == 12290) {
                recognizedContent = content.substring(0, content.length() - 1);
            }
        }

        if (this.selectionDialog != null) {
            // Non-empty inputBuffer is put in front of the new text, so speech extends what was
            // already entered.
            if (!TextUtils.isEmpty(this.inputBuffer)) {
                String merged = this.inputBuffer + recognizedContent;
                Log.d("MdSms", "gotoConfirmStep: " + recognizedContent);
                recognizedContent = merged;
            }
            this.selectionDialog.setRecipient(recognizedContent, contact);
            this.selectionDialog.showSmsContent(recognizedContent);
        }

        // Leaving gameState unfinished keeps the skill active, so the confirm reply reaches
        // execute's confirm step.
        this.gameState.setFinished(false);
        this.selectingContact = true;
        this.confirmStep = true;
        // The plain text is shown as a card. The spoken form goes to requestParam, which speaks it
        // and then listens for the confirm reply.
        flow.appendAnswer(new DialogTitleItem(answerText));
        requestParam(flow, "confirm", spokenText);
    }

    /**
     * Builds the dialog for the candidates on the first call and returns the same dialog on later
     * calls. When a new dialog is built, contacts must be non-empty, because the first entry's
     * number becomes the recipient. With exactly one candidate, its number is also written to the
     * "number" slot. The listener cancels any running recognition before speaking text the dialog
     * reports, and calls resetState when the dialog ends.
     */
    public final SkillResult initDialog(final ChatController flow, List<ContactItemLine> contacts) {
        AnalyticsReporter.trackEventWithValue("sms", "init-dialog", "", 0);
        if (contacts.size() == 1) {
            resetParm("number", contacts.get(0).number);
        }
        if (this.selectionDialog == null) {
            this.selectionDialog = new SmsContactDialog(flow, this);
            try {
                // A JSONException while storing the data is only logged; the listener and
                // recipient are still set.
                this.selectionDialog.putOpt("data", contacts);
            } catch (JSONException e) {
                Log.e("MdSms", e.getMessage());
            }
            this.selectionDialog.setViewListener(new SpeechCallback() {
                @Override
                public void onText(String text) {
                    flow.cancelRecognize("");
                    flow.speak(text, false);
                }

                @Override
                public void onEnd() {
                    SmsFlow.this.resetState();
                }
            });
            this.selectionDialog.setRecipient(null, contacts.get(0).number);
        }
        return this.selectionDialog;
    }

    /**
     * Ends the session. Marking it finished makes isMultiModule false and stops execute from
     * acting on later confirm words, and the buffered input is dropped.
     */
    public final void resetState() {
        this.gameState.setFinished(true);
        this.selectingContact = false;
        this.waitingReply = false;
        this.inputBuffer = null;
    }

    /**
     * Numbers the candidates from 1, records each in optionsByIndex, builds the question and asks
     * for the "series" slot; execute turns the reply into a position with parseChineseIndex. With
     * a Bluetooth connection and at most three candidates, each choice is read out with its last
     * four digits in Chinese; otherwise only the count is spoken. matchMode 200 words it as one
     * contact's numbers, and any other mode as several contacts.
     */
    public void showContactChoices(List<ContactItemLine> contacts, final ChatController flow) {
        StringBuffer buffer = new StringBuffer();
        // Cleared first, so positions from an earlier list can no longer be picked.
        this.optionsByIndex.clear();
        for (int i = 0; i < contacts.size(); i++) {
            ContactItemLine line = contacts.get(i);
            String name = line.name;
            // Every candidate needs a non-null number here, since toString is called on it.
            this.optionsByIndex.put(Integer.valueOf(i + 1), new ContactOption(line.number.toString(), name));
        }

        // A count of two uses the counting word 两; other counts use digits, so 3 gives "3".
        String countText = contacts.size() == 2 ? "两" : String.valueOf(contacts.size());
        if (TTMUtils.isBluetoothConnect() && contacts.size() < 4) {
            if (this.matchMode == 200) {
                buffer.append(contacts.get(0).name + "有" + countText + "个号码，");
            } else {
                buffer.append("找到" + countText + "个联系人，");
            }

            for (int index = 0; index < contacts.size(); index++) {
                ContactItemLine line = contacts.get(index);
                String name = line.name;
                name = name.replace(" ", "");
                String tail = line.number.toString();
                String digitText = "";
                // Only the last four characters are read, and shorter numbers are read in full.
                // Example: 13812345678 keeps 5678, which is spoken as 五六七八.
                if (tail.length() > 4) {
                    tail = tail.substring(tail.length() - 4, tail.length());
                }

                // read the last digits out in Chinese
                for (int i = 0; i < tail.length(); i++) {
                    char digit = tail.charAt(i);
                    switch (digit) {
                        // The digit 1 is read as 幺 rather than 一. Non-digit characters such as '+'
                        // or '-' add nothing.
                        case '0':
                            digitText = digitText + "零";
                            break;
                        case '1':
                            digitText = digitText + "幺";
                            break;
                        case '2':
                            digitText = digitText + "二";
                            break;
                        case '3':
                            digitText = digitText + "三";
                            break;
                        case '4':
                            digitText = digitText + "四";
                            break;
                        case '5':
                            digitText = digitText + "五";
                            break;
                        case '6':
                            digitText = digitText + "六";
                            break;
                        case '7':
                            digitText = digitText + "七";
                            break;
                        case '8':
                            digitText = digitText + "八";
                            break;
                        case '9':
                            digitText = digitText + "九";
                            break;
                        default:
                            break;
                    }
                }

                if (this.matchMode == 200) {
                    buffer.append("第" + String.valueOf(index + 1) + "个是尾号" + digitText + getOperatorSuffix(contacts.get(index).operator));
                } else if (StringUtil.isEmpty(digitText)) {
                    buffer.append("第" + String.valueOf(index + 1) + "个是" + name + "没有号码");
                } else {
                    buffer.append("第" + String.valueOf(index + 1) + "个是" + name + "尾号" + digitText + getOperatorSuffix(contacts.get(index).operator));
                }
            }

            buffer.append("你要选择第几个？");
        } else if (this.matchMode == 200) {
            buffer.append(contacts.get(0).name + "有" + countText + "个号码，你要选择第几个？");
        } else {
            buffer.append("找到" + countText + "个联系人，你要选择第几个？");
        }

        // Stored in displayText and passed to requestParam, which speaks it and then starts
        // recognition.
        this.displayText = buffer.toString();
        this.confirmStep = true;
        requestParam(flow, "series", this.displayText);
    }

    /**
     * Makes contacts[index] the recipient, writes it to the "number" and "$contact" slots, and
     * asks what to send. index must lie within contacts. After the prompt is spoken, recognition
     * starts unless the skill was cancelled, in which case Bluetooth SCO is stopped. The method
     * always returns null, so callers show no card from it.
     */
    public SkillResult requestContent(final ChatController flow, List<ContactItemLine> contacts, int index) {
        AnalyticsReporter.trackEventWithValue("sms", "request-content", "", 0);
        Log.d("MdSms", "requestContent ");
        this.gameState.setFinished(false);
        this.requestingContent = true;
        ContactItemLine line = contacts.get(index);
        // These slots are read by later turns, so the next execute already has a number and does
        // not reach the not-found branch.
        resetParm("number", line.number);
        resetParm("$contact", line.name);
        this.selectingContact = false;

        String prompt;
        // The prompt names the recipient and number only when a dialog already exists.
        if (this.selectionDialog != null) {
            prompt = "好的，给" + line.name + "（" + line.number + "）发短信，要说点什么？";
        } else {
            prompt = "好的，说点什么呢？";
        }

        // Remembered so that setSmsContent and later turns can rebuild the recipient list.
        this.candidateLines = contacts;
        DialogTitleItem card = new DialogTitleItem(flow.getContext(), true);
        try {
            card.put("txt", prompt);
            String ruleRaw;
            // When the raw rule is only the bare send-SMS command, the card shows the contact's
            // name instead.
            if ("发短信".equals(this.extras.getStringExtra("rule_raw"))) {
                ruleRaw = line.name;
            } else {
                ruleRaw = this.extras.getStringExtra("rule_raw");
            }
            Log.d("MdSms", "show " + ruleRaw);
            card.put("rule_raw", ruleRaw);
        } catch (JSONException e) {
            Log.e("MdSms", e.getMessage());
        }
        // On a pad display, the cards are cleared on the main thread instead of adding the prompt
        // card. In show mode, neither happens.
        if (SystemStateUtil.isPadDisplay(flow.getContext())) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    flow.clearCards();
                }
            });
        } else if (!App.isShowModeActive()) {
            flow.appendAnswer(card, false);
        }

        // execute later checks this key to tell a content reply apart from replies to other slots.
        flow.setRequestKey("content");
        flow.stopTts();
        this.confirmStep = true;
        flow.speak(prompt, false, new SpeakCallback() {
            @Override
            public void onDone() {
                Log.d("MdSms", "onDone: mIsCancelled" + SmsFlow.this.cancelled);
                // cancelled can become true while the prompt plays. In that case listening is not
                // restarted.
                if (!SmsFlow.this.cancelled) {
                    SmsFlow.this.waitingRecognize = true;
                    flow.startRecognize("iat", "all", false, true, "sms_flow_asr_start");
                    return;
                }
                try {
                    AgentUtils.stopBluetoothSco();
                } catch (Exception e) {
                }
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onError(int errorCode) {
            }
        });
        return null;
    }

    /**
     * Only the reference is dropped. The next setSmsContent call or multi-choice turn builds a new
     * dialog.
     */
    public void clearDialog() {
        this.selectionDialog = null;
    }

    /**
     * Shows recognized text as the message body. If the dialog exists and already holds typed
     * text, only the shown content is replaced. Otherwise a new content-mode dialog is built for
     * the first entry of candidateLines, and that entry's number and name are written to the
     * slots. Nothing happens when there are no candidates.
     */
    public void setSmsContent(String content) {
        Log.d("MdSms", "setSmsContent: " + content);
        if (this.selectionDialog != null && !TextUtils.isEmpty(this.selectionDialog.getInputText())) {
            Log.i("MdSms", "Dlg is not null ");
            this.selectionDialog.showSmsContent(content);
            return;
        }
        if (this.candidateLines == null) {
            Log.i("MdSms", "new card null");
            return;
        }

        Log.i("MdSms", "new card " + this.candidateLines.get(0));
        ContactItemLine line = this.candidateLines.get(0);
        resetParm("number", line.number);
        resetParm("$contact", line.name);
        this.selectionDialog = new SmsContactDialog(this.flow, this, SmsContactDialog.modeShowContent);

        try {
            // On a pad with several candidates, only the first line is passed and its number is
            // shown. Elsewhere the whole list is passed.
            if (SystemStateUtil.isPadDisplay(this.flow.getContext()) && this.candidateLines.size() > 1) {
                List<ContactItemLine> data = new ArrayList<>();
                data.add(line);
                this.selectionDialog.putOpt("data", data);
                this.selectionDialog.put("show_number", true);
            } else {
                this.selectionDialog.putOpt("data", this.candidateLines);
            }
        } catch (JSONException e) {
            Log.e("MdSms", e.getMessage());
        }

        // Same listener behaviour as in initDialog; the anonymous class reaches the controller and
        // resetState through the static accessors.
        this.selectionDialog.setViewListener(new SpeechCallback() {
            @Override
            public void onText(String text) {
                SmsFlow.getFlow(SmsFlow.this).cancelRecognize("");
                SmsFlow.getFlow(SmsFlow.this).speak(text, false);
            }

            @Override
            public void onEnd() {
                SmsFlow.resetSessionFor(SmsFlow.this);
            }
        });
        // The content becomes the dialog's text and the first candidate's number its recipient.
        // The "content" key then stays set for further dictation.
        this.selectionDialog.setRecipient(content, line.number);
        this.flow.setRequestKey("content");
        this.flow.stopTts();
    }

    /**
     * Static accessors through which the anonymous listeners reach this instance's controller,
     * dialog and reset.
     */
    public static ChatController getFlow(SmsFlow sender) {
        return sender.flow;
    }

    public static SmsContactDialog getSelectionDialog(SmsFlow sender) {
        return sender.selectionDialog;
    }

    public static void resetSessionFor(SmsFlow sender) {
        sender.resetState();
    }

    /**
     * Replaces the dialog and the match mode together, so later prompts and the not-found message
     * use the mode the new dialog was built for.
     */
    public void setDialog(SmsContactDialog dialog, int type) {
        this.selectionDialog = dialog;
        this.matchMode = type;
    }

    @Override
    public void cancel() {
        super.cancel();
        // The dialog's session is ended (nothing is sent) only when it is not already finished. A
        // finished session has ended its dialog itself.
        if (this.selectionDialog != null && !this.gameState.isFinished()) {
            this.selectionDialog.notifyListenerDone();
        }
        this.waitingReply = false;
        this.selectingContact = false;
        this.inputBuffer = null;
    }
    /**
     * Returns the question for the first missing slot, checked in this order: no contact and no
     * number; a contact already searched with no number found; no choice made; no content; no
     * confirmation. The receiver extra is used when $contact is absent. In mode 7 it asks to retry
     * only when a dialog exists with empty input text, and otherwise returns the wake_up_cancel
     * string. Other modes, or a cancelled skill, clear the request key and return null.
     */
    public String getMissingSlotPrompt(ChatController flow, int mode, boolean force) {
        String contact = this.extras.getStringExtra("$contact");
        String receiver = this.extras.getStringExtra("receiver");
        String content = this.extras.getStringExtra("content");
        String confirm = this.extras.getStringExtra("confirm");
        String number = this.extras.getStringExtra("number");
        if (contact == null) {
            contact = receiver;
        }

        this.gameState.reset();
        if (!isCancelled()) {
            // The slot checks apply only to mode 6, and each one returns after resetting
            // gameState.
            if (6 == mode && StringUtil.isEmpty(contact) && StringUtil.isEmpty(number)) {
                this.gameState.reset();
                return "请说联系人姓名";
            }
            if (6 == mode && !StringUtil.isEmpty(contact) && StringUtil.isEmpty(number) && this.searchAttempted) {
                this.gameState.reset();
                return "请说联系人姓名";
            }
            // Reached with a contact known but no number and no failed search, so the question
            // asks which listed entry to use.
            if (6 == mode && StringUtil.isEmpty(confirm) && StringUtil.isEmpty(number)) {
                this.gameState.reset();
                return "你要选择第几个？";
            }
            if (6 == mode && StringUtil.isEmpty(content)) {
                this.gameState.reset();
                return "你要发送什么？";
            }
            if (6 == mode && StringUtil.isEmpty(confirm)) {
                this.gameState.reset();
                return "确定要发送吗？";
            }
            if (7 == mode) {
                this.gameState.reset();
                boolean hasText = this.selectionDialog != null && StringUtil.isEmpty(this.selectionDialog.getInputText());
                return hasText ? "没有识别到内容，请重试" : AppContext.get().getString(R.string.wake_up_cancel);
            }
        }

        flow.setRequestKey("");
        return null;
    }

    @Override
    public SkillResult execute(final ChatController flow) throws Exception {
        Log.d("MdSms", "execute()...");
        this.instance = this;
        this.flow = flow;
        // True only on the two ROM types checked, and never on the "smith" device. Only then is a
        // locked device asked to dismiss its keyguard.
        boolean romSupported = !RomUtils.getRomType().equals("ODYSSEY") && !RomUtils.getRomType().equals("MOTO") ? false : !"smith".equals(Build.DEVICE);
        // The controller's context is cast to Activity for requestDismissKeyguard, so on this path
        // it must be an Activity.
        if (AgentUtils.isDeviceLockedWithoutTrust(flow.getContext()) && romSupported) {
            ((KeyguardManager) flow.getContext().getSystemService(Context.KEYGUARD_SERVICE)).requestDismissKeyguard((Activity) flow.getContext(), null);
            // If no LvService instance exists, the service is started, but the listener and access
            // timer are only set up on an existing instance. Either way, this turn just asks the
            // user to unlock.
            LvService service = LvService.getInstance();
            if (service == null) {
                Context appContext = AppContext.get();
                appContext.startService(new Intent(appContext, LvService.class));
            }

            try {
                if (service != null) {
                    service.registerPresentListener();
                    service.setAccessInfo(this);
                    service.startAccessTimer();
                } else {
                    Log.w("MdSms", "lv service not alive: ");
                }
                if (flow instanceof WithAstContext) {
                    ((WithAstContext) flow).setContinueChat(false);
                }
            } catch (Exception e) {
                Log.e("MdSms", "onDone error: " + e.getMessage());
            }
            // Auto listening is disabled, so no recognition follows the unlock prompt.
            SkillResult result = new DialogTitleItem("请先解锁", 1);
            flow.disableAutoChatListen();
            flow.speak("请先解锁", false, new SpeakCallback() {
                @Override
                public void onDone() {
                }

                @Override
                public void onCancelled() {
                }

                @Override
                public void onError(int errorCode) {
                }
            });
            return result;
        }

        String internetGate;
        // Phones, and pads with a SIM, need airplane mode off and a ready SIM. Pads without a SIM
        // only need the system messaging package. Each failure finishes the session and returns a
        // spoken tip card.
        if (!RomUtils.isPadDevice() || RomUtils.isPadWithSim()) {
            if (NetworkUtils.isAirplaneModeOn(flow.getContext())) {
                this.gameState.setFinished(true);
                internetGate = flow.getContext().getResources().getString(R.string.sms_network_tips_airplane_off);
                DialogTitleItem result = new DialogTitleItem(flow.getContext());
                result.put("txt", internetGate);
                result.put("rule_raw", this.extras.getStringExtra("rule_raw"));
                flow.speak(internetGate);
                flow.disableAutoChatListen();
                return result.toResult();
            }
            if (!NetworkUtils.isSimReady(flow.getContext())) {
                this.gameState.setFinished(true);
                internetGate = flow.getContext().getResources().getString(R.string.sms_network_tips_sim_card);
                DialogTitleItem result = new DialogTitleItem(flow.getContext());
                result.put("txt", internetGate);
                result.put("rule_raw", this.extras.getStringExtra("rule_raw"));
                flow.speak(internetGate);
                flow.disableAutoChatListen();
                return result.toResult();
            }
        } else if (!AppUtil.isPackageInstalled(flow.getContext(), "com.android.mms")) {
            this.gameState.setFinished(true);
            internetGate = flow.getContext().getResources().getString(R.string.make_sure_network);
            DialogTitleItem result = new DialogTitleItem(flow.getContext());
            result.put("txt", internetGate);
            result.put("rule_raw", this.extras.getStringExtra("rule_raw"));
            flow.disableAutoChatListen();
            flow.speak(internetGate);
            return result.toResult();
        }

        String contactName = this.extras.getStringExtra("$contact");
        if (contactName != null && contactName.contains(" ")) {
            contactName = contactName.replace(" ", "");
        }

        String contentText = this.extras.getStringExtra("content");
        this.extras.getStringExtra("receiver");
        String targetNumber = this.extras.getStringExtra("number");
        int seriesIndex = this.extras.getIntExtra("smsIndex", -1);
        // On API levels above N (24), a default SMS subscription must be set. A negative id stops
        // the turn here without finishing the session.
        boolean agreeModel = Build.VERSION.SDK_INT > Build.VERSION_CODES.N;
        int defaultSubId = -1;
        if (agreeModel) {
            defaultSubId = SubscriptionManager.getDefaultSmsSubscriptionId();
        }

        if (agreeModel && defaultSubId < 0) {
            DialogTitleItem result = new DialogTitleItem(flow.getContext());
            result.put("txt", "请先设置发短信默认手机卡");
            result.put("rule_raw", this.extras.getStringExtra("rule_raw"));
            flow.speak("请先设置发短信默认手机卡", false);
            flow.disableAutoChatListen();
            return result.toResult();
        }

        Log.d("MdSms", "contactName:" + contactName + " content:" + contentText + " number:" + targetNumber);
        if (RomUtils.isSmithDevice()) {
            setSmithState(false);
        }

        // the contacts have to be read unless a number is already known
        boolean needContacts = StringUtil.isEmpty(targetNumber);
        // A purely numeric name is treated as a number, so the contacts need not be read for it.
        if (!StringUtil.isEmpty(contactName) && StringUtil.isNumberic(contactName)) {
            needContacts = false;
        }

        // A number with no name later goes straight to the content or dialog step instead of the
        // not-found branch.
        boolean noNameNumberOnly = StringUtil.isEmpty(contactName) && !StringUtil.isEmpty(targetNumber);
        // SEND_SMS is always required, and READ_CONTACTS only when contacts must be read. When
        // both are missing, SEND_SMS is requested first.
        boolean permissionDenied = PermissionUtils.isPermissionNotGranted(flow.getContext(), "android.permission.SEND_SMS") ? true : PermissionUtils.isPermissionNotGranted(flow.getContext(), "android.permission.READ_CONTACTS") && needContacts;
        if (permissionDenied) {
            String permissionTips;
            final String permission;
            if (needContacts && PermissionUtils.isPermissionNotGranted(flow.getContext(), "android.permission.READ_CONTACTS") && !PermissionUtils.isPermissionNotGranted(flow.getContext(), "android.permission.SEND_SMS")) {
                permissionTips = "请允许小天读取联系人，否则无法继续帮你了";
                permission = "android.permission.READ_CONTACTS";
            } else {
                permissionTips = "请允许小天发送短信，否则无法继续帮你了。";
                permission = "android.permission.SEND_SMS";
            }

            // While a game app is in the foreground, no permission request starts. Instead a
            // tappable setup card is returned, and its click calls AgentUtils.continueGame with
            // the missing permission.
            if (AppUtil.isGameAppForegroundOnDevice()) {
                SpannableString spanTips = AgentUtils.createSetupSpan(flow.getContext(), permissionTips);
                AgentUtils.assignCallback(new AgentUtils.ClickCallback() {
                    @Override
                    public void onclick() {
                        AgentUtils.continueGame(flow, permission);
                    }
                });
                SkillResult result = new DialogTitleItem(spanTips);
                flow.speak(permissionTips, false);
                return result.toResult();
            }

            // Otherwise a permission request runs for this skill and controller, and this turn
            // shows nothing.
            ThreadUtil.setRequestingPermission(true);
            SkillPermissionRequest request = new SkillPermissionRequest(this, flow, permission);
            request.start();
            return null;
        }
        this.lastContactName = contactName;
        String confirmSource = this.extras.getStringExtra("confirm");
        String confirmWord = confirmSource;
        if (!TextUtils.isEmpty(confirmSource)) {
            // \p{Punct} removes ASCII punctuation only, so a reply with a trailing '!' matches the
            // same as the word alone.
            confirmWord = confirmSource.replaceAll("\\p{Punct}", "");
        }

        // A confirm reply is acted on only while the session is unfinished. The match result picks
        // the action: -1 unrecognized, 0 cancel, 1 send, 2 re-enter the content. Every path
        // through this step returns null.
        if (!this.gameState.isFinished() && confirmWord != null) {
            Log.d("MdSms", "confirm words ==" + confirmWord);
            switch (CommandMatcher.match(confirmWord, 11)) {
                case -1:
                    // The first unrecognized reply re-asks for confirmation. The second resets
                    // retryCount and finishes the session; once the give-up message is spoken,
                    // chat continuation is turned off and the activity finishes, but only when the
                    // controller is a WithAstContext.
                    this.retryCount = this.retryCount + 1;
                    if (this.retryCount < 2) {
                        String retryNote = "需要发送短信，请说“发送”，如要修改，请说“重新输入。";
                        this.gameState.setFinished(false);
                        flow.appendAnswer(new DialogTitleItem(retryNote));
                        flow.speak(retryNote, false);
                        requestParam(flow, "confirm", retryNote);
                        return null;
                    }
                    this.retryCount = 0;
                    String cancelNote = "你难住我了，换个说法吧。";
                    this.gameState.setFinished(true);
                    flow.appendAnswer(new DialogTitleItem(cancelNote));
                    flow.speak(cancelNote, false, new SpeakCallback() {
                        @Override
                        public void onDone() {
                            if (flow instanceof WithAstContext) {
                                ((WithAstContext) flow).setContinueChat(false);
                                flow.finishActivity();
                            }
                        }

                        @Override
                        public void onCancelled() {
                        }

                        @Override
                        public void onError(int errorCode) {
                        }
                    });
                    flow.setRequestKey(null);
                    flow.disableAutoChatListen();
                    return null;
                case 0:
                    if (this.selectionDialog != null) {
                        this.selectionDialog.notifyListenerDone();
                    }
                    this.gameState.setFinished(true);
                    this.extras.removeExtra("confirm");
                    // The UI changes are posted to the main thread. The confirm extra is removed
                    // first, so a later turn does not act on the same reply again.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            flow.hideSMSSelectionDlg(SmsFlow.this.selectionDialog, false);
                            flow.setRequestKey(null);
                            flow.clearCards();
                            flow.appendAnswer(new DialogTitleItem("已取消"));
                            flow.speak("已取消", false);
                            flow.disableAutoChatListen();
                        }
                    });
                    Log.d("MdSms", "已取消: ");
                    return null;
                case 1:
                    // Sending only goes through an existing dialog. Without one, the reply changes
                    // nothing and the session stays as it was.
                    if (this.selectionDialog != null) {
                        this.gameState.setFinished(true);
                        this.selectionDialog.sendSms();
                        this.extras.removeExtra("confirm");
                        break;
                    }
                    break;
                case 2:
                    // The confirm slot is cleared and the "content" key set, so the next
                    // recognized text becomes the new body. confirmSpoken drops the re-enter hint
                    // from then on.
                    this.requestingContent = true;
                    this.confirmSpoken = true;
                    this.extras.removeExtra("confirm");
                    flow.appendAnswer(new DialogTitleItem("你说"));
                    flow.setRequestKey("content");
                    flow.speak("你说", false, new SpeakCallback() {
                        @Override
                        public void onDone() {
                            flow.startRecognize("iat", "all", false, true, "sms_flow_asr_start");
                        }

                        @Override
                        public void onCancelled() {
                        }

                        @Override
                        public void onError(int errorCode) {
                        }
                    });
                    break;
            }

            return null;
        }

        // With neither name nor number, any content already given is kept in its slot and the user
        // is asked who to send to. needUploadContacts makes the next turn normalize the spoken
        // name first.
        if (StringUtil.isEmpty(contactName) && StringUtil.isEmpty(targetNumber)) {
            this.gameState.setFinished(false);
            DialogTitleItem result = new DialogTitleItem(flow.getContext());
            result.put("txt", "你想发给谁？");
            result.setTag("Call_No_Name");
            result.put("rule_raw", this.extras.getStringExtra("rule_raw"));
            if (!StringUtil.isEmpty(contentText)) {
                resetParm("content", contentText);
            }

            this.confirmStep = true;
            this.needUploadContacts = true;
            requestParam(flow, "$contact", "你想发给谁？");
            AnalyticsReporter.trackEventWithValue("sms", "contact-name-null", "", 0);
            return result.toResult();
        }

        // A bare number is used as the name for the lookup; for example, number 12345 with no name
        // makes contactName "12345".
        if (StringUtil.isEmpty(contactName) && !StringUtil.isEmpty(targetNumber)) {
            contactName = targetNumber;
        }

        new HashSet<String>();
        List<ContactItemLine> resultLines = new ArrayList();
        // For 201 matches, each listed line maps to all of its contact's number entries, so
        // picking a contact by position can then offer that contact's numbers.
        HashMap<ContactItemLine, List<ContactDataItem>> numberDetails = new HashMap();
        Log.d("MdSms", "is need upload contacts to lasf: " + this.needUploadContacts);
        if (this.needUploadContacts) {
            contactName = ContactUtil.extractNluContactNames(contactName, flow.getContext());
            this.needUploadContacts = false;
        }

        // Several names joined with '|', as handleAsrResult builds them, are looked up one at a
        // time; "A|B" gives two names.
        String[] names = new String[]{contactName};
        if (contactName.contains("|")) {
            names = contactName.split("\\|");
        }

        // Holds the contact ids already added, so a contact matched by two names is listed only
        // once.
        Vector<String> filteredNames = new Vector();
        for (String candidate : names) {
            String name = candidate;
            if (!name.trim().isEmpty()) {
                List<ContactDataItem> details;
                int detailIndex;
                List<NumberInfo> digitInfo;
                // Numeric input: contacts holding the number are listed with their exactly
                // matching entries. If no contact holds it, yellow pages are tried, and then the
                // bare number is used.
                if (StringUtil.isNumberic(name)) {
                    Log.d("MdSms", "pure number: ");
                    List<String> contactIds = ContactUtil.getContactIdsByNumber(contactName);
                    if (contactIds != null) {
                        if (contactIds.size() > 0) {
                            Log.d("MdSms", "get contacts: ");
                            for (String id : contactIds) {
                                details = ContactUtil.getContactsById(id);
                                if (details != null) {
                                    for (ContactDataItem detail : details) {
                                        Log.d("MdSms", "info: " + detail.toString());
                                        // Only entries whose number equals the spoken digits
                                        // exactly are kept, and the last one found becomes
                                        // targetNumber.
                                        if (name.equals(detail.number)) {
                                            resultLines.add(new ContactItemLine(id, detail.getContactName(), detail.type, detail.number));
                                            targetNumber = detail.number;
                                        }
                                    }
                                }
                            }
                        } else {
                            // No contact has the number. A yellow-page hit supplies the shown
                            // name; otherwise the number itself is the name.
                            digitInfo = queryYellowPages(flow.getContext(), contactName);
                            if (digitInfo != null && digitInfo.size() > 0) {
                                Log.i("MdSms", "get yellow page info: ");
                                String des = digitInfo.get(0).getName();
                                ContactItemLine line = new ContactItemLine(null, des, null, contactName);
                                line.isYellowPage(true);
                                resultLines.add(line);
                            } else {
                                Log.i("MdSms", "no yellow page info: ");
                                resultLines.add(new ContactItemLine(null, contactName, null, targetNumber));
                            }
                        }
                    } else {
                        Log.i("MdSms", "no this number in contact list: ");
                        // When content is already known, the number is listed once and the name
                        // loop stops. Without content, the number becomes targetNumber before the
                        // yellow-page lookup.
                        if (StringUtil.isNumberic(contactName) && StringUtil.isEmpty(targetNumber)) {
                            if (!StringUtil.isEmpty(contentText)) {
                                resultLines.add(new ContactItemLine(null, contactName, null, contactName));
                                break;
                            }
                            targetNumber = contactName;
                        }
                        digitInfo = queryYellowPages(flow.getContext(), contactName);
                        if (digitInfo != null && digitInfo.size() > 0) {
                            Log.i("MdSms", "get yellow page info: ");
                            String des = digitInfo.get(0).getName();
                            ContactItemLine line = new ContactItemLine(null, des, null, contactName);
                            line.isYellowPage(true);
                            resultLines.add(line);
                        } else {
                            Log.i("MdSms", "no yellow page info: ");
                            resultLines.add(new ContactItemLine(null, contactName, null, targetNumber));
                        }
                    }
                } else {
                    // Name input: the set of matching contacts decides matchMode. A single match
                    // for a single name gives 200, listing all of its numbers. Anything else gives
                    // 201, one line per contact with its first number only. For example, "A|B"
                    // with one match each still gives 201, because there are two names.
                    Map<String, String> matchedById = ContactUtil.getContactIdMapByName(name);
                    if (matchedById != null) {
                        Log.i("MdSms", "get similar contact: ");
                        this.matchMode = matchedById.size() == 1 && names.length == 1 ? 200 : 201;
                        for (Map.Entry<String, String> entry : matchedById.entrySet()) {
                            String contactId = entry.getKey();
                            boolean idExists = false;
                            for (detailIndex = 0; detailIndex < filteredNames.size(); detailIndex++) {
                                if (contactId.equals(filteredNames.get(detailIndex))) {
                                    idExists = true;
                                    break;
                                }
                            }

                            if (!idExists) {
                                filteredNames.add(contactId);
                                String displayName = entry.getValue();
                                details = ContactUtil.getContactsById(contactId);
                                if (this.matchMode == 200) {
                                    for (ContactDataItem detail : details) {
                                        String number = detail.number;
                                        ContactDataItem.NumberType numberType = detail.type;
                                        // Empty numbers are left out of the list but recorded in
                                        // hasEmptyNumber for the not-found message.
                                        if (StringUtil.isEmpty(number)) {
                                            this.hasEmptyNumber = true;
                                        } else {
                                            ContactItemLine line = new ContactItemLine(contactId, displayName, numberType, number);
                                            line.setContext(flow.getContext());
                                            resultLines.add(line);
                                            Log.d("MdSms", displayName + ", " + number + ", " + numberType);
                                        }
                                    }
                                } else if (this.matchMode == 201) {
                                    // In this mode, a contact whose first entry has no number is
                                    // left out entirely.
                                    if (details.size() > 0) {
                                        ContactDataItem detail = details.get(0);
                                        ContactDataItem.NumberType numberType = detail.type;
                                        String number = detail.number;
                                        if (!StringUtil.isEmpty(number)) {
                                            ContactItemLine line = new ContactItemLine(contactId, displayName, numberType, number);
                                            line.setContext(flow.getContext());
                                            resultLines.add(line);
                                            numberDetails.put(line, details);
                                        }
                                    }
                                }
                            }
                        }

                        // No contact matches the name. A yellow-page hit uses its getLogo value as
                        // the number. Otherwise the name is converted from Chinese numerals to
                        // digits, and if that yields anything, the digits serve as both name and
                        // number.
                        if (matchedById.size() == 0) {
                            List<NumberInfo> yellowInfo;
                            if (StringUtil.isEmpty(name)) {
                                continue;
                            }

                            yellowInfo = queryYellowPages(flow.getContext(), name);
                            if (yellowInfo != null && yellowInfo.size() > 0) {
                                Log.i("MdSms", "get yellow page info: ");
                                String yellowNumber = yellowInfo.get(0).getLogo();
                                ContactItemLine line = new ContactItemLine(null, yellowInfo.get(0).getName(), null, yellowNumber);
                                line.isYellowPage(true);
                                resultLines.add(line);
                            } else {
                                Log.i("MdSms", "no yellow page info: ");
                                String cnNumber = StringUtil.cnChar2Digit(name);
                                if (cnNumber.isEmpty()) {
                                    continue;
                                }

                                ContactItemLine line = new ContactItemLine(null, cnNumber, null, cnNumber);
                                line.setContext(flow.getContext());
                                resultLines.add(line);
                                targetNumber = cnNumber;
                            }
                        }
                    } else {
                        // A null id map falls back like the numeric case. With content known, a
                        // numeric name is listed and the loop stops. After that come yellow pages,
                        // and then numeral conversion of the name.
                        Log.i("MdSms", "no similar contact: ");
                        if (StringUtil.isNumberic(contactName) && StringUtil.isEmpty(targetNumber)) {
                            if (!StringUtil.isEmpty(contentText)) {
                                resultLines.add(new ContactItemLine(null, contactName, null, contactName));
                                break;
                            }
                            targetNumber = contactName;
                        }
                        digitInfo = queryYellowPages(flow.getContext(), contactName);
                        if (digitInfo != null && digitInfo.size() > 0) {
                            Log.i("MdSms", "get yellow page info: ");
                            String yellowNumber = digitInfo.get(0).getLogo();
                            ContactItemLine line = new ContactItemLine(null, digitInfo.get(0).getName(), null, yellowNumber);
                            line.isYellowPage(true);
                            resultLines.add(line);
                        } else {
                            Log.i("MdSms", "no yellow page info: ");
                            String cnNumber = StringUtil.cnChar2Digit(name);
                            if (cnNumber.isEmpty()) {
                                continue;
                            }

                            ContactItemLine line = new ContactItemLine(null, cnNumber, null, cnNumber);
                            line.setContext(flow.getContext());
                            resultLines.add(line);
                            targetNumber = cnNumber;
                        }
                    }
                }
            }
        }

        // Position spoken in this turn, counted from 1. It later picks which line receives the
        // content request, and stays 0 when no position was spoken.
        int selectedIndex = 0;
        List<ContactItemLine> lines = resultLines;
        // A "series" reply is pending and no number is chosen yet. The spoken position selects
        // from optionsByIndex; positions outside 1 to size leave selected null. smsIndex records
        // the position for later turns.
        if (!this.gameState.isFinished() && this.extras.getStringExtra("series") != null && StringUtil.isEmpty(this.extras.getStringExtra("number"))) {
            Log.i("MdSms", "select number: ");
            int index = parseChineseIndex(this.extras.getStringExtra("series"));
            selectedIndex = index;
            ContactOption selected = null;
            if (index > 0 && index <= this.optionsByIndex.size()) {
                selected = this.optionsByIndex.get(Integer.valueOf(index));
                if (this.selectionDialog != null) {
                    this.selectionDialog.selectContact(index - 1);
                }
            }

            this.extras.putExtra("smsIndex", index);
            if (selected != null) {
                this.extras.removeExtra("series");
                // If the chosen entry expands to several number lines, a new 200-mode dialog
                // replaces the old one, the user is asked which number, and that dialog is
                // returned. This relies on selectionDialog being set whenever a choice is found.
                List<ContactItemLine> selectedLines = this.selectionDialog.getContactLinesFor(index - 1);
                if (selectedLines != null && selectedLines.size() > 1) {
                    String selectedName = selectedLines.get(0).name;
                    SmsContactDialog dialog = new SmsContactDialog(flow, this);
                    dialog.putOpt("data", selectedLines);
                    dialog.put("type", 200);
                    setDialog(dialog, 200);
                    this.candidateLines = selectedLines;
                    showContactChoices(selectedLines, flow);
                    String countText = selectedLines.size() == 2 ? "两" : String.valueOf(selectedLines.size());
                    String optionText = selectedLines.get(0).name + "有" + countText + "个号码，你要选择第几个？";
                    String ruleRaw = "发短信给" + selectedName;
                    DialogTitleItem card = new DialogTitleItem(flow.getContext(), true);
                    card.put("txt", optionText);
                    card.put("rule_raw", ruleRaw);
                    Log.d("MdSms", "appendAnswer: ");
                    if (!App.isShowModeActive()) {
                        flow.appendAnswer(card, false);
                    }
                    return dialog;
                }
                // A single number: the choice is written back into the slots and processing
                // continues to the content step.
                targetNumber = selected.number;
                contactName = selected.name;
                resetParm("number", targetNumber);
                resetParm("$contact", contactName);
            } else if (resultLines.size() > 1) {
                this.retryCount = this.retryCount + 1;
                if (this.retryCount < 2) {
                    String retryNote = "你可以说第1个或者第2个。";
                    this.gameState.setFinished(false);
                    flow.appendAnswer(new DialogTitleItem(retryNote));
                    resetParm("series", "");
                    this.extras.putExtra("smsIndex", -1);
                    requestParam(flow, "series", retryNote);
                    return null;
                }

                this.retryCount = 0;
                String cancelNote = "你难住我了，换个说法吧。";
                this.gameState.setFinished(true);
                flow.hideSMSSelectionDlg(this.selectionDialog, false);
                if (!SystemStateUtil.isPadDisplay(flow.getContext())) {
                    flow.appendAnswer(new DialogTitleItem(cancelNote));
                }
                flow.speak(cancelNote, false, new SpeakCallback() {
                    @Override
                    public void onDone() {
                        if (flow instanceof WithAstContext) {
                            ((WithAstContext) flow).setContinueChat(false);
                            flow.finishActivity();
                        }
                    }

                    @Override
                    public void onCancelled() {
                    }

                    @Override
                    public void onError(int errorCode) {
                    }
                });
                flow.setRequestKey(null);
                flow.disableAutoChatListen();
                return null;
            }
        }

        // A position stored in smsIndex by an earlier turn is applied only when no slot is being
        // requested. smsIndex is then reset to -1, so it is used once.
        if (seriesIndex != -1 && StringUtil.isEmpty(flow.getRequestKey())) {
            ContactOption selected = null;
            if (seriesIndex > 0 && seriesIndex <= this.optionsByIndex.size()) {
                selected = this.optionsByIndex.get(Integer.valueOf(seriesIndex));
                if (this.selectionDialog != null) {
                    this.selectionDialog.selectContact(seriesIndex - 1);
                }
            }

            this.extras.putExtra("smsIndex", -1);
            if (selected != null) {
                // numberDetails comes from this turn's lookup, so the position must fall within
                // resultLines as well as optionsByIndex. A contact with several numbers gets its
                // own 200-mode choice.
                List<ContactDataItem> chosenDetails = (List) numberDetails.get(resultLines.get(seriesIndex - 1));
                List<ContactItemLine> numberLines = new ArrayList();
                if (chosenDetails != null) {
                    for (ContactDataItem detail : chosenDetails) {
                        String id = String.valueOf(detail.getContactID());
                        String name = detail.getContactName();
                        String number = detail.number;
                        ContactDataItem.NumberType numberType = detail.type;
                        ContactItemLine line = new ContactItemLine(id, name, numberType, number);
                        line.setContext(flow.getContext());
                        numberLines.add(line);
                    }
                }

                if (numberLines.size() > 1) {
                    String selectedName = numberLines.get(0).name;
                    this.candidateLines = numberLines;
                    // Older cards are cleared on the main thread before the list of numbers is
                    // shown.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            flow.clearCards();
                        }
                    });
                    SmsContactDialog dialog = new SmsContactDialog(flow, this);
                    dialog.putOpt("data", numberLines);
                    dialog.put("type", 200);
                    setDialog(dialog, 200);
                    showContactChoices(numberLines, flow);
                    String countText = numberLines.size() == 2 ? "两" : String.valueOf(numberLines.size());
                    String optionText = numberLines.get(0).name + "有" + countText + "个号码，你要选择第几个？";
                    Log.d("MdSms", "str: " + optionText);
                    String ruleRaw = "发短信给" + selectedName;
                    DialogTitleItem card = new DialogTitleItem(flow.getContext(), true);
                    card.put("txt", optionText);
                    card.put("rule_raw", ruleRaw);
                    Log.d("MdSms", "appendAnswer: ");
                    if (!App.isShowModeActive()) {
                        flow.appendAnswer(card, false);
                    }
                    return dialog;
                }

                targetNumber = selected.number;
                contactName = selected.name;
                resetParm("number", targetNumber);
                resetParm("$contact", contactName);
            } else if (resultLines.size() > 1) {
                this.retryCount = this.retryCount + 1;
                if (this.retryCount < 2) {
                    String retryNote = "你可以说第1个或者第2个。";
                    this.gameState.setFinished(false);
                    flow.appendAnswer(new DialogTitleItem(retryNote));
                    requestParam(flow, "series", retryNote);
                    return null;
                }

                this.retryCount = 0;
                String cancelNote = "你难住我了，换个说法吧。";
                this.gameState.setFinished(true);
                flow.hideSMSSelectionDlg(this.selectionDialog, false);
                if (!SystemStateUtil.isPadDisplay(flow.getContext())) {
                    flow.appendAnswer(new DialogTitleItem(cancelNote));
                }
                flow.speak(cancelNote, false, new SpeakCallback() {
                    @Override
                    public void onDone() {
                        if (flow instanceof WithAstContext) {
                            ((WithAstContext) flow).setContinueChat(false);
                            flow.finishActivity();
                        }
                    }

                    @Override
                    public void onCancelled() {
                    }

                    @Override
                    public void onError(int errorCode) {
                    }
                });
                flow.setRequestKey(null);
                flow.disableAutoChatListen();
                return null;
            }
        }

        SkillResult result;
        // No number is resolved yet. The candidate count decides between not-found handling,
        // asking which one to use, or continuing with the single line.
        if (StringUtil.isEmpty(targetNumber)) {
            Log.i("MdSms", "can't find contact: ");
            String contactText;
            if (lines.size() == 0) {
                // After one failed lookup, a second one passes the name to the search intent and
                // ends the turn.
                if (this.searchAttempted) {
                    Intent searchIntent = AgentUtils.createActionIntent("android.zui.intent.action.XTDXSEARCH", Intent.FLAG_ACTIVITY_NEW_TASK);
                    searchIntent.putExtra("search_numer_info", contactName);
                    searchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    flow.startActivity(searchIntent);
                    return null;
                }

                this.gameState.done = true;
                this.searchAttempted = true;
                // A finished session only reports that the number was not found. An active one
                // also sets needUploadContacts, so the next name is normalized, and disables
                // listening.
                if (this.gameState.isFinished()) {
                    contactText = "通讯录中没有找到" + contactName + "的号码";
                    AnalyticsReporter.trackEventWithValue("sms", "contract-name-is-wrong", "", 0);
                    result = new DialogTitleItem(flow.getContext());
                    ((DialogTitleItem) result).put("txt", contactText);
                    ((DialogTitleItem) result).put("rule_raw", this.extras.getStringExtra("rule_raw"));
                    flow.speak(contactText, false);
                } else {
                    // The message speaks of the number rather than the name when the contact had
                    // empty numbers or several contacts matched. For 201, only the first of the
                    // '|'-joined names is used, so "A|B" gives "A".
                    if (!this.hasEmptyNumber && this.matchMode != 201) {
                        contactText = "抱歉，没有在通讯录中找到" + contactName;
                    } else {
                        String name = this.matchMode == 201 ? contactName.split("\\|")[0] : contactName;
                        contactText = "抱歉，没有在通讯录中找到" + name + "的号码";
                    }

                    AnalyticsReporter.trackEventWithValue("sms", "can-not-find-contact", "", 0);
                    result = null;
                    // A card is returned only while gameState is active; otherwise the message is
                    // only spoken.
                    if (this.gameState.isActive()) {
                        result = new DialogTitleItem(flow.getContext());
                        ((DialogTitleItem) result).put("txt", contactText);
                        ((DialogTitleItem) result).put("rule_raw", "发短信".equals(this.extras.getStringExtra("rule_raw")) ? contactName : this.extras.getStringExtra("rule_raw"));
                        ((DialogTitleItem) result).setTag("Call_No_Name");
                    }

                    this.needUploadContacts = true;
                    flow.disableAutoChatListen();
                    flow.speak(contactText, false);
                    flow.setRequestKey("");
                }

                return result != null ? result.toResult() : null;
            } else if (lines.size() > 1) {
                // Several candidates: the choices are announced, and a new dialog holds the lines,
                // the per-contact number lists and matchMode, so a later position can be resolved.
                Log.i("MdSms", "select contact: ");
                this.gameState.setFinished(false);
                showContactChoices(lines, flow);
                String countText = lines.size() == 2 ? "两" : String.valueOf(lines.size());
                contactText = this.matchMode == 200 ? contactName + "有" + countText + "个号码，你要选择第几个？" : "找到" + countText + "个联系人，你要选择第几个？";
                String ruleRaw = "发短信".equals(this.extras.getStringExtra("rule_raw")) ? contactName : this.extras.getStringExtra("rule_raw");
                DialogTitleItem card = new DialogTitleItem(flow.getContext(), true);
                card.put("txt", contactText);
                card.put("rule_raw", ruleRaw);
                if (!App.isShowModeActive()) {
                    flow.appendAnswer(card, false);
                }
                this.selectingContact = true;
                this.selectionDialog = new SmsContactDialog(flow, this);
                this.selectionDialog.putOpt("data", lines);
                // Passes the per-contact number lists to the dialog so it can expand the chosen
                // contact into its numbers.
                this.selectionDialog.putOpt("number_dates", numberDetails);
                this.selectionDialog.put("type", this.matchMode);
                this.selectionDialog.setViewListener(new SpeechCallback() {
                    @Override
                    public void onText(String text) {
                        flow.cancelRecognize("");
                        flow.speak(text, false);
                    }

                    @Override
                    public void onEnd() {
                        SmsFlow.resetSessionFor(SmsFlow.this);
                    }
                });
                AnalyticsReporter.trackEventWithValue("sms", "need-select-which-one", "", 0);
                return this.selectionDialog;
            }

            // A single candidate becomes the target. When the content is empty or the literal text
            // "null", the content is requested first.
            if (lines.size() == 1) {
                targetNumber = lines.get(0).number;
                if (TextUtils.isEmpty(contentText) || "null".equals(contentText)) {
                    return requestContent(flow, lines, 0);
                }
                result = initDialog(flow, lines);
            } else {
                result = null;
            }

            this.gameState.done = true;
        } else if (noNameNumberOnly) {
            // lines must hold at least one entry here, because requestContent and initDialog read
            // its first element.
            if (TextUtils.isEmpty(contentText)) {
                return requestContent(flow, lines, 0);
            }

            result = initDialog(flow, lines);
        } else {
            result = null;
        }

        // A network type of 0 ends the session: a "cancel" broadcast is sent, and the card links
        // to the SMS app with the number prefilled through an sms: URI. The flag 33 is
        // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
        if (flow.getNetworkType() == 0) {
            this.gameState.setFinished(true);
            Intent cancelIntent = new Intent();
            cancelIntent.setAction("my_receiver1");
            cancelIntent.putExtra("cancel", "cancel");
            flow.sendBroadcast(cancelIntent);
            String tip = "短信内容识别需要联网，请连接网络后重试或到短信应用编辑发送 ";
            String smsAppName = "进入短信应用";
            SpannableString spannableString = new SpannableString(tip + smsAppName);

            AutoCloseUrlSpan handlingSpan = new AutoCloseUrlSpan("sms:" + targetNumber, flow);
            spannableString.setSpan(handlingSpan, tip.length(), tip.length() + smsAppName.length(), 33);
            SkillResult offlineCard = new DialogTitleItem(spannableString, 1);
            flow.speak("短信内容识别需要联网，请连接网络后重试或到短信应用编辑发送 ");
            flow.disableAutoChatListen();
            return offlineCard.toResult();
        }

        // Sending needs at least one candidate with a non-null number. An empty list also fails
        // this check and is reported as an empty number.
        boolean hasContact = false;
        for (ContactItemLine line : lines) {
            hasContact |= line.number != null;
        }

        if (!hasContact) {
            Log.i("MdSms", "number is empty: ");
            String reason = contactName + "的号码为空，无法发送短信";
            SkillResult emptyCard = new DialogTitleItem(reason, 1);
            flow.speak(reason, false);
            flow.disableAutoChatListen();
            this.gameState.setFinished(true);
            AnalyticsReporter.trackEventWithValue("sms", "phone-num-is-null", "", 0);
            return emptyCard.toResult();
        }

        // No content yet, so it is asked for, using the spoken position to pick the line.
        if (StringUtil.isEmpty(contentText)) {
            if ("content".equals(flow.getRequestKey())) {
                Log.d("MdSms", "sms content is empty: ");
                this.gameState.setFinished(false);
                if (this.gameState.isFinished()) {
                    flow.speak("没有短信内容，请重新开始", false);
                    return null;
                }
                // For 201 matches, the earlier candidate list is used, so the position counts
                // within candidateLines rather than this turn's lookup.
                if (this.matchMode == 201 && this.candidateLines != null) {
                    lines = this.candidateLines;
                }
                // Math.max maps "no position" (0) and the first position (1) to entry 0; position
                // 3 gives entry 2.
                return requestContent(flow, lines, Math.max(selectedIndex - 1, 0));
            } else if (seriesIndex != -1) {
                ContactItemLine selectedLine = null;
                for (ContactItemLine line : lines) {
                    if (line.number.equals(targetNumber)) {
                        selectedLine = line;
                    }
                }

                if (selectedLine != null) {
                    lines.clear();
                    lines.add(selectedLine);
                }
            }

            return requestContent(flow, lines, Math.max(selectedIndex - 1, 0));
        }

        // Content is known: the prompt is built as in gotoConfirmStep, but the numeric check is
        // made on contactName.
        String suffix = "，确认一下就发送了" + (!this.confirmSpoken ? "，你也可以说重新输入" : "");
        String spokenText;
        String answerText;
        if (StringUtil.isNumberic(contactName)) {
            spokenText = "发短信给 " + StringUtil.digit2CnChar(contactName) + "," + contentText + suffix;
            answerText = "发短信给 " + contactName + "," + contentText + suffix;
        } else {
            spokenText = "发短信给 " + contactName + "," + contentText + suffix;
            answerText = "发短信给 " + contactName + "," + contentText + suffix;
        }

        // Same rule as in gotoConfirmStep: short content loses a trailing ideographic full stop,
        // and content must be non-empty here.
        if (contentText.length() < 10) {
            char last = contentText.charAt(contentText.length() - 1);
            if (last == 12290) {
                contentText = contentText.substring(0, contentText.length() - 1);
            }
        }

        // result is set to null when text is spliced into buffered input, so an edit returns no
        // new card unless the initDialog step below sets one.
        if (this.selectionDialog != null) {
            String mergedContent;
            // Example: a buffer of "abcd" with the cursor at 2 and new text "X" gives "abXcd". The
            // cursor must lie within the buffer.
            if (!TextUtils.isEmpty(this.inputBuffer)) {
                // insert the new text at the dialog's cursor position
                mergedContent = this.inputBuffer.substring(0, this.selectionDialog.getCursorPosition()) + contentText + this.inputBuffer.substring(this.selectionDialog.getCursorPosition(), this.inputBuffer.length());
                Log.d("MdSms", this.inputBuffer + "mInputedContent: " + mergedContent);
                result = null;
            } else {
                mergedContent = contentText;
            }

            this.selectionDialog.setRecipient(mergedContent, targetNumber);
            this.selectionDialog.showSmsContent(mergedContent);
        }

        this.gameState.setFinished(false);
        this.selectingContact = true;
        this.confirmStep = true;
        // With no slot pending, the dialog is built or reused, told that the content and number
        // are pending, and returned as the result.
        if (!StringUtil.isEmpty(contentText) && StringUtil.isEmpty(flow.getRequestKey())) {
            initDialog(flow, lines);
            this.selectionDialog.setPendingSms(true, contentText, targetNumber);
            result = this.selectionDialog;
        }

        // Content that arrives as the reply to some other slot than "content", with one line and
        // not on a pad, first adds an acknowledgement card.
        if (!StringUtil.isEmpty(contentText) && !StringUtil.isEmpty(flow.getRequestKey()) && !"content".equals(flow.getRequestKey()) && lines.size() == 1 && !SystemStateUtil.isPadDisplay(flow.getContext())) {
            Log.d("MdSms", "get in: ");
            DialogTitleItem ackTitle = new DialogTitleItem(flow.getContext(), true);
            ackTitle.put("txt", "好的");
            ackTitle.put("rule_raw", this.extras.getStringExtra("rule_raw"));
            setSmithState(true);
            if (!App.isShowModeActive()) {
                flow.appendAnswer(ackTitle, false);
            }
        }

        // The confirmation text is added and the "confirm" slot requested. The reply comes back
        // through the confirm step above.
        flow.appendAnswer(new DialogTitleItem(answerText));
        requestParam(flow, "confirm", spokenText);
        Log.d("MdSms", "finalDlg: " + result);
        return result;
    }

    /** The flow waits for the user's reply until it is over. */
    @Override
    public boolean isMultiModule() {
        return !gameState.isFinished();
    }

    @Override
    public boolean handleAsrResult(ChatController flow, String text, String param) {
        if (!isCancelled()) {
            if (!StringUtil.isEmpty(param)) {
                try {
                    if (param.equalsIgnoreCase("$contact") && this.extras.hasExtra("contactObj")) {
                        String contactObj = this.extras.getStringExtra("contactObj");
                        JSONObject result = new JSONObject(contactObj).optJSONObject("result");
                        String focus = result == null ? null : result.optString("focus");
                        String nameNumber;
                        if ("contacts".equals(focus)) {
                            JSONArray contacts = result.optJSONArray("object");
                            JSONObject contact = contacts.optJSONObject(0);
                            nameNumber = contact.optString("name");
                            if (contacts.length() > 1) {
                                for (int i = 1; i < contacts.length(); i++) {
                                    contact = contacts.optJSONObject(i);
                                    String extra = contact.optString("name");
                                    if (!StringUtil.isEmpty(extra)) {
                                        nameNumber = nameNumber + "|" + extra;
                                    }
                                }
                            }

                            // The JSON names are used as they are, so the next execute skips
                            // extractNluContactNames.
                            this.needUploadContacts = false;
                            text = nameNumber;
                        } else if ("message".equals(focus)) {
                            JSONArray contacts = result.optJSONObject("object").optJSONArray("contacts");
                            JSONObject contact = contacts.optJSONObject(0);
                            nameNumber = contact.optString("name");
                            if (contacts.length() > 1) {
                                for (int i = 1; i < contacts.length(); i++) {
                                    contact = contacts.optJSONObject(i);
                                    String extra = contact.optString("name");
                                    if (!StringUtil.isEmpty(extra)) {
                                        nameNumber = nameNumber + "|" + extra;
                                    }
                                }
                            }

                            this.needUploadContacts = false;
                            text = nameNumber;
                        }
                    }
                } catch (Exception e) {
                    Log.w("MdSms", e.getMessage());
                }

                // A parsing failure is only logged, and the raw recognized text is stored, so the
                // turn still goes on.
                resetParm(param, text);
                return true;
            }

            return super.handleAsrResult(flow, text, param);
        }

        return false;
    }

    @Override
    public void requestParam(final ChatController flow, final String slotName, final String prompt) {
        if (this.cancelled) {
            return;
        }

        Log.d("MdSms", "requestParm: " + slotName);
        flow.setRequestKey(slotName);
        // The pending question is now this slot, so the content-request flag is cleared.
        this.requestingContent = false;
        if (prompt != null) {
            flow.speak(prompt, false, new SpeakCallback() {
                @Override
                public void onDone() {
                    if (!SmsFlow.this.cancelled) {
                        if (SystemStateUtil.isPadDisplay(flow.getContext()) && "$contact".equals(slotName)) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    flow.clearCards();
                                }
                            });
                        }

                        flow.startRecognize(false, false, "sms_flow_asr_start");
                        return;
                    }

                    try {
                        AgentUtils.stopBluetoothSco();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onCancelled() {
                }

                @Override
                public void onError(int errorCode) {
                }
            }, false, this.gameState.isFinished());
        } else {
            flow.startRecognize(false, false, "sms_flow_asr_start");
        }
    }

    @Override
    public int getSkillType() {
        return 1;
    }

    @Override
    public boolean isInteractive() {
        return true;
    }
}
