/*
 * Decides when to show an app-wide NPS survey and per-feature satisfaction surveys, fetching their
 * configurations from the survey server and caching them per space code. The feature hooks raise a
 * usage counter and record lastOpCode; if that feature's config or detail is still missing they
 * request it, and the HTTP callbacks store the result and retry the dialog check, otherwise they
 * check at once. Both dialog checks give up unless MainActivity is top-resumed with no other
 * dialog showing, then build the dialog on the UI thread. Nothing in this class resets the
 * counters or cached configs, so a threshold once reached stays reached.
 */
package com.lenovo.menu_assistant.biz;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.menu_assistant.App;
import com.lenovo.menu_assistant.MainActivity;
import com.lenovo.menu_assistant.bean.NPSConfigResultBean;
import com.lenovo.menu_assistant.bean.NPSDetailResultBean;
import com.lenovo.menu_assistant.request.NpsConfigRequest;
import com.lenovo.menu_assistant.request.NpsSubmitRequest;

import unnamed.HttpClient;
import unnamed.FeatureSatisfactionDialog;
import unnamed.NpsSurveyDialog;
import unnamed.ParamUtils;
import unnamed.HttpResponse;
import unnamed.JsonCallback;

public class NpsBiz {
    /**
     * App code sent with every config request next to the space code.
     */
    private static final String NPS_APP_CODE = "phonext";
    /**
     * Space codes key each survey: SPACE_CODE_APP is the overall NPS held in scoreConfig, the
     * other three are per-feature satisfaction surveys with both a config and a detail.
     */
    public static final String SPACE_CODE_APP = "phonext1037";
    public static final String SPACE_CODE_AI_CHAT = "phonext1036";
    public static final String SPACE_CODE_AI_IMAGE = "phonext1035";
    public static final String SPACE_CODE_CHIT_CHAT = "phonext1034";
    public static final String TAG = "NpsBiz";
    /**
     * Minimum finished uses before a feature survey may show. For chat, the first chatFinished
     * only fetches config and detail, and the detail callback's check fails at 1 < 2; the second
     * call finds both cached and passes at 2 >= 2.
     */
    private static final int CHAT_COUNT = 2;
    private static final int IMAGE_CHAT_COUNT = 1;
    private static final int CHIT_CHAT_COUNT = 1;
    private FeatureSatisfactionDialog featureSatisfactionDialog;
    private NpsSurveyDialog npsRateDialog;

    private NPSConfigResultBean scoreConfig;

    private NPSConfigResultBean chatConfig;
    private NPSConfigResultBean imageAnalysisConfig;
    private NPSConfigResultBean chitChatConfig;

    /**
     * chitchatFinishedCount grows by the count passed to chitchatFinshed, the other two by one per
     * call.
     */
    private volatile int imageChatFinishedCount = 0;
    private volatile int chitchatFinishedCount = 0;
    public volatile int  chatFinishedCount = 0;

    /**
     * Space code of the most recent feature hook; it picks the config and detail the feature
     * dialog uses. Empty until the first hook runs, in which case both last-op lookups return
     * null.
     */
    private String lastOpCode = "";

    /**
     * Counts the use before checking and needs both config and detail; if either is missing the
     * config is fetched again, and its callback fetches the detail when the survey is a feature
     * one.
     */
    public void chatFinished() {
        chatFinishedCount++;
        lastOpCode = SPACE_CODE_AI_CHAT;
        if (chatConfig == null || chatConfigDetail == null) {
            getNpsConfig(App.getInstance(), SPACE_CODE_AI_CHAT);
        } else {
            checkAndShowFeatureDialog();
        }
    }

    public void imageAnalysisFinished() {
        imageChatFinishedCount++;
        lastOpCode = SPACE_CODE_AI_IMAGE;
        if (imageAnalysisConfig == null || imageAnalysisConfigDetail == null) {
            getNpsConfig(App.getInstance(), SPACE_CODE_AI_IMAGE);
        } else {
            checkAndShowFeatureDialog();
        }
    }

