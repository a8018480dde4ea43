/*
 * Keeps one shared conversation state for the assistant's chat and routes each recognized query
 * either to an unfinished multi-turn skill or to a fresh NLU request. handleASRResult first offers
 * the query to the remembered skill. Only when that skill declines or has finished does it drop
 * the request key, set up the rule adapter once, and ask WithNluNetBiz for a skill, which it then
 * replaces if needed, gates on the lock screen, executes and reports through NluCallBack.
 * Alongside this it keeps four JSON records that callers read when building requests: consecutive
 * Intent turns, the current turn's picture skill, plain chat pairs, and a question/answer list
 * tied to one image id. All of it lives in the single INIT constant and is read and written from
 * the caller's thread and from ThreadPool workers without locking.
 */
package com.lenovo.menu_assistant.biz.with;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.App;
import com.lenovo.menu_assistant.base.bean.XTNluBean;
import com.lenovo.menu_assistant.base.lv_module.IModule;
import com.lenovo.menu_assistant.base.lv_module.MODULES;
import com.lenovo.menu_assistant.base.lv_rules.AIGCAdapter;
import com.lenovo.menu_assistant.base.lv_rules.RuleFormater;
import com.lenovo.menu_assistant.biz.with.net.WithNLPAdapter;
import com.lenovo.menu_assistant.biz.with.net.WithNluNetBiz;
import com.lenovo.menu_assistant.companion.CompanionActivity;
import com.lenovo.menu_assistant.util.SystemStateUtil;
import com.lenovo.oaid.AvatarHelper;
import com.lenovo.oaid.EventData;
import com.lenovo.oaid.ServerReportBiz;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.IdentifyObjectModule;
import unnamed.SmartConnectModule;
import unnamed.DialogTitleItem;
import unnamed.ChatController;
import unnamed.SpeakCallback;
import unnamed.NetworkSkill;
import unnamed.RandomAnswerSkill;
import unnamed.SkillResult;
import unnamed.BaseSkill;
import unnamed.CallModule;
import unnamed.CompanionAigcDialog;
import unnamed.CompanionImageView;
import unnamed.SmsFlow;
import unnamed.Priority;
import unnamed.ThreadPool;

/**
 * The single constant INIT makes this a process-wide singleton, so every caller shares the fields
 * below.
 */
public enum WithNluBiz {
    INIT;
    private static final String TAG = "WithNluBiz";
    /**
     * Last result produced by a skill. It is set after each executed turn (on a pool thread for
     * multi-turn turns) and read by getDlgAigcCurQaId and getCurDialogId.
     */
    private SkillResult curAbsDialog;
    /**
     * Built once by initRule from the first context passed in, then handed to every NLU request.
     */
    private WithNLPAdapter mNluAdapter;
    /**
     * Key under which the current multi-turn skill asked its last question; it is passed to the
     * skill's handleAsrResult and compared with "$contact". It becomes null for each new NLU
     * request and an empty string when endCurrentModSession finishes this class's module.
     */
    private String mRequstKey;
    /**
     * Last skill that reported itself multi-turn. It stays here after it finishes, so routing
     * checks gameState.isFinished() rather than null.
     */
    private BaseSkill currModule;

    /**
     * True only while the remembered skill is multi-turn; whether it has finished is not checked.
     */
    public boolean isMultiModule() {
        return currModule != null && currModule.isMultiModule();
    }

    /**
     * The value holds until handleASRResult sends a query to the NLU or endCurrentModSession
     * finishes the module.
     */
    public void setRequstKey(String mRequstKey) {
        this.mRequstKey = mRequstKey;
    }

    /**
     * Result sink for handleASRResult. onSuccess may run on the caller's thread, inside
     * WithNluNetBiz's callback, or on a ThreadPool worker, and may receive null when no dialog was
     * produced.
     */
    public interface NluCallBack {
        void onSuccess(SkillResult builder);

        void onTakePhoto();
    }

    /**
     * Filled by putNluHistory; any non-Intent turn empties it, so it only holds an unbroken run of
     * Intent turns.
     */
    private JSONArray nlpJsonArray = new JSONArray();

