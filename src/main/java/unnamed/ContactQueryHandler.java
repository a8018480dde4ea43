/*
 * Answers a spoken contact lookup from the name in the extras. It opens the platform contacts app
 * on a single match, shows a card for several matches, or falls back to a number-recognition
 * client when the local contacts have no match. On a pad display it looks up each '|'-separated
 * name and builds cards. On other devices it speaks a reply and opens the contact detail or search
 * screen once that speech is done. When the stored game-mode preference is on, the first hit is
 * held back by askGameConfirm, which routes the next answer back into execute, and runGameMode
 * then resumes the lookup.
 */
package unnamed;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Contacts;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.menu_assistant.App;
import com.lenovo.menu_assistant.MainEntryActivity;
import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.bean.ContactDataItem;
import com.lenovo.menu_assistant.bean.ContactItemLine;
import com.lenovo.menu_assistant.biz.with.WithAstContext;
import com.lenovo.menu_assistant.util.SystemStateUtil;
import com.calrorix.number.entrys.NumberInfo;
import com.calrorix.number.entrys.RecognitionNumber;
import com.calrorix.number.entrys.RequestData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContactQueryHandler extends BaseSkill {

    public boolean confirmPending;
    /**
     * Once true, later hits skip askGameConfirm, so the confirm prompt appears at most once for
     * this handler.
     */
    public boolean gameConfirmShown;
    /**
     * Counts answers to the confirm prompt that were neither a cancel word nor a continue word;
     * the second such answer resets it to 0.
     */
    public int retryCount;
    /**
     * Chooses how runGameMode resumes: 1 relaunches the main entry activity, 2 re-runs execute;
     * askGameConfirm sets it.
     */
    public int queryMode;
    /**
     * On the pad path this is 100 for one contact from one name and 101 for any other set of
     * matches. It starts at 0, and on the pad path any value other than 100 or 101 sends the
     * lookup to queryTedNumbers.
     */
    public int contactType;

    public ContactQueryHandler() {
        super.tag = "MdQueryContact";
        this.confirmPending = false;
        this.gameConfirmShown = false;
        this.retryCount = 0;
        this.queryMode = 0;
        this.contactType = 0;
    }

    public final void openContactDetail(ChatController session, String contactId) {
        // A non-numeric id makes Long.valueOf throw; that error and any launch error are only
        // printed, so the method never throws to callers and the log line below runs either way.
        try {
            Uri contactUri = ContentUris.withAppendedId(Contacts.People.CONTENT_URI, Long.valueOf(contactId).longValue());
            Intent intent = AgentUtils.createActionIntent("android.intent.action.VIEW", 268468224).setData(contactUri);
            intent.setPackage("com.android.contacts");
            session.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("MdQueryContact", "go to contact detail");
    }

    public final void openContactSearch(ChatController session, String query) {
        try {
            // Auto chat listening is turned off before the launch, and stays off even if the
            // launch then fails.
            session.disableAutoChatListen();
            Intent intent = AgentUtils.createActionIntent("android.intent.action.SEARCH", 268435456);
            intent.putExtra("query", query);
            intent.setPackage("com.android.contacts");
            intent.setType("vnd.android.cursor.dir/contact");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            session.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("MdQueryContact", "go to contact Search" + query);
    }
    /**
     * Returns the cancel text only when the game state is not active after the reset,
     * originalStatus is 6, the gameConfirm extra is empty and the session's request key is
     * "gameConfirm". Every path clears the request key.
     */
    public String cancelIfRequested(ChatController session, int originalStatus, boolean isCancel) {
        String confirm = this.extras.getStringExtra("gameConfirm");
        this.gameState.reset();
        if (this.gameState.isActive()) {
            session.setRequestKey("");
            return null;
        }
        if (originalStatus != 6 || !StringUtil.isEmpty(confirm) || !"gameConfirm".equals(session.getRequestKey())) {
            session.setRequestKey("");
            return null;
        }
        this.gameState.reset();
        session.setRequestKey("");
        return "已取消";
    }

    @Override
    public SkillResult execute(ChatController session) throws Exception {
        Log.i("MdQueryContact", "execute: ");
        String contactName = this.extras.getStringExtra("$contact");
        String searchName = this.extras.getStringExtra("pinyin");
        boolean gameModeOn = PrefsUtil.getBoolean(session.getContext(), "Game_mode", false);
        String confirmInput = this.extras.getStringExtra("gameConfirm");
        Log.i("MdQueryContact", "contactName:" + contactName);
        // askGameConfirm leaves gameState unfinished, so while it is waiting a gameConfirm value
        // is taken as the answer to the prompt and not as a new query.
        if (!this.gameState.isFinished()) {
            if (confirmInput != null) {
                List cancelWords = Arrays.asList(ConfirmExitSkill.CANCEL_WORDS);
                List continueWords = Arrays.asList(ConfirmExitSkill.CONFIRM_WORDS);
                
                if (cancelWords.contains(this.extras.getStringExtra("gameConfirm"))) {
                    // Cards are cleared by posting to the main looper; the spoken reply and the
                    // state changes below run on the calling thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            session.clearCards();
                        }
                    });
                    session.speak("已取消", false);
                    session.setRequestKey(null);
                    this.gameState.setFinished(true);
                    Log.d("MdQueryContact", "已取消: ");
                    // Removing the answer keeps a later execute from reading it again.
                    this.extras.removeExtra("gameConfirm");
                    return new DialogTitleItem("已取消");
                }
                
                if (continueWords.contains(this.extras.getStringExtra("gameConfirm"))) {
                    // The answer is removed before resuming, so a mode-2 resume, which re-enters
                    // execute, skips this branch.
                    this.extras.removeExtra("gameConfirm");
                    runGameMode(session, this.queryMode);
                    return null;
                }
                
                // An unrecognised answer: the first one raises retryCount to 1 and asks again, the
                // second reaches 2, gives up, resets the counter and ends the chat after the reply
                // is spoken.
                this.retryCount++;
                if (this.retryCount >= 2) {
                    this.retryCount = 0;
                    this.gameState.setFinished(true);
                    session.appendAnswer(new DialogTitleItem("你难住我了，换个说法吧。"));
                    session.setRequestKey("");
                    session.speak("你难住我了，换个说法吧。", false, new SpeakCallback() {
                        @Override
                        public void onError(int code) {
                        }

                        @Override
                        public void onDone() {
                            // Only a WithAstContext session is told to stop continuing the chat
                            // and to close its activity.
                            if (session instanceof WithAstContext) {
                                ((WithAstContext) session).setContinueChat(false);
                                session.finishActivity();
                            }
                        }

                        @Override
                        public void onCancelled() {
                        }
                    });
                    return null;
                }
                // gameState stays unfinished, so the next answer comes back to this branch.
                this.gameState.setFinished(false);
                session.appendAnswer(new DialogTitleItem("请说继续或取消"));
                requestParam(session, "gameConfirm", "请说继续或取消");
                return null;
            }
        }
        // Nothing below can read contacts without this permission, so the user gets a prompt with
        // a setup span and no result.
        if (PermissionUtils.isPermissionNotGranted(session.getContext(), "android.permission.READ_CONTACTS")) {
            Context context = session.getContext();
            SpannableString setupSpan = AgentUtils.createSetupSpan(context, "请允许小天读取联系人，否则无法继续帮你了");
            session.appendAnswer(new DialogTitleItem(setupSpan));
            session.speak("请允许小天读取联系人，否则无法继续帮你了", false);
            return null;
        }
        if (SystemStateUtil.isPadDisplay(session.getContext())) {
            int contactCount;
            boolean numberMissing = false;
            Set<Map.Entry<String, String>> idEntries = null;
            List<List<ContactDataItem>> contactItems = new ArrayList<List<ContactDataItem>>();
            // A name may hold several alternatives split by '|'; without one, the array holds the
            // whole name.
            String[] nameParts = new String[]{contactName};
            if (contactName.contains("|")) {
                nameParts = contactName.split("\\|");
            }
            int partCount = nameParts.length;
            for (int partIndex = 0; partIndex < partCount; partIndex++) {
                String currentName = nameParts[partIndex];
                // Blank parts, such as the middle of "A||B", are skipped.
                if (!currentName.trim().isEmpty()) {
                    Log.d("MdQueryContact", "contact:" + currentName);
                    Map<String, String> contactIdMap = ContactUtil.getContactIdMapByName(currentName);
                    if (contactIdMap != null) {
                        contactCount = contactIdMap.size();
                        Log.d("MdQueryContact", "size: " + contactCount);
                        // Exactly one id for the only name gives 100; any other count, or two or
                        // more names, gives 101. For example, "Li|Wang" with one hit each gives
                        // 101 and two lists in contactItems.
                        this.contactType = (contactCount == 1 && nameParts.length == 1) ? 100 : 101;
                        idEntries = contactIdMap.entrySet();
                        for (Map.Entry<String, String> entry : idEntries) {
                            List<ContactDataItem> contacts = ContactUtil.getContactsById(entry.getKey());
                            if (this.contactType == 101) {
                                contactItems.add(contacts);
                            } else if (this.contactType == 100) {
                                // For a single contact only the first data row's number is
                                // checked; an empty one leads to the no-number card below.
                                numberMissing = StringUtil.isEmpty(contacts.get(0).number);
                            }
                        }
                    }
                    // contactName ends up as the last non-blank part, and the messages below use
                    // it.
                    contactName = currentName;
                }
            }
            String results;
            Log.d("MdQueryContact", "current type : " + this.contactType);
            if (this.contactType == 100) {
                results = "找到啦";
            } else {
                // The count is of the contact entries gathered across all names, not of the names.
                results = "找到" + contactItems.size() + "个联系人";
            }
            if (this.contactType == 100) {
                if (numberMissing) {
                    // With type 100 there was a single name with one id, so this entry set holds
                    // exactly that id.
                    String contactId = idEntries.iterator().next().getKey();
                    Intent intent = new Intent();
                    Uri contactUri = ContentUris.withAppendedId(Contacts.People.CONTENT_URI, Long.valueOf(contactId).longValue());
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(contactUri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    MainControl mc = MainControl.getInstance();
                    // The detail intent is handed to MainControl and not started here; the
                    // returned card carries only the name.
                    mc.setIntent(intent);
                    String errorMsg = "通讯录中没有" + contactName + "的电话号码";
                    ContactQueryCard queryCard = new ContactQueryCard(session);
                    queryCard.putOpt("name", contactName);
                    DialogTitleItem titleItem = new DialogTitleItem(session.getContext());
                    titleItem.put("txt", errorMsg);
                    titleItem.put("rule_raw", this.extras.getStringExtra("rule_raw"));
                    session.appendAnswer(titleItem, false);
                    session.speak(errorMsg);
                    return queryCard;
                }
                // The detail page opens from onDone, after the reply is spoken; an error or a
                // cancel leaves it closed.
                final String detailId = idEntries.iterator().next().getKey();
                session.speak(results, false, new SpeakCallback() {
                    @Override
                    public void onDone() {
                        openContactDetail(session, detailId);
                    }

                    @Override
                    public void onError(int code) {

                    }

                    @Override
                    public void onCancelled() {

                    }
                });
                return new DialogTitleItem(results).toResult();
            }
            if (this.contactType == 101) {
                ContactQueryCard queryCard = new ContactQueryCard(session);
                queryCard.putOpt("data", contactItems);
                DialogTitleItem titleItem = new DialogTitleItem(session.getContext());
                titleItem.put("txt", results);
                titleItem.put("rule_raw", this.extras.getStringExtra("rule_raw"));
                session.appendAnswer(titleItem, false);
                session.speak(results);
                return queryCard;
            }
            // Reached when contactType is neither 100 nor 101, such as when no name matched
            // locally.
            return queryTedNumbers(session, contactName, gameModeOn);
        }
        String searchResultMsg = "找到多个结果，看一下吧";
        if (contactName.contains("|")) {
            // In game mode the first hit waits for confirmation with mode 2, so runGameMode later
            // re-runs execute; gameConfirmShown keeps that re-run from asking again.
            if (gameModeOn && !this.gameConfirmShown) {
                return askGameConfirm(session, 2);
            }
            session.speak(searchResultMsg, false, new SpeakCallback() {
                @Override
                public void onDone() {
                    openContactSearch(session, searchName);
                }

                @Override
                public void onError(int code) {

                }

                @Override
                public void onCancelled() {

                }
            });
            // Game mode also returns a title to show; otherwise the result is null and the speech
            // and the search screen are the whole answer.
            return gameModeOn ? new DialogTitleItem("找到多个结果，看一下吧").toResult() : null;
        } else {
            String displayMsg;
            Log.d("MdQueryContact", "name = " + contactName);
            if (!StringUtil.isEmpty(contactName)) {
                int size = 0;
                Map<String, String> idMap = ContactUtil.getContactIdMapByName(contactName);
                if (idMap != null) {
                    if (gameModeOn && !this.gameConfirmShown) {
                        return askGameConfirm(session, 2);
                    }
                    size = idMap.size();
                    Log.d("MdQueryContact", "query contact size = " + size);
                    // Only the first id is kept, because with several matches onDone opens the
                    // search screen instead of a detail page.
                    final String firstId = idMap.entrySet().iterator().next().getKey();
                    String foundMsg = size == 1 ? "找到啦" : searchResultMsg;
                    List<ContactDataItem> contactList = ContactUtil.getContactsById(firstId);
                    // The no-number message is used only when exactly one contact matched and its
                    // single data row has an empty number. One match with two rows still gets
                    // foundMsg.
                    if (contactList == null || contactList.size() != 1 || !StringUtil.isEmpty(contactList.get(0).number) || size != 1) {
                        displayMsg = foundMsg;
                    } else {
                        displayMsg = contactName + "还没有号码，请添加";
                    }
                    // size is copied into a final local so the anonymous callback can read it.
                    final int finalSize = size;
                    session.speak(displayMsg, false, new SpeakCallback() {
                        @Override
                        public void onDone() {
                            if (finalSize == 1) {
                                openContactDetail(session, firstId);
                            } else {
                                openContactSearch(session, searchName);
                            }
                        }

                        @Override
                        public void onError(int code) {

                        }

                        @Override
                        public void onCancelled() {

                        }
                    });
                    return gameModeOn ? new DialogTitleItem(displayMsg).toResult() : null;
                }
                // With no local match, devices for which RomUtils.isSmithDevice is true go to
                // queryTedNumbers. Other devices run the same search inline, but match the name
                // with spaces removed and add the title only outside float-window mode.
                if (RomUtils.isSmithDevice()) {
                    return queryTedNumbers(session, contactName, gameModeOn);
                }
                NumberRecognitionClient recClient = NumberRecognitionClient.getInstance(session.getContext());
                // The bind is only started here; the query below runs straight away.
                if (!recClient.isConnected()) {
                    recClient.bindServiceAsync();
                }
                List<NumberInfo> results = recClient.queryNumberInfoList(contactName);
                ArrayList<ContactItemLine> contacts = new ArrayList<>();
                if (results != null && results.size() > 0) {
                    // At most the first 10 results are checked, and a result is kept only if its
                    // name contains the spoken name with spaces removed: "ab cd" becomes "abcd".
                    for (int i = 0; i < results.size() && i < 10; i++) {
                        NumberInfo item = results.get(i);
                        String matchName = item.getName();
                        if (matchName.contains(contactName.replace(" ", ""))) {
                            Log.w("MdQueryContact", "get from ted");
                            String number = item.getLogo();
                            // Each kept number makes its own recognition query, and only the logo
                            // from it is used.
                            RecognitionNumber recognitionNumber = queryRecognitionNumber(session.getContext(), number);
                            ContactItemLine contactItem = new ContactItemLine(null, matchName, null, number);
                            contactItem.setLogo(recognitionNumber.getLogo());
                            contactItem.isYellowPage(true);
                            contacts.add(contactItem);
                        }
                    }
                }
                if (contacts.size() > 0) {
                    if (gameModeOn && !this.gameConfirmShown) {
                        // Mode 1 means a resume relaunches the main entry activity with the raw
                        // query.
                        return askGameConfirm(session, 1);
                    }
                    ContactDialog contactDialog = new ContactDialog(session);
                    contactDialog.putOpt("data", contacts);
                    String foundMsg = "找到\"" + contactName + "\"相关的" + contacts.size() + "个常用号码";
                    if (!App.isFloatWindowMode()) {
                        DialogTitleItem titleItem = new DialogTitleItem(session.getContext());
                        titleItem.put("txt", foundMsg);
                        titleItem.put("rule_raw", this.extras.getStringExtra("rule_raw"));
                        session.appendAnswer(titleItem, false);
                    }
                    session.speak(foundMsg);
                    return contactDialog;
                }
                String notFoundMsg = "抱歉，没有找到" + contactName + "的电话";
                session.speak(notFoundMsg, false);
                DialogTitleItem titleItem = new DialogTitleItem(session.getContext());
                titleItem.put("txt", notFoundMsg);
                titleItem.put("rule_raw", this.extras.getStringExtra("rule_raw"));
                return titleItem;
            }
        }
        // Reached on the non-pad path only when the contact name is empty.
        return null;
    }

    @Override
    public boolean handleAsrResult(ChatController session, String key, String value) {
        Log.d("MdQueryContact", key);
        // A non-empty recognised value is passed to resetParm with its key and reported as
        // handled; an empty one goes to BaseSkill.
        if (!StringUtil.isEmpty(value)) {
            resetParm(value, key);
            return true;
        }
        return super.handleAsrResult(session, key, value);
    }

    /**
     * Holds a lookup behind a spoken question whose continue word is also a tappable span; a tap
     * or a spoken continue word both lead to runGameMode with the saved mode.
     */
    public final SkillResult askGameConfirm(final ChatController session, final int queryMode) {
        this.gameConfirmShown = true;
        this.queryMode = queryMode;
        String confirmText = "查找联系人将跳出游戏，确定要";
        String continuePrompt = "继续";
        final String fullText = confirmText + continuePrompt + "吗？";
        SpannableString clickableText = new SpannableString(fullText);
        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(AppContext.get().getResources().getColor(R.color.default_text_color_bule));
                ds.clearShadowLayer();
            }

            @Override
            public void onClick(View widget) {
                runGameMode(session, queryMode);
            }
        };
        // The span covers only the continue word: it starts at the length of the leading text and
        // ends that word's length later.
        clickableText.setSpan(clickSpan, confirmText.length(), confirmText.length() + continuePrompt.length(), 33);
        // The request key together with the unfinished gameState sends the next spoken answer into
        // the confirm branch of execute.
        session.setRequestKey("gameConfirm");
        this.gameState.setFinished(false);
        this.confirmPending = true;
        session.speak(clickableText.toString(), false, new SpeakCallback() {
            @Override
            public void onError(int code) {

            }

            @Override
            public void onDone() {
                // Recognition restarts only after the question has been spoken, so the answer is
                // captured for the gameConfirm key.
                session.startRecognize(false, false, "contact_game_quit_confirm");
            }

            @Override
            public void onCancelled() {

            }
        });
        DialogTitleItem titleItem = new DialogTitleItem(clickableText);
        return titleItem.toResult();
    }

    /**
     * Searches the recognition client for namePattern, keeps up to 10 results whose name contains
     * it exactly (spaces included), and returns a dialog of them or a not-found title.
     */
    public final SkillResult queryTedNumbers(ChatController session, String namePattern, boolean gameModeOn) throws Exception {
        NumberRecognitionClient recClient = NumberRecognitionClient.getInstance(session.getContext());
        if (!recClient.isConnected()) {
            recClient.bindServiceAsync();
        }
        List<NumberInfo> results = recClient.queryNumberInfoList(namePattern);
        ArrayList<ContactItemLine> contacts = new ArrayList<>();
        if (results != null && results.size() > 0) {
            for (int i = 0; i < results.size() && i < 10; i++) {
                NumberInfo item = results.get(i);
                String matchName = item.getName();
                if (matchName.contains(namePattern)) {
                    Log.w("MdQueryContact", "get from ted");
                    String number = item.getLogo();
                    RecognitionNumber recognitionNumber = queryRecognitionNumber(session.getContext(), number);
                    ContactItemLine contactItem = new ContactItemLine(null, matchName, null, number);
                    contactItem.setLogo(recognitionNumber.getLogo());
                    contactItem.isYellowPage(true);
                    contacts.add(contactItem);
                }
            }
        }
        if (contacts.size() > 0) {
            if (gameModeOn && !this.gameConfirmShown) {
                return askGameConfirm(session, 1);
            }
            ContactDialog contactDialog = new ContactDialog(session);
            contactDialog.putOpt("data", contacts);
            // The message counts the kept results, for example 3 matching names give a count of 3.
            String foundMsg = "找到\"" + namePattern + "\"相关的" + contacts.size() + "个常用号码";
            DialogTitleItem titleItem = new DialogTitleItem(session.getContext());
            titleItem.put("txt", foundMsg);
            titleItem.put("rule_raw", this.extras.getStringExtra("rule_raw"));
            session.appendAnswer(titleItem, false);
            session.speak(foundMsg);
            return contactDialog;
        }
        String notFoundMsg = "抱歉，没有找到" + namePattern + "的电话";
        session.speak(notFoundMsg, false);
        DialogTitleItem titleItem = new DialogTitleItem(session.getContext());
        titleItem.put("txt", notFoundMsg);
        titleItem.put("rule_raw", this.extras.getStringExtra("rule_raw"));
        return titleItem;
    }

    public final RecognitionNumber queryRecognitionNumber(Context context, String number) {
        NumberRecognitionClient recClient = NumberRecognitionClient.getInstance(context);
        if (!recClient.isConnected()) {
            recClient.bindServiceAsync();
        }
        // Builds a request for the one number with data type 4 and returns whatever
        // queryRecognition yields, with 1000L as its last argument.
        RecognitionNumber result = recClient.queryRecognition(
            new RequestData.Builder().setNum(number).setDataType(4).build(), 1000L);
        return result;
    }


    public final void runGameMode(ChatController session, int mode) {
        // Speech stops first for every mode; a mode other than 1 or 2 does nothing more.
        session.stopTts();
        if (mode == 1) {
            Log.d("MdQueryContact", "gameModeContinue: removing float window");
            Intent mainIntent = new Intent();
            mainIntent.setClass(AppContext.get(), MainEntryActivity.class);
            mainIntent.putExtra("fromGame", true);
            mainIntent.putExtra("query", this.extras.getStringExtra("rule_raw"));
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.get().startActivity(mainIntent);
        } else if (mode == 2) {
            try {
                // gameConfirmShown is already true, so the re-run goes straight to the lookup, and
                // its result is appended to the chat.
                session.appendAnswer(execute(session), false);
            } catch (Exception e) {
                Log.e("MdQueryContact", "execute mode error: " + e.getMessage());
            } catch (OutOfMemoryError e2) {
                Log.e("MdQueryContact", "OOM: " + e2.getMessage());
            }
        }
    }
}