    /**
     * Adds count rather than one, so a single call can reach CHIT_CHAT_COUNT by itself.
     */
    public void chitchatFinshed(int count) {
        chitchatFinishedCount+=count;
        lastOpCode = SPACE_CODE_CHIT_CHAT;
        if (chitChatConfig == null || chitChatConfigDetail == null) {
            getNpsConfig(App.getInstance(), SPACE_CODE_CHIT_CHAT);
        } else {
            checkAndShowFeatureDialog();
        }
    }

    /**
     * Unknown codes, including the initial empty lastOpCode, give null.
     */
    private NPSConfigResultBean getConfigInfoBySpaceCode(String spaceCode) {
        switch (spaceCode) {
            case SPACE_CODE_AI_IMAGE:
                return imageAnalysisConfig;
            case SPACE_CODE_AI_CHAT:
                return chatConfig;
            case SPACE_CODE_CHIT_CHAT:
                return chitChatConfig;
            case SPACE_CODE_APP:
                return scoreConfig;
            default:
                break;
        }
        return null;
    }

    /**
     * Survey content fetched per feature from the bizKey URL; SPACE_CODE_APP has none, since its
     * NPS dialog is built from scoreConfig alone.
     */
    private NPSDetailResultBean chatConfigDetail = null;
    private NPSDetailResultBean chitChatConfigDetail = null;
    private NPSDetailResultBean imageAnalysisConfigDetail = null;
    private void setConfigDetailBySpaceCode(String spaceCode, NPSDetailResultBean data) {

        switch (spaceCode) {
            case SPACE_CODE_AI_IMAGE:{
                imageAnalysisConfigDetail = data;
                break;
            }
            case SPACE_CODE_AI_CHAT:{
                chatConfigDetail = data;
                break;
            }
            case SPACE_CODE_CHIT_CHAT:{
                chitChatConfigDetail = data;
                break;
            }
            default:
                break;
        }
    }

    private NPSDetailResultBean getLastOpConfigDetail() {
        switch (lastOpCode) {
            case NpsBiz.SPACE_CODE_AI_CHAT:
                return chatConfigDetail;
            case NpsBiz.SPACE_CODE_CHIT_CHAT:
                return chitChatConfigDetail;
            case NpsBiz.SPACE_CODE_AI_IMAGE:
                return imageAnalysisConfigDetail;
            default:
                break;
        }
        return null;
    }

    private NPSConfigResultBean getLastOpConfig() {
        return getConfigInfoBySpaceCode(lastOpCode);
    }

    private boolean hasNpsConfig(){
        return scoreConfig != null && scoreConfig.isNps();
    }
    /**
     * Each feature check needs a fetched config flagged as a feature survey and that feature being
     * the last one used.
     */
    private boolean hasChatConfig() {
        return chatConfig != null && chatConfig.isFeatureSatification() && SPACE_CODE_AI_CHAT.equals(lastOpCode);
    }

    private boolean hasImageAnalysisConfig() {
        return imageAnalysisConfig != null && imageAnalysisConfig.isFeatureSatification() && SPACE_CODE_AI_IMAGE.equals(lastOpCode);
    }

    private boolean hasChitchatConfig() {
        return chitChatConfig != null && chitChatConfig.isFeatureSatification() && SPACE_CODE_CHIT_CHAT.equals(lastOpCode);
    }

