/*
 * Asks the user to confirm before another skill's action leaves a game, then either drops that
 * action or carries it out. On the first run, execute shows and speaks a prompt with a tappable
 * "继续", sets the controller's request key to "confirm", and restarts recognition once speech ends.
 * A later execute reads the reply from the "confirm" extra and sorts it into cancel, continue or
 * unclear. Continuing, by reply or by tap, goes through taskAfterContinue, which acts on the
 * source skill according to its skill type. askCount limits how often an unclear reply is asked
 * about again.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.menu_assistant.MainEntryActivity;
import com.lenovo.menu_assistant.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmExitSkill extends BaseSkill {
    public ChatController answerer;
    public static final String[] CONFIRM_WORDS = {"确定", "确认", "继续", "继续执行"};
    public static final String[] CANCEL_WORDS = {"取消", "不确定", "算了吧", "退下吧", "不要了", "不执行了"};
    public BaseSkill sourceSkill;
    /**
     * Counts unclear replies in a row. It goes back to 0 when the second one makes the skill give
     * up.
     */
    public int askCount = 0;
    /**
     * Holds the most recent prompt card that execute appended.
     */
    public DialogTitleItem lastAnswer;
    public boolean confirmShown = false;

    /**
     * With cancelled cleared, whether the first execute shows the prompt depends only on whether a
     * "confirm" extra is present.
     */
    public ConfirmExitSkill(BaseSkill sourceSkill) {
        tag = "MdGameAsk";
        this.sourceSkill = sourceSkill;
        gameState.cancelled = false;
    }
    /**
     * Returns the cancel text "已取消" only when all of these hold: code is 6, the game state is not
     * active as read after reset, no "confirm" reply is stored, and the controller is still
     * waiting on the "confirm" key. Otherwise it returns null. The request key is cleared on both
     * paths, so a second call with the same state returns null.
     */
    public String checkCancelled(ChatController chatController, int code, boolean flag) {
        String stringExtra = this.extras.getStringExtra("confirm");
        this.gameState.reset();
        if (this.gameState.isActive() || 6 != code || !StringUtil.isEmpty(stringExtra) || !"confirm".equals(chatController.getRequestKey())) {
            chatController.setRequestKey("");
            return null;
        }
        this.gameState.reset();
        chatController.setRequestKey("");
        return "已取消";
    }

    /**
     * Runs in two phases keyed on the "confirm" extra. Without it, or after a cancel, execute
     * prompts; with it, execute handles the reply. It stores the controller in answerer, which
     * taskAfterContinue relies on. It returns a card only on the cancel path and null everywhere
     * else.
     */
    @Override
    public SkillResult execute(final ChatController chatController) throws Exception {
        this.answerer = chatController;
        Log.d(this.tag, "execute: ");
        String stringExtra = this.extras.getStringExtra("confirm");
        if (this.gameState.cancelled || stringExtra == null) {
            SpannableString ttsSpannable = getTTSSpannableStr();
            // checkCancelled compares against this same key.
            chatController.setRequestKey("confirm");
            this.gameState.cancelled = false;
            this.confirmShown = true;
            String ttsText = ttsSpannable.toString();
            DialogTitleItem dialogTitleItem = new DialogTitleItem(ttsSpannable);
            this.lastAnswer = dialogTitleItem;
            chatController.appendAnswer(dialogTitleItem);
            // Clearing the cards and restarting recognition are posted to the main looper from
            // onDone, so they run on the UI thread once the prompt has been spoken. If speech is
            // cancelled or fails, the callbacks only log and recognition is not restarted.
            chatController.speak(ttsText, false, new SpeakCallback() {
                @Override
                public void onCancelled() {
                    Log.d(ConfirmExitSkill.this.tag, "onCancelled: ");
                }

                @Override
                public void onError(int i) {
                    Log.d(ConfirmExitSkill.this.tag, "onError: ");
                }

                @Override
                public void onDone() {
                    Log.d(ConfirmExitSkill.this.tag, "onDone: ");
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Log.d(ConfirmExitSkill.this.tag, "run: ");
                                chatController.clearCards();
                                chatController.startRecognize(true, false, "game_quit_confirm");
                            } catch (Exception e) {
                                Log.e(ConfirmExitSkill.this.tag, "onDone error: " + e.getMessage());
                            }
                        }
                    });
                }
            });
        } else {
            // Index 0 takes the cancel path and 1 the continue path. Both -1 and 2 fall through to
            // the re-ask logic below, and any other index returns null without changing state.
            int findIndex = CommandMatcher.findIndex(stringExtra, 14);
            if (findIndex != -1) {
                if (findIndex == 0) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            chatController.clearCards();
                        }
                    });
                    chatController.speak("已取消", false);
                    chatController.setRequestKey((String) null);
                    // Setting cancelled and removing the reply makes the next execute show a fresh
                    // prompt instead of reading this reply again.
                    this.gameState.cancelled = true;
                    Log.d(this.tag, "已取消: ");
                    this.extras.removeExtra("confirm");
                    return new DialogTitleItem("已取消");
                } else if (findIndex == 1) {
                    // The reply is removed before continuing, so a later execute does not act on
                    // it a second time.
                    this.extras.removeExtra("confirm");
                    taskAfterContinue();
                    return null;
                } else if (findIndex != 2) {
                    return null;
                }
            }
            // The first unclear reply (askCount becomes 1) asks again through requestParam. The
            // second (askCount 2) resets the count, marks the round cancelled and clears the
            // request key, so the next run starts over with the full prompt.
            int i = this.askCount + 1;
            this.askCount = i;
            if (i < 2) {
                this.gameState.cancelled = false;
                chatController.appendAnswer(new DialogTitleItem("请说继续或取消"));
                requestParam(chatController, "confirm", "请说继续或取消");
            } else {
                this.askCount = 0;
                this.gameState.cancelled = true;
                chatController.appendAnswer(new DialogTitleItem("你难住我了，换个说法吧。"));
                chatController.setRequestKey("");
                chatController.speak("你难住我了，换个说法吧。", false);
            }
        }
        return null;
    }

    /**
     * Builds the prompt as the source skill's action followed by "将跳出游戏，确定要继续吗？". The action is
     * picked by the source skill's class, and it is empty for an unlisted class, an unmatched
     * value or a JSON error. For example, a LaunchAppSkill whose $app is "京东" yields
     * "打开京东将跳出游戏，确定要继续吗？".
     */
    public final SpannableString getTTSSpannableStr() {
        String action;
        Log.d(this.tag, "getTTSSpannableStr: ");
        BaseSkill baseSkill = this.sourceSkill;
        if (baseSkill instanceof SmsFlow) {
            action = "发短信";
        } else if (baseSkill instanceof IntentDirectSkill) {
            try {
                // A non-empty gameTip replaces the whole action. Otherwise the action is "打开" plus
                // appName, and a missing appName leaves just "打开", since optString gives "".
                JSONObject object = new JSONObject(baseSkill.extras.getStringExtra("object"));
                String appName = object.optString("appName");
                String gameTip = object.optString("gameTip");
                action = StringUtil.isEmpty(gameTip) ? "打开" + appName : gameTip;
            } catch (JSONException e) {
                Log.w(this.tag, "json exception: " + e.getMessage());
                action = "";
            }
        } else if (baseSkill instanceof LaunchAppSkill) {
            String stringExtra = baseSkill.extras.getStringExtra("$app");
            if ("支付宝".equals(stringExtra)) {
                action = "打开支付宝";
            } else if ("浏览器".equals(stringExtra)) {
                action = "打开浏览器";
            } else if ("手机淘宝".equals(stringExtra)) {
                action = "打开淘宝";
            } else if ("京东".equals(stringExtra)) {
                action = "打开京东";
            } else {
                action = "打开应用";
            }
        } else if (baseSkill instanceof OpenBrowserSkill) {
            try {
                // Only the title of the first final_result entry is checked. A missing array or
                // entry gives an empty title and so an empty action.
                JSONArray finalResult = new JSONObject(baseSkill.extras.getStringExtra("dataObj")).optJSONArray("final_result");
                JSONObject firstResult = finalResult == null ? null : finalResult.optJSONObject(0);
                String title = firstResult == null ? "" : firstResult.optString("title");
                if ("京东".equals(title)) {
                    action = "打开京东";
                } else if ("淘宝".equals(title)) {
                    action = "打开淘宝";
                } else {
                    action = "";
                }
            } catch (JSONException e) {
                Log.w(this.tag, "json exception: " + e.getMessage());
                action = "";
            }
        } else if (baseSkill instanceof FoodSkill) {
            action = "查看美食";
        } else if (baseSkill instanceof RentCarSkill) {
            action = "打车";
        } else if (baseSkill instanceof MapNavigationSkill) {
            action = "导航";
        } else if (baseSkill instanceof MdMusicSkill) {
            action = "播放音乐";
        } else if (baseSkill instanceof AccessibilityFlowTask) {
            try {
                // The "object" extra here is a JSON array whose first element holds "data".
                // getString throws when packageName is missing, and that exception is caught
                // below. Only the two listed package names produce an action.
                JSONObject data = new JSONArray(baseSkill.extras.getStringExtra("object")).optJSONObject(0).optJSONObject("data");
                String appAction = "";
                String packageName = data.getString("packageName");
                if ("com.tencent.mm".equals(packageName)) {
                    appAction = "打开微信";
                } else if ("com.tencent.mobileqq".equals(packageName)) {
                    appAction = "打开QQ";
                }
                action = appAction;
            } catch (JSONException e) {
                Log.w(this.tag, "json exception: " + e.toString());
                action = "";
            }
        } else {
            action = "";
        }
        String prefix = action + "将跳出游戏，确定要";
        SpannableString spannableString = new SpannableString(prefix + "继续吗？");
        // The clickable part is the two characters "继续" right after the prefix
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Log.i(ConfirmExitSkill.this.tag, "onClick: ");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ConfirmExitSkill.this.taskAfterContinue();
                    }
                }).start();
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setColor(AppContext.get().getResources().getColor(R.color.application_tts_color));
                textPaint.clearShadowLayer();
            }
        }, prefix.length(), prefix.length() + 2, 33);
        return spannableString;
    }

    /**
     * Needs answerer, which is set only in execute, and it stops speech first. Skill type 1 closes
     * the float window and starts MainEntryActivity with the source skill's "rule_raw" as the
     * query. FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
     * application context. Skill type 2 clears the cards, then runs the source skill's execute on
     * the calling thread and appends its result. A SystemSetHandler also unbinds its agent service
     * afterwards. Other types do nothing beyond stopping speech, and errors are only logged.
     */
    public final void taskAfterContinue() {
        Log.i(this.tag, "taskAfterContinue: ");
        this.answerer.stopTts();
        if (this.sourceSkill.getSkillType() == 1) {
            Log.d(this.tag, "taskAfterContinue: removing float window");
            FloatWindowManager.removeFloatWindow(this.answerer.getContext());
            Intent intent = new Intent();
            intent.setClass(AppContext.get(), MainEntryActivity.class);
            intent.putExtra("fromGame", true);
            intent.putExtra("isGameResult", true);
            intent.putExtra("query", this.sourceSkill.extras.getStringExtra("rule_raw"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.get().startActivity(intent);
            return;
        }
        if (this.sourceSkill.getSkillType() == 2) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ConfirmExitSkill.this.answerer.clearCards();
                }
            });
            try {
                SkillResult result = this.sourceSkill.execute(this.answerer);
                this.answerer.appendAnswer(result, false);
                BaseSkill baseSkill = this.sourceSkill;
                if (baseSkill instanceof SystemSetHandler) {
                    ((SystemSetHandler) baseSkill).unbindAgentService();
                }
            } catch (Exception e) {
                Log.e(this.tag, "execute mode error: " + e.getMessage());
            } catch (OutOfMemoryError oom) {
                Log.e(this.tag, "OOM: " + oom.getMessage());
            }
        }
    }

    /**
     * When a parameter has been requested, the recognized text is passed to resetParm under that
     * parameter's name and the input is reported as handled. Otherwise the base class decides.
     */
    @Override
    public boolean handleAsrResult(ChatController chatController, String strInput, String paramRequested) {
        Log.d(this.tag, strInput);
        if (!StringUtil.isEmpty(paramRequested)) {
            resetParm(paramRequested, strInput);
            return true;
        }
        return super.handleAsrResult(chatController, strInput, paramRequested);
    }
}