    /**
     * Describes the current turn only: each putParsedSkill call replaces it, and it stays empty
     * unless the operation is one of the two picture operations.
     */
    private JSONObject parsedSkillJson = new JSONObject();
    /**
     * Chat entries appended in user-then-assistant pairs by putChatHistory.
     */
    private JSONArray chatJsonArray = new JSONArray();
    /**
     * Question/answer list for one image id: even indexes hold user entries, odd ones assistant
     * entries, and only the first entry carries the image id under "file".
     */
    private JSONArray imageJsonArray = new JSONArray();
    // 记录前一次的imageId
    private String lastImageId;

    /**
     * Returns the live array, not a copy, so callers see later appends; after clearAllHistory it
     * returns null until putChatHistory recreates it.
     */
    public JSONArray getChatHisJson(){
        return chatJsonArray;
    }

    /**
     * Builds a new array holding only the newest Intent turn: with 3 stored turns startIndex is 2
     * and one item is copied, and with none, or a null array after clearAllHistory, an empty array
     * comes back.
     */
    public JSONArray getNlpJsonArray(){
        JSONArray subArray = new JSONArray();

        // 检查原始JSONArray是否为null或长度为0
        if (nlpJsonArray != null && nlpJsonArray.length() > 0) {
            try {
                int originalLength = nlpJsonArray.length();
                // 只截取最后一条记录
                int startIndex = Math.max(0, originalLength-1);
                Log.i(TAG, "requestXTNlu history=" + originalLength +" startIndex="+ startIndex);

                // 将截取的数据添加到subArray中
                for (int i = startIndex; i < originalLength; i++) {
                    subArray.put(nlpJsonArray.get(i));
                }
            } catch (Exception e) {
                Log.d(TAG, "create chatJsonArray get Exception:"+e);
            }
        }

        Log.d(TAG, "chatJsonArray:"+subArray.toString());
        return subArray;
    }