    /**
     * May run on network callback threads: every guard is evaluated on the calling thread and only
     * dialog creation moves to the UI thread, where an already-showing feature dialog blocks a
     * second one.
     */
    public void checkAndShowFeatureDialog() {
        if (MainActivity.activeInstance == null) {
            return;
        }
        if (!MainActivity.activeInstance.topResumed) {
            return;
        }
        if (EnergyBiz.INIT.isFreeEnergyDialogShowing()) {
            return;
        }
        if (MainActivity.activeInstance.isAnyDialogShowing()) {
            return;
        }
        // only the feature used last counts, and only once it reached its usage threshold
        boolean hasChats = (((hasChatConfig() && chatFinishedCount >= CHAT_COUNT) || (hasImageAnalysisConfig() && imageChatFinishedCount >= IMAGE_CHAT_COUNT)) || (hasChitchatConfig() && chitchatFinishedCount >= CHIT_CHAT_COUNT));
        if (!hasChats) {
            return;
        }
        // hasChats can only be true for the feature matching lastOpCode, so both lookups refer to
        // the feature that passed its threshold.
        NPSConfigResultBean npsConfig = getLastOpConfig();
        NPSDetailResultBean detailBean = getLastOpConfigDetail();
        // The detail can still be null when its request failed or is pending; no dialog shows
        // then, and the next hook for that feature refetches the config.
        if (npsConfig != null && detailBean != null) {
            MainActivity.activeInstance.runOnUiThread(() -> {
                if (featureSatisfactionDialog != null && featureSatisfactionDialog.isShowing()) {
                    return;
                }
                featureSatisfactionDialog = new FeatureSatisfactionDialog(MainActivity.activeInstance, npsConfig, detailBean);
                featureSatisfactionDialog.show();
            });
        }
    }

    /**
     * Requires a logged-in user with a non-empty id before any network use; a missing scoreConfig
     * starts a fetch and returns, and the fetch callback calls back here when the config is an NPS
     * survey. Reached from initInfo's pool thread as well as HTTP callbacks.
     */
    public void checkAndShowNpsDialog() {
        if (MainActivity.activeInstance == null) {
            return;
        }
        if (!MainActivity.activeInstance.topResumed) {
            return;
        }
        // isLogin may post a LoginExpiredEvent as a side effect of this check.
        if (!LenovoIDSdkBiz.INIT.isLogin(MainActivity.activeInstance) || TextUtils.isEmpty(LenovoIDSdkBiz.INIT.getUserId(MainActivity.activeInstance))) {
            return;
        }

        // Once scoreConfig is cached it is not fetched again, so every later call that passes the
        // guards shows the NPS dialog unless one is already showing.
        if (scoreConfig == null) {
            getNpsConfig(App.getInstance(), SPACE_CODE_APP);
            return;
        }
        if (EnergyBiz.INIT.isFreeEnergyDialogShowing()) {
            return;
        }
        if (MainActivity.activeInstance.isAnyDialogShowing()) {
            return;
        }

        if (!hasNpsConfig()) {
            return;
        }

        MainActivity.activeInstance.runOnUiThread(() -> {
            if (npsRateDialog != null && npsRateDialog.isShowing()) {
                return;
            }

            npsRateDialog = new NpsSurveyDialog(MainActivity.activeInstance, scoreConfig);
            npsRateDialog.show();
        });
    }

    /**
     * Lazy singleton created on the first getInstance call, with double-checked locking on the
     * class.
     */
    private static NpsBiz instance;

    public static NpsBiz getInstance() {
        if (instance == null) {
            synchronized (NpsBiz.class) {
                if (instance == null) {
                    instance = new NpsBiz();
                }
            }
        }
        return instance;
    }

    private NpsBiz() {
    }

    /**
     * Unlike the detail setter this also accepts SPACE_CODE_APP, into scoreConfig; unknown codes
     * are dropped.
     */
    private void setConfigInfoBySpaceCode(String spaceCode, NPSConfigResultBean data) {

        switch (spaceCode) {
            case SPACE_CODE_AI_IMAGE:{
                imageAnalysisConfig = data;
                break;
            }
            case SPACE_CODE_AI_CHAT:{
                chatConfig = data;
                break;
            }
            case SPACE_CODE_CHIT_CHAT:{
                chitChatConfig = data;
                break;
            }
            case SPACE_CODE_APP:{
                scoreConfig = data;
                break;
            }
            default:
                break;
        }
    }

