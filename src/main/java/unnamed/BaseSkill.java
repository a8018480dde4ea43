package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lenovo.menu_assistant.MainEntryActivity;
import com.lenovo.menu_assistant.base.lv_module.IModule;
import com.lenovo.menu_assistant.bean.ShopOperation;

import java.util.HashMap;
import java.util.List;

/**
 * Base of every skill. A rule adapter makes a skill by its rule type (MODULES.generateModule, over
 * ruleConfig), fills extras through resetParm, and the chat runs execute, which answers with a
 * card (SkillResult) and speaks through the ChatController. A skill that asked the user something
 * gets the reply in handleAsrResult.
 */
public class BaseSkill implements IModule {
    /** Rule type (as the rule adapters name it) to the skill class that handles it. */
    public static HashMap<String, Class<? extends IModule>> ruleConfig = new HashMap<>();

    static {
        ruleConfig.put("systemset", SystemSetHandler.class);
        ruleConfig.put("scenarioReport", ScenarioReportMacro.class);
        ruleConfig.put("rent_car", RentCarSkill.class);
        ruleConfig.put("map", MapNavigationSkill.class);
        ruleConfig.put("calendar", CalendarRule.class);
        ruleConfig.put("call", CallModule.class);
        ruleConfig.put("query_contact", ContactQueryHandler.class);
        ruleConfig.put("sms", SmsFlow.class);
        ruleConfig.put("readsms", ReadSmsSkill.class);
        ruleConfig.put("launch_app", LaunchAppSkill.class);
        ruleConfig.put("browser", OpenBrowserSkill.class);
        ruleConfig.put("news", NewsIntentHandler.class);
        ruleConfig.put("smart_home", MdSmartHomeAction.class);
        ruleConfig.put("game", GameSoundSkill.class);
        ruleConfig.put("update_app", UpdateAppIntentHandler.class);
        ruleConfig.put("notify", NotifySkill.class);
        ruleConfig.put("alarm", AlarmHandler.class);
        ruleConfig.put("permission_manager", AuthorityModule.class);
        ruleConfig.put("uninstaller", UninstallIntentHandler.class);
        ruleConfig.put("intentDirect", IntentDirectSkill.class);
        ruleConfig.put("accessibilityOperation", AccessibilityFlowTask.class);
        ruleConfig.put("count_down", CountdownModule.class);
        ruleConfig.put("live_tv", LiveTvSkill.class);
        ruleConfig.put("audio_music", AudioMusicAction.class);
        ruleConfig.put("video", KeepTtsMode.class);
        ruleConfig.put("audio_book", AudioBookSkill.class);
        ruleConfig.put("music", MdMusicSkill.class);
        ruleConfig.put("aigc", AigcChatController.class);
        ruleConfig.put("companionAigc", CompanionChatController.class);
        ruleConfig.put("documents", DocChatModule.class);
        ruleConfig.put("weather", WeatherSkill.class);
        ruleConfig.put("translate", TranslateRule.class);
        ruleConfig.put("cookbook", CookbookRule.class);
        ruleConfig.put("flight", FlightSkill.class);
        ruleConfig.put("food", FoodSkill.class);
        ruleConfig.put("baike", BaikeHandler.class);
        ruleConfig.put("download_app", AppInstallModule.class);
    }

    /** The request: rule_raw, rule_text, rule_type, rule_name and the slots the adapter found. */
    public Intent extras = new Intent();
    /** The skill's name, also its log tag ("MdSms", ...). */
    public String tag = "BaseSkill";
    public GameState gameState = new GameState();
    public boolean visible = true;
    private boolean aigc;
    private boolean recommended = true;

    /**
     * Runs the skill and gives the card to show. This base answer, for a request a skill cannot
     * handle, is the random answer to the same request.
     */
    public SkillResult execute(ChatController controller) throws Exception {
        RandomAnswerSkill fallback = new RandomAnswerSkill();
        fallback.extras = extras;
        return fallback.execute(controller);
    }

    @Override
    public IModule resetParm(String key, String value) {
        extras.putExtra(key, value);
        return this;
    }

    public Intent getIntent() {
        return extras;
    }

    /**
     * The user's reply to a question this skill asked (requestKey names the question). True when
     * the skill took it and execute should run again.
     */
    public boolean handleAsrResult(ChatController controller, String result, String requestKey) {
        return false;
    }

    /**
     * What is left of answer to speak: the part after its spoken prefix, or, when answer doesn't
     * start with it, answer with spoken taken out.
     */
    public static String unspokenPart(String answer, String spoken) {
        return answer.startsWith(spoken) ? answer.substring(spoken.length()) : answer.replace(spoken, "");
    }

    /** Asks the user for a missing value: speaks the prompt and listens for the reply under key. */
    public void requestParam(ChatController controller, String key, String prompt) {
        controller.setRequestKey(key);
        controller.speak(prompt, true);
    }

    public int getPriority() {
        return 0;
    }

    /** 0: ordinary; otherwise it needs the user's confirmation while a game runs (1 navigation, 2 media). */
    public int getSkillType() {
        return 0;
    }

    public boolean isInteractive() {
        return false;
    }

    public boolean isAsync() {
        return false;
    }

    public boolean isStandalone() {
        return false;
    }

    public boolean isSupported() {
        return false;
    }

    public boolean isMultiModule() {
        return false;
    }

    public boolean needsRecognition() {
        return false;
    }

    public boolean requiresSpeech() {
        return false;
    }

    public boolean isHyperTextNeed() {
        return false;
    }

    /** True while the skill holds the session (a running flow); a restricted device then asks canSpeak. */
    public boolean isActive() {
        return false;
    }

    public boolean canSpeak() {
        return true;
    }

    public boolean isWaitingSpeak() {
        return false;
    }

    /** A reply that the skill speaks instead of its usual acknowledgement. */
    public String ttsOverride;

    /** Set on the "smith" device when a turn ends without waiting for the user's reply. */
    public boolean smithState;

    public void setSmithState(boolean smithState) {
        this.smithState = smithState;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** Set by cancel: the skill stops what it still has running and takes no more replies. */
    public volatile boolean cancelled = false;

    /** Stops work the skill still has running (the user cancelled or a new request came). */
    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** Hooks of the skills that speak a streamed answer themselves. */
    public void speak(String text) {
    }

    public void stopSpeak() {
    }

    public void onStreamText(String text) {
    }

    public void onQueryChanged(String query) {
    }

    /** Asks text as the user's next question in the chat (an answer's "query" operation). */
    public void sendQuery(String text) {
        Context context = AppContext.get();
        context.startActivity(new Intent(context, MainEntryActivity.class)
                .putExtra("query", text).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Shows the picture the answer is about; firstTime is true on its first showing in this answer. */
    public void openImage(Context context, ChatController controller, String imagePath, boolean firstTime) {
        if (context instanceof Activity) {
            new ImagePreviewDialog((Activity) context, imagePath).show();
        }
    }

    /** The picture answer's operations, with the picture they belong to. */
    public void setImageList(List<ShopOperation> operations, String imagePath, String imageId) {
    }

    @Override
    public void trackEvent() {
        AnalyticsReporter.trackEventWithValue("module", tag, "", 0);
    }

    @Override
    public void isAIGC(boolean isAIGC) {
        aigc = isAIGC;
    }

    @Override
    public boolean isAIGC() {
        return aigc;
    }

    @Override
    public boolean isRecommended() {
        return recommended;
    }

    @Override
    public void isRecommended(boolean isRecommended) {
        recommended = isRecommended;
    }
}