    // 点家拍照的问答缓存
    public JSONArray getImageHisJson(String content, String imageId) {
        // Records a user question for the image and returns the live array. A blank question
        // becomes a single space, so only a missing image id returns early, and then the array
        // comes back untouched and may be null after clearAllHistory.
        try {
            if(TextUtils.isEmpty(content)) content = " ";
            if(TextUtils.isEmpty(imageId) || TextUtils.isEmpty(content)) return imageJsonArray;

            // A null array or a different image id starts a new list bound to this id.
            if(imageJsonArray == null){
                imageJsonArray = new JSONArray();
                lastImageId = imageId;
            }else{
                if(!TextUtils.equals(lastImageId, imageId)){//证明是新的点家
                    imageJsonArray = new JSONArray();
                    lastImageId = imageId;
                }
            }

            // Even length means the last question was answered or none exists, so a new user entry
            // is appended; its content is the JSON text of {"input": ...}, not a nested object.
            if(imageJsonArray.length()%2 == 0){
                JSONObject userObject = new JSONObject();
                JSONObject userContent = new JSONObject();
                userContent.put("input", content);
                userObject.put("content",userContent.toString());
                userObject.put("role", "user");

                // Only the conversation's first entry carries the image id.
                if(imageJsonArray.length() == 0){
                    JSONArray fileUrlList = new JSONArray();
                    fileUrlList.put(imageId);
                    userObject.put("file", fileUrlList);
                }
                imageJsonArray.put(userObject);
            }else{
                // Odd length means the last question is still unanswered, so it is replaced rather
                // than stacked: with 3 entries the open one is removed, leaving 2, and the new
                // question becomes entry 3 without a file; with 1 entry the list empties, so the
                // replacement carries the file again.
                if(imageJsonArray.length() > 0) {
                    // 更新最后一个问答，删除之前的问题
                    imageJsonArray.remove(imageJsonArray.length() - 1);
                    JSONObject userObject = new JSONObject();
                    JSONObject userContent = new JSONObject();
                    userContent.put("input", content);
                    userObject.put("content", userContent.toString());
                    userObject.put("role", "user");

                    if(imageJsonArray.length() == 0){
                        JSONArray fileUrlList = new JSONArray();
                        fileUrlList.put(imageId);
                        userObject.put("file", fileUrlList);
                    }
                    imageJsonArray.put(userObject);
                }
            }

            Log.d(TAG, "message: getImageHisJson="+ imageJsonArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return imageJsonArray;
    }

    /**
     * Recreates the array after clearAllHistory; unlike getImageHisJson it never changes
     * lastImageId.
     */
    public JSONArray getImageJsonArray(){
        if(imageJsonArray == null){
            imageJsonArray = new JSONArray();
        }
        return imageJsonArray;
    }

    /**
     * Takes the question id from the last dialog when it is a companion AIGC dialog or an image
     * page; any other dialog, or none, falls back to ServerReportBiz's previous QA id.
     */
    public String getDlgAigcCurQaId() {
        if (curAbsDialog != null) {
            if (curAbsDialog instanceof CompanionAigcDialog) {
                return ((CompanionAigcDialog) curAbsDialog).getCurrentQuestionId();
            } else if (curAbsDialog instanceof CompanionImageView) {
                return ((CompanionImageView) curAbsDialog).getQaIdForPage();
            }
        }
        return ServerReportBiz.INIT.preQAId;
    }

    /**
     * Refreshes parsedSkillJson first, then keeps the turn only when its focus is "Intent"; any
     * other focus clears the NLU history. Failures are caught and only printed.
     */
    public void putNluHistory(String content, XTNluBean nluBean) {
        try {
            if (TextUtils.isEmpty(content)) return;

            putParsedSkill(content, nluBean);

            String operation = nluBean.getData().getOperation();
            String focus = nluBean.getData().getFocus();
            // A missing data block or intent list gives an empty "intend" array below rather than
            // an error.
            List<String> intentList = nluBean.getData() == null || nluBean.getData().getIntend() == null? null : nluBean.getData().getIntend().getIntend();

            if (TextUtils.equals("Intent", focus)) {
                JSONObject nlpJson = new JSONObject();
                nlpJson.put("q", content);
                nlpJson.put("focus", focus);
                nlpJson.put("operation", operation);
                JSONArray intentJson = new JSONArray();
                if(intentList != null){
                    for(String item : intentList){
                        intentJson.put(item);
                    }
                }

                nlpJson.put("intend", intentJson);
                if (nlpJsonArray == null) {
                    nlpJsonArray = new JSONArray();
                }
                nlpJsonArray.put(nlpJson);

                Log.d(TAG, "打印nlpHistory:" + nlpJsonArray.toString());
                Log.d(TAG, "putNlpHistory operation=" + operation);
                Log.d(TAG, "putNlpHistory intend string=" + intentJson.toString());
            } else {
                clearNlpHistory();
                Log.d(TAG, "clearNlpHistory operation=" + operation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 只记录当前轮的问答信息
    public void putParsedSkill(String content, XTNluBean nluBean){
        // Replacing the object first means any other operation, or a null bean, leaves an empty
        // result, so a picture skill from an earlier turn is not reported for this one.
        try{
            parsedSkillJson = new JSONObject();
            if(nluBean != null && nluBean.getData() != null){
                String operation = nluBean.getData().getOperation();
                if(TextUtils.equals(
                        operation,
                        MODULES.OPERATION_MODULES.device_assistant_mobile_identify_objects.getOperation())
                        || TextUtils.equals(
                        operation,
                        MODULES.OPERATION_MODULES.device_assistant_mobile_navigation_set_route_by_picture.getOperation())){

                    parsedSkillJson.put("action", nluBean.getData().getAction());
                    parsedSkillJson.put("focus", nluBean.getData().getFocus());
                    parsedSkillJson.put("operation", operation);
                    parsedSkillJson.put("queryText", content);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 只记录当前轮的问答信息
    public void putParsedSkill(String content, String operation){
        // Same filter as the bean variant, for callers that only have the operation; action and
        // focus are not recorded.
        try{
            parsedSkillJson = new JSONObject();
            if(TextUtils.equals(operation, MODULES.OPERATION_MODULES.device_assistant_mobile_identify_objects.getOperation())
                    || TextUtils.equals(operation, MODULES.OPERATION_MODULES.device_assistant_mobile_navigation_set_route_by_picture.getOperation())){

                parsedSkillJson.put("operation", operation);
                parsedSkillJson.put("queryText", content);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 只返回点家的场景的skill解析结果
    public JSONObject getParsedSkill(String content, String sessionId){
        // An empty query with a session id forces identify-objects into the stored object. The
        // returned object is the shared field itself, so this write persists until the next
        // putParsedSkill.
        try{
            if(TextUtils.isEmpty(content) && !TextUtils.isEmpty(sessionId)) {
                if(parsedSkillJson == null)  parsedSkillJson = new JSONObject();
                parsedSkillJson.put("operation", MODULES.OPERATION_MODULES.device_assistant_mobile_identify_objects.getOperation());
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        return parsedSkillJson;
    }

    // 记录聊天问答历史
    public void putChatHistory(String content, String answer) {
        try {
            // Both sides must be non-empty, so entries are added in pairs and the length stays
            // even.
            if(TextUtils.isEmpty(content) || TextUtils.isEmpty(answer)) return;
            if(chatJsonArray == null)  chatJsonArray = new JSONArray();
            JSONObject userObject = new JSONObject();
            userObject.put("content",content);
            userObject.put("role", "user");
            chatJsonArray.put(userObject);

            JSONObject answerObject = new JSONObject();
            answerObject.put("content", answer);
            answerObject.put("role", "assistant");
            chatJsonArray.put(answerObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 点家
    public void putImageHistory(String answer) {
        // Adds the answer only when the newest entry is an unanswered user question (odd length,
        // role "user"). That makes the length even, so the next getImageHisJson call opens a new
        // question instead of replacing one.
        try {
            if(imageJsonArray != null && imageJsonArray.length() > 0) {
                if (imageJsonArray.length() % 2 == 0) return;
                if(TextUtils.isEmpty(answer)) return;

                JSONObject answerObject = imageJsonArray.optJSONObject(imageJsonArray.length()-1);
                String role = answerObject.optString("role");

                if(!TextUtils.equals(role, "user"))return;

                answerObject = new JSONObject();
                answerObject.put("content", answer);
                answerObject.put("role", "assistant");
                imageJsonArray.put(answerObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearNlpHistory() {
        nlpJsonArray = new JSONArray();
    }

    public void clearChatHistory(){
        chatJsonArray = new JSONArray();
    }

    public void clearImageHistory(){
        imageJsonArray = new JSONArray();
    }

    public void clearParsedSkill(){
        parsedSkillJson = new JSONObject();
    }

    /**
     * Nulls the fields instead of emptying them, then calls WithNluNetBiz's release.
     * putNluHistory, putChatHistory, getImageHisJson, getImageJsonArray, getParsedSkill and
     * getNlpJsonArray cope with null, while getChatHisJson returns it as is.
     */
    public void clearAllHistory(){
        if(chatJsonArray != null) chatJsonArray = null;
        if(imageJsonArray != null) imageJsonArray = null;
        if(nlpJsonArray != null) nlpJsonArray = null;
        if(parsedSkillJson != null) parsedSkillJson = null;
        WithNluNetBiz.INIT.release();
    }

    /**
     * A live multi-turn skill that accepts the query runs on the pool; otherwise the query goes to
     * the NLU and the chosen skill runs inside the network callback. imaPath goes both to the NLU
     * and to an identify-objects skill. A null context object returns at once, and exceptions
     * thrown here are only logged.
     */
    public void handleASRResult(final ChatController ast, final String query,
                                final String imaPath, boolean isWakeUp, final NluCallBack nluCallBack) {

        Log.w(TAG, "handleASRResult  query: " + query);
        if (null == ast) {
            return;
        }

        try {


            if (ast instanceof WithAstContext) {
                ((WithAstContext) ast).setContinueChat(true);
            }
            // While an unfinished call or SMS flow is waiting for "$contact", the query becomes its
            // contact parameter, in the form of the NLU's contacts result that both flows read.
            // This happens before the module handles the query.
            if (currModule != null
                    && "$contact".equalsIgnoreCase(mRequstKey)
                    && (currModule instanceof CallModule || currModule instanceof SmsFlow)
                    && !currModule.gameState.isFinished()) {
                currModule.resetParm("contactObj", new JSONObject().put("result", new JSONObject().put("focus", "contacts")
                        .put("object", new JSONArray().put(new JSONObject().put("name", query)))).toString());
            }
            // A finished or absent skill, or one whose handleAsrResult returns false, falls
            // through to a new NLU request.
            if (null != currModule && !currModule.gameState.isFinished()) {
                if (currModule.handleAsrResult(ast, query, mRequstKey)) {// 有多轮对话
                    // The skill runs off the caller's thread (the main one for typed words), as
                    // the turns that the NLU answers run.
                    final BaseSkill module = currModule;
                    ThreadPool.getInstance().execute(Priority.HIGH, () -> {
                        try {
                            SkillResult result = module.execute(ast);
                            // curAbsDialog is written from the worker thread here.
                            curAbsDialog = result;
                            nluCallBack.onSuccess(result);
                        } catch (Exception e) {
                            Log.w(TAG, "catched: " + e.getMessage());
                        }
                    });
                    return;
                }
            }
            // Leaving the current skill: the context's module is reset to none before the NLU
            // picks a new one.
            if (ast instanceof WithAstContext && null != currModule) {
                WithAstContext withmAst = null;
                withmAst = (WithAstContext) ast;
                withmAst.changeModule(null, "", "");
                withmAst.setContinueChat(true);
            }

            // A new request: the key that an earlier skill asked under is dropped, as the main chat drops it.
            mRequstKey = null;
            // Must run before queryNluResult, which receives mNluAdapter and would otherwise get
            // null on the first request.
            initRule(ast.getContext());
            WithNluNetBiz.INIT.queryNluResult(ast, query, imaPath, mNluAdapter, isWakeUp, new WithNluNetBiz.NluCallBack() {

                @Override
                public void onSuccess(BaseSkill builder) {
                    try {
                        // Both substitutes get the raw query under "rule_raw". For example, a
                        // NetworkSkill chosen while getNetworkType() returns 1 is replaced, while
                        // the same skill at type 0 runs as chosen.
                        if (builder instanceof NetworkSkill && ast.getNetworkType() != 0) {
                            // 网络类型非0时命中网络技能，改用默认技能
                            RandomAnswerSkill absModuleBuilder = new RandomAnswerSkill();
                            builder = absModuleBuilder;
                            builder.extras.putExtra("rule_raw", query);
                        } else if (builder == null) {
                            // 模组命中为空，使用默认技能
                            RandomAnswerSkill absModuleBuilder = new RandomAnswerSkill();
                            builder = absModuleBuilder;
                            builder.extras.putExtra("rule_raw", query);
                        }

                        if (builder instanceof IdentifyObjectModule) {
                            builder.resetParm("key_imagepath", imaPath);
                        }
                        if (ast instanceof WithAstContext) {
                            // Compared with this class's module, so a repeated multi-turn skill
                            // does not switch the context again.
                            if(currModule != builder){
                                ((WithAstContext) ast).changeModule(builder, query, imaPath);
                            }
                        }

                        // Only multi-turn skills replace currModule; a single-turn result leaves
                        // the earlier, possibly finished, skill in place.
                        if (builder.isMultiModule()) {// 多轮模组记录为当前模组
                            currModule = builder;
                        }

                        builder.trackEvent();
                        // Skills that need no recognition are blocked on a secure locked screen.
                        // The user gets a shown and spoken prompt, keyguard dismissal is requested
                        // on Android 8.0 and later (casting the context to Activity), the
                        // companion screen closes once speech ends, and the skill never executes.
                        if(!builder.needsRecognition()) {
                            if(SystemStateUtil.isKeyguardSecureAndLocked(ast.getContext())) {
                                Log.d(TAG, "in keyguard secure: ");
                                DialogTitleItem item = new DialogTitleItem("请先解锁");
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    KeyguardManager keyguardManager = (KeyguardManager) ast.getContext().getSystemService(Context.KEYGUARD_SERVICE);
                                    keyguardManager.requestDismissKeyguard((Activity) ast.getContext(), null);
                                }
                                nluCallBack.onSuccess(item);
                                ast.speak("请先解锁", false, new SpeakCallback() {
                                    @Override
                                    public void onDone() {
                                        if(ast.getContext() instanceof CompanionActivity) {
                                            ((CompanionActivity) ast.getContext()).finish();
                                        }
                                    }

                                    @Override
                                    public void onCancelled() {
                                    }

                                    @Override
                                    public void onError(int errorCode) {
                                        Log.d(TAG, "in keyguard secure onError  " + errorCode);
                                    }
                                });
                                return;
                            }else{
                                // Otherwise the lock screen is dismissed before the skill runs.
                                SystemStateUtil.dismissKeyguard(ast.getContext());
                            }
                        }
                        if(ast instanceof WithAstContext) {
                            ((WithAstContext) ast).setContinueChat(true);
                        }
                        AvatarHelper.trackEvent("User_interaction", "Information_output",EventData.Param.chatOutput(builder,true));
                        // The result may be null. A SmartConnectModule that yields none is retried
                        // as a companion skill parsed from the same query, and the callback still
                        // gets null if that also yields nothing.
                        curAbsDialog = builder.execute(ast);
                        // 未生成对话时按陪伴模组重新解析
                        if(builder instanceof SmartConnectModule && curAbsDialog == null){
                            IModule module = AIGCAdapter.parseCompanionModule(query, null);
                            if(module != null && module instanceof BaseSkill) {
                                BaseSkill absModuleBuilder = (BaseSkill) module;
                                curAbsDialog = absModuleBuilder.execute(ast);
                            }
                        }
                        nluCallBack.onSuccess(curAbsDialog);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onTakePhoto() {
                    nluCallBack.onTakePhoto();

                }

                @Override
                public void onEndImageNlu() {
                }

            });
        } catch (Exception e) {
            Log.w(TAG, "catched: " + e.getMessage());
        }
    }

    /**
     * The module session is ended while currModule is still set; only then are the histories and
     * the module dropped.
     */
    public void release() {
        endCurrentModSession();
        clearAllHistory();
        currModule = null;
    }

    /**
     * Finishes both the network layer's current skill and this class's remembered one, which can
     * be different objects. The request key is reset only when this class's own module was still
     * running.
     */
    public void endCurrentModSession() {
        if (getCurModule() != null && getCurModule().gameState != null
                && !getCurModule().gameState.isFinished()) {
            getCurModule().gameState.setFinished(true);
        }
        if (currModule != null && currModule.gameState != null
                && !currModule.gameState.isFinished()) {
            currModule.gameState.setFinished(true);
            mRequstKey = "";
        }
    }

    /**
     * Dialog ids must be decimal text, since Long.parseLong throws otherwise and nothing here
     * catches it. With no dialog yet, the current time in milliseconds is returned.
     */
    public long getCurDialogId() {
        if (curAbsDialog != null) {
            return Long.parseLong(curAbsDialog.getDialogId());
        }
        return System.currentTimeMillis();
    }

    /**
     * Closes the network connection first, then cancels the network layer's current skill, not
     * this class's currModule.
     */
    public void stopTask() {
        WithNluNetBiz.INIT.stopConnection();
        if (WithNluNetBiz.INIT.getCurrModule() != null) {
            Log.d(TAG, "stopTask:" + WithNluNetBiz.INIT.getCurrModule());
            WithNluNetBiz.INIT.getCurrModule().cancel();
        }
    }

    /**
     * Reads WithNluNetBiz's module, which need not be the currModule field used for multi-turn
     * routing.
     */
    public BaseSkill getCurModule() {
        return WithNluNetBiz.INIT.getCurrModule();
    }

    public SkillResult getCurDialog() {
        return curAbsDialog;
    }

    /**
     * The body runs once: the adapter is built from the first context passed in, and later
     * contexts are ignored. The adapter is registered with RuleFormater and the rule table is
     * installed before any NLU request uses them.
     */
    private void initRule(Context context) {
        if (mNluAdapter == null) {
            mNluAdapter = new WithNLPAdapter(context, App.instance);
            RuleFormater.setAbsRuleAdapter(mNluAdapter);
            // The skills by rule name (the companion's chat is "companionAigc"), as the main chat installs them.
            MODULES.setMODULES(BaseSkill.ruleConfig);
        }
    }


}