    /**
     * Posts space and app codes to the survey info endpoint. A response is cached only when it has
     * data with a bizKey; then a feature survey goes on to fetch its detail, while an NPS survey
     * re-enters checkAndShowNpsDialog. Errors are only logged, leaving the config null so the next
     * hook or NPS check retries.
     */
    public void getNpsConfig(Context context, String space_code) {
        String json = new NpsConfigRequest(space_code, NPS_APP_CODE).toJson();
        String url = ParamUtils.SurveyUrls.server() + "/surveycontent/survey/mobileproduct/info";
        HttpClient.post(url).setJsonBody(json).execute(new JsonCallback<NPSConfigResultBean>(NPSConfigResultBean.class) {
            @Override
            public void onSuccess(HttpResponse t) {
                super.onSuccess(t);
                // Exceptions while handling the body are printed and dropped, leaving the earlier
                // cache state unchanged.
                try {
                    if (t.getBody() != null && t.getBody() instanceof NPSConfigResultBean) {
                        NPSConfigResultBean data = (NPSConfigResultBean) t.getBody();
                        data.spaceCode = space_code;
                        if (data.data != null && data.data.bizKey != null) {
                            setConfigInfoBySpaceCode(space_code, data);
                            if (data.isFeatureSatification()) {
                                getNpsDetails(space_code, data.data.bizKey);
                            } else if (data.isNps()) {
                                checkAndShowNpsDialog();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(HttpResponse t) {
                super.onError(t);
                Log.i(TAG, "getBluetoothType onError result:" + t.getMessage());
            }
        });
    }

    /**
     * Fetches survey content for bizKey, stores it under the feature's space code and rechecks the
     * feature dialog; for SPACE_CODE_APP the setter discards the detail but the check still runs.
     */
    public void getNpsDetails(String space_code, String bizKey) {
        String url = ParamUtils.SurveyUrls.buildSurveyUrl(bizKey);
        HttpClient.get(url).execute(new JsonCallback<NPSDetailResultBean>(NPSDetailResultBean.class) {
            @Override
            public void onSuccess(HttpResponse t) {
                super.onSuccess(t);
                try {
                    if (t.getBody() != null) {
                        if (t.getBody() instanceof NPSDetailResultBean) {
                            NPSDetailResultBean data = (NPSDetailResultBean) t.getBody();
                            setConfigDetailBySpaceCode(space_code, data);
                            checkAndShowFeatureDialog();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(HttpResponse t) {
                super.onError(t);
                Log.i(TAG, "getBluetoothType onError result:" + t.getMessage());
            }
        });
    }

    /**
     * Reports a survey answer; success is ignored and errors are only logged.
     */
    public void npsSubmit(NpsSubmitRequest request) {
        String url = ParamUtils.SurveyUrls.server() + "/surveycontent/survey/report";
        HttpClient.post(url).setJsonBody(request.toJson()).execute(new JsonCallback<String>(String.class) {
            @Override
            public void onSuccess(HttpResponse t) {
                super.onSuccess(t);
            }

            @Override
            public void onError(HttpResponse t) {
                super.onError(t);
                Log.i(TAG, "getBluetoothType onError result:" + t.getMessage());
            }
        });
    }

    /**
     * Maps a feature space code to a short function name; SPACE_CODE_APP and unknown codes give
     * "".
     */
    public String getfunctionBySpaceCode(String code) {
        switch (code) {
            case NpsBiz.SPACE_CODE_AI_IMAGE:
                return "ai_pic";
            case NpsBiz.SPACE_CODE_AI_CHAT:
                return "chat";
            case NpsBiz.SPACE_CODE_CHIT_CHAT:
                return "hi_chat";
            default:
                break;
        }
        return "";
    }

    /**
     * Dismisses whichever survey dialogs are showing but keeps the references, configs and
     * counters, so later checks can show them again.
     */
    public void releaseDialogs() {
        if (featureSatisfactionDialog != null && featureSatisfactionDialog.isShowing()) {
            featureSatisfactionDialog.dismiss();
        }

        if (npsRateDialog != null && npsRateDialog.isShowing()) {
            npsRateDialog.dismiss();
        }
    }
}
