/*
 * Handles game-mode voice commands in two ways: it toggles game features through the voice changer
 * service's switch commands, and it runs a multi-turn dialog that picks and applies a voice
 * effect. execute checks the network first. It then reads the "gameSound" preference: a saved
 * state value sends the utterance to a reply handler, and an empty value treats it as a new
 * command, which goes either to handleVoiceChange or to the commandKeys scan. Each follow-up
 * question saves a state such as gameSound_login or gameSound_gender, sets awaitingReply, and
 * restarts recognition with "game_chang_sound" once speech ends, so the answer comes back into
 * execute. Clickable prompt links share the static pendingCallback, which the span's onClick runs
 * once and then clears.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.base.lv_util.NetWorkUtils;
import com.lenovo.menu_assistant.receiver.AgentInfoReceiver;
import com.lenovo.menu_assistant.util.SystemStateUtil;
import com.syteza.game.service.aidl.VoiceChangerServiceUtil;
import com.syteza.game.service.aidl.command.complex.CommandUserInfo;
import com.syteza.game.service.aidl.command.noresult.CommandRenew;
import com.syteza.game.service.aidl.command.noresult.CommandSetEffect;
import com.syteza.game.service.aidl.command.noresult.CommandShowPanel;
import com.syteza.game.service.aidl.command.simple.CommandHandleSwitch;
import com.syteza.game.service.aidl.command.simple.CommandLogin;
import com.syteza.game.service.aidl.data.Effect;
import com.syteza.game.service.aidl.data.HandleSwitchResult;
import com.syteza.game.service.aidl.data.UserInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Inherits tag, gameState and extras from BaseSkill; extras carries the parsed slots read at the
 * top of execute: game, gameValue, timbre, operation, focus and rule_raw.
 */
public class GameSoundSkill extends BaseSkill {

    /**
     * Static, so every instance and every span built by buildClickableSpan share it. Each
     * clickable prompt stores its action here before it is shown, which replaces any earlier
     * action. A click on any link therefore runs whichever action was stored last.
     */
    public static ClickCallback pendingCallback;
    /**
     * Assigned at the start of every execute call. handleVoiceChange, the reply branches and the
     * click callbacks all read this field, so execute must have run on this instance before any of
     * them.
     */
    public VoiceChangerServiceUtil voiceService;
    /**
     * Compared against the game slot by substring, in array order, and the first key that game
     * contains wins. The index i of that key also selects commandNames[i] and switchCodes[i]. For
     * example, Network_UseWLAN is index 4, so its switch code is 15, the same code switchToWifi
     * sends.
     */
    public String[] commandKeys = {
            "Game_Accelerate",
            "GPUOverclock",
            "Game_ScreenRecord",
            "Network_Change",
            "Network_UseWLAN",
            "Network_UseCellularData",
            "ScreenTouch_Off",
            "ScreenTouch_On",
            "NoDisturbCall_On",
            "NoDisturbCall_Off",
            "NoDisturbNotification_On",
            "NoDisturbNotification_Off",
            "LightEffect_On",
            "LightEffect_Off",
            "Vibration_On",
            "Vibration_Off",
    };
    /**
     * Spoken feature names kept in the same order as commandKeys. They are used only for the "only
     * supported while gaming" reply; for example, index 1 produces 玩游戏时才支持超频.
     */
    public String[] commandNames = {
            "游戏加速",
            "超频",
            "高能回录",
            "切换网络",
            "切换到WiFi",
            "切换到4G",
            "打开防误触",
            "关闭防误触",
            "开启通话屏蔽",
            "关闭通话屏蔽",
            "开启通知屏蔽",
            "关闭通知屏蔽",
            "开启游戏光效",
            "关闭游戏光效",
            "打开临场振感",
            "关闭临场振感"
    };
    // 与 commandKeys 按索引对应的开关命令码
    public int[] switchCodes = {10, 11, 13, 14, 15, 16, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33};
    /**
     * Set on every loop pass in execute before any check runs, so when a key matches it holds that
     * key's index; the same call reads it right away for the name and switch code.
     */
    public int currentIndex; // 记录 switchCodes 的索引
    /**
     * The reply branches test it together with game_tts. When it is false and no saved prompt
     * exists, nothing can be re-asked, so the turn ends with 好的 or the can't-understand reply.
     */
    public boolean awaitingReply = false; // 是否等待用户回复

    /**
     * Filled by handleVoiceChange from the service and read only to get its Bundle of login,
     * membership, trial and last-effect data.
     */
    public UserInfo userInfo;
    /**
     * Parsed by handleVoiceChange from the cached preference list. The gender-reply branch of
     * execute searches it again on a later turn, so that branch depends on the list this instance
     * kept from the earlier call.
     */
    public JSONArray voiceList;


    /**
     * The tag value matches the literal "GameApp" that the static buildClickableSpan logs under,
     * since that method has no instance tag.
     */
    public GameSoundSkill() {
        tag = "GameApp";
        gameState.setFinished(true);
    }

    /**
     * Resets gameState, awaitingReply and the same three preference keys that clearVoicePrefs
     * clears, so the next execute takes the new-command path. gameSoundId is left as it was. The
     * method always returns null.
     */
    public String reset(ChatController controller, int localSessionId, boolean constraint) {
        // 初始化基本状态
        gameState.reset();

        // 重置特有状态
        awaitingReply = false; // 重置等待回复标志
        PrefsUtil.putString(controller.getContext(), "gameSound","");
        PrefsUtil.putString(AppContext.get(), "gameSoundName","");

        PrefsUtil.putString(AppContext.get(), "game_tts","");

        return null;
    }

    /**
     * Returns the DialogTitleItem shown as the reply. Its "txt" holds the spoken text, or it is
     * built from a clickable span for the login, pay and get prompts. The result is null when the
     * user accepts paying or claiming and the float window is removed.
     */
    @Override
    public SkillResult execute(ChatController controller) throws Exception {
       
       // Fetched on every turn before any branch runs, because the reply handlers and
       // handleVoiceChange call actions through this field.
       voiceService = VoiceChangerServiceUtil.getInstance();

        // location is the dialog state saved by the previous turn, for example gameSound_pay, and
        // an empty value means the utterance is a new command. tts is the question that was last
        // spoken, which is stored only after its speech finished.
        String location = PrefsUtil.getString(AppContext.get(), "gameSound","");
        String tts = PrefsUtil.getString(AppContext.get(), "game_tts","");
        Context context = controller.getContext();
        DialogTitleItem title = new DialogTitleItem(context);
        String game = extras.getStringExtra("game");
        String gameValue = extras.getStringExtra("gameValue");
        String timbre = extras.getStringExtra("timbre");
        String operation = extras.getStringExtra("operation");
        String focus = extras.getStringExtra("focus");
       
        // Runs before any pending dialog state is read, so a reply given while offline gets the
        // no-network message and leaves the saved state as it was for the next turn.
        if(NetWorkUtils.getNetworkType(context) == 0){
            title.put("txt", "当前无网络连接，请稍后再试。");
            title.put("rule_raw", extras.getStringExtra("rule_raw"));
            controller.speak("当前无网络连接，请稍后再试。");
            return title;
        }

        // Default success reply for the generic switch path near the end; a GPUOverclock command
        // replaces it with 已超频.
        String reply = "好的";
        // Any state value containing gameSound routes the utterance to the reply handlers, tried
        // in this order: gender, then change/last_change/gender, login, pay and get. A
        // gameSound_gender answer without 男 or 女 therefore falls to the second branch and is read
        // as a yes-or-no answer.
        if (!StringUtil.isEmpty(location) && location.contains("gameSound") ) {
            // parseGenderCode turns the answer into 2 for 女 or 1 otherwise. findMatchingVoice then
            // looks in voiceList for the timbre name saved by handleVoiceChange with that gender;
            // a hit applies its id and clears the state.
            if(!StringUtil.isEmpty(location) && location.contains("gameSound_gender") && (gameValue.contains("男") || gameValue.contains("女"))){
                // 用户回复了性别
                String gameSoundName = PrefsUtil.getString(AppContext.get(), "gameSoundName","");
                // 按用户性别匹配之前保存的音色
                JSONObject jsonObject = findMatchingVoice(parseGenderCode(gameValue), gameSoundName, voiceList);
                
                if(jsonObject != null) {
                    Log.i(tag, "gameChangeSound: 音色和男女声匹配");
                    int id = jsonObject.getInt("id");
                    voiceService.action(new CommandSetEffect(id));
                    Log.i(tag, "gameChangeSound: " + id);
                    controller.speakLocal("好的",null);
                    // 清空
                    clearVoicePrefs(controller.getContext());
                    title.put("txt", "好的");
                    return title;
                }
               
                // 音色和当前男女不匹配，反问
                if (!StringUtil.isEmpty(location) && location.contains("gameSound_gender")) {
                    String audio = "该音色仅支持" + oppositeGenderLabel(parseGenderCode(gameValue)) + "生，您是" + gameValue + "是否要继续打开";

                    title.put("txt", audio);
                    awaitingReply = true;
                    // Recognition restarts, and game_tts is saved, only in onDone. A cancelled or
                    // failed speech therefore leaves no stored prompt and no open microphone.
                    controller.speak(audio,false, new SpeakCallback() {
                        @Override
                        public void onDone() {
                            controller.startRecognize(true,false,"game_chang_sound");
                            PrefsUtil.putString(controller.getContext(), "game_tts",audio);
                        }

                        @Override
                        public void onCancelled() {
                        }

                        @Override
                        public void onError(int i) {

                        }
                    });
                    return title;
                }
           } else if(!StringUtil.isEmpty(location) && (location.contains("gameSound_change") || location.contains("gameSound_last_change") || location.contains("gameSound_gender"))){ // 是否继续打开不匹配的音色
               if ((gameValue.contains("是") || gameValue.contains("好的") || gameValue.contains("打开") || gameValue.contains("继续") || gameValue.contains("积蓄")) && !gameValue.contains("不")) { // 是
                   // gameSoundId was stored by handleVoiceChange when the question was asked; -400
                   // is the fallback when nothing was stored. The prefs are cleared after the
                   // effect is set.
                   int id = PrefsUtil.getInt(AppContext.get(), "gameSoundId", -400);

                   voiceService.action(new CommandSetEffect(id));
                   title.put("txt", "好的");
                   controller.speakLocal("好的",null);
               }else{ // 不是
                // With no question pending and no saved prompt, an answer containing 否 or 不 is
                // acknowledged, and any other answer gets the can't-understand reply. In both
                // cases the dialog state is cleared.
                if(!awaitingReply && StringUtil.isEmpty(tts)){
                    if(gameValue.contains("否") || gameValue.contains("不")){
                        title.put("txt", "好的");
                        controller.speakLocal("好的",null);
                    }else{
                        title.put("txt", "你难住我了，换个说法吧");

                        controller.speak("你难住我了，换个说法吧");
                    }
                    // 清空
                    clearVoicePrefs(controller.getContext());
                    return title;
                }

                // Otherwise any answer that is not a yes, including one with 不, repeats the saved
                // question one time. game_tts is emptied and awaitingReply reset, while the
                // gameSound state stays, so the next unclear answer lands here again and ends
                // through the branch above.
                title.put("txt", tts);

                PrefsUtil.putString(AppContext.get(), "game_tts","");

                controller.speak(tts, false, new SpeakCallback() {
                    @Override
                    public void onDone() {
                        controller.startRecognize(true,false,"game_chang_sound");
                    }

                    @Override
                    public void onCancelled() { }

                    @Override
                    public void onError(int i) { }
                });
                awaitingReply = false;
                return title;
               } 
               // 清空
               clearVoicePrefs(controller.getContext());

               return title;

           } else if(!StringUtil.isEmpty(location) && location.contains("gameSound_login")) { // 登录流程

                // A yes starts the service login flow and closes the float window. Control then
                // falls to the clearing step below, and the title is returned without any txt.
                if((gameValue.contains("好的") || gameValue.contains("是的") || gameValue.contains("要") || gameValue.contains("继续") || gameValue.contains("积蓄") || gameValue.contains("登录")) && !gameValue.contains("不")) { // 去登录
                    voiceService.action(new CommandLogin(), new VoiceChangerServiceUtil.ActionCallback<Boolean>() {
                        @Override
                        public void onCallback(Boolean aBoolean) {
                            Log.i(tag, "execute: 用户去登录" + aBoolean);
                        }
                    });
                    
                    // 去登录
                    Log.d(tag, "login, removing float window");
                    FloatWindowManager.removeFloatWindow(context);
                } else{ // 不去登录
                    // Same end-or-repeat rule as the change branch: with no pending question and
                    // no saved prompt the dialog ends; otherwise the login prompt is shown again
                    // once.
                    if(!awaitingReply && StringUtil.isEmpty(tts)){
                        if(gameValue.contains("否") || gameValue.contains("不")){
                            title.put("txt", "好的");
                            controller.speakLocal("好的",null);
                        }else{
                            title.put("txt", "你难住我了，换个说法吧");

                            controller.speak("你难住我了，换个说法吧");
                        }
                        // 清空
                        clearVoicePrefs(controller.getContext());
                        return title;
                    }

                    // The repeated prompt builds a new link for 登录, and the login action is
                    // registered again as pendingCallback so that this link runs it. The fixed
                    // question is spoken rather than tts, which here only decides whether to
                    // repeat.
                    SpannableString spannableString = buildClickableSpan(context, "使用变声需要先", "登录", "", controller);
                    title = new DialogTitleItem(spannableString);

                    awaitingReply = false; // 回复后执行后续操作
                    PrefsUtil.putString(AppContext.get(), "game_tts","");

                    setPendingCallback(new ClickCallback() {
                        @Override
                        public void onclick() {
                            Log.i(tag, "onclick:   去登录");
                            voiceService.action(new CommandLogin(), new VoiceChangerServiceUtil.ActionCallback<Boolean>() {
                                @Override
                                public void onCallback(Boolean aBoolean) {
                                    Log.i(tag, "onclick:   去登录");
                                }
                            });
                        }
                    });

                    controller.speak("使用变声需要先去登录，现在要登陆吗",false, new SpeakCallback() {
                        @Override
                        public void onDone() {
                            controller.startRecognize(true, false, "game_chang_sound");
                        }

                        @Override
                        public void onCancelled() { }

                        @Override
                        public void onError(int i) { }
                    });
                    return title;

                }

                // 清空
                clearVoicePrefs(controller.getContext());
                return title;
           } else if(!StringUtil.isEmpty(location) && location.contains("gameSound_pay")) { // 购买流程

                // A yes opens the renewal flow with CommandRenew, clears the state and closes the
                // float window. It returns null, so no title is shown.
                if(gameValue.contains("好的") || gameValue.contains("是的") || gameValue.contains("要") || gameValue.contains("继续") || gameValue.contains("积蓄") || gameValue.contains("购买") && !gameValue.contains("不")) { // 是
                    // 去购买
                    voiceService.action(new CommandRenew());
                    Log.i(tag, "execute: 用户去购买");
                    clearVoicePrefs(controller.getContext());
                    Log.d(tag, "pay, removing float window");
                    FloatWindowManager.removeFloatWindow(context);
                    return null;
                }else{ // 否则表达好
                    if(!awaitingReply && StringUtil.isEmpty(tts)){
                        if(gameValue.contains("否") || gameValue.contains("不")){
                            title.put("txt", "好的");
                            controller.speakLocal("好的",null);
                        }else{
                            title.put("txt", "你难住我了，换个说法吧");

                            controller.speak("你难住我了，换个说法吧");
                        }
                        // 清空
                        clearVoicePrefs(controller.getContext());
                        return title;
                    }

                    // The span text is 变声器已过期,请 followed by 购买 and 后使用, and only 购买 is clickable.
                    // Its action sends CommandRenew with a callback that only logs.
                    SpannableString spannableString = buildClickableSpan(context, "变声器已过期,请", "购买", "后使用", controller);
                    title = new DialogTitleItem(spannableString);

                    awaitingReply = false; // 回复后执行后续操作
                    PrefsUtil.putString(AppContext.get(), "game_tts","");

                    setPendingCallback(new ClickCallback() {
                        @Override
                        public void onclick() {
                            Log.i(tag, "onclick:   用户去购买");
                            voiceService.action(new CommandRenew(), new VoiceChangerServiceUtil.ActionCallback<Void>() {
                                @Override
                                public void onCallback(Void unused) {
                                    Log.i(tag, "execute: 用户去购买");
                                }
                            });
                        }
                    });

                    controller.speak("变声器已过期,现在要去购买吗",false, new SpeakCallback() {
                        @Override
                        public void onDone() {
                            controller.startRecognize(true, false, "game_chang_sound");
                        }

                        @Override
                        public void onCancelled() { }

                        @Override
                        public void onError(int i) { }
                    });

                }

                return title;
           } else if(!StringUtil.isEmpty(location) && location.contains("gameSound_get")) { // 领取流程

                // A yes clears the state, asks the service to show its panel with CommandShowPanel
                // and closes the float window, returning null.
                if(gameValue.contains("好的") || gameValue.contains("是的") || gameValue.contains("要") || gameValue.contains("继续") || gameValue.contains("积蓄") || gameValue.contains("领取") && !gameValue.contains("不")) { // 是
                    // 去领取
                    clearVoicePrefs(controller.getContext());
                    Log.i(tag, "execute: 用户去领取");
                    voiceService.action(new CommandShowPanel());
                    Log.d(tag, "get, removing float window");
                    FloatWindowManager.removeFloatWindow(context);
                    return null;
                }else{ // 否则表达好
                    if(!awaitingReply && StringUtil.isEmpty(tts)){
                        if(gameValue.contains("否") || gameValue.contains("不")){
                            title.put("txt", "好的");
                            controller.speakLocal("好的",null);
                        }else{
                            title.put("txt", "你难住我了，换个说法吧");

                            controller.speak("你难住我了，换个说法吧");
                        }
                        // 清空
                        clearVoicePrefs(controller.getContext());
                        return title;
                    }

                    PrefsUtil.putString(AppContext.get(), "game_tts","");

                    // game_tts is emptied before this repeated prompt, so a further unclear answer
                    // ends the dialog. The clickable 去领取 link is given the show-panel action.
                    SpannableString spannableString = buildClickableSpan(context, "变声器已过期,可领取免费会员", "去领取", "", controller);

                    awaitingReply = false; // 回复后执行后续操作

                    setPendingCallback(new ClickCallback() {
                        @Override
                        public void onclick() {
                            Log.i(tag, "onclick:   用户去领取");
                            voiceService.action(new CommandShowPanel());
                        }
                    });


                    title = new DialogTitleItem(spannableString);
                    controller.speak("变声器已过期，可领取免费会员,现在要去领取吗",false, new SpeakCallback() {
                        @Override
                        public void onDone() {
                            controller.startRecognize(true, false, "game_chang_sound");
                        }

                        @Override
                        public void onCancelled() { }

                        @Override
                        public void onError(int i) { }
                    });

                }

                return title;
           }

          // 清空
          clearVoicePrefs(controller.getContext());

         // Reached only for a gameSound value that no branch above recognises; the state is
         // cleared and the unchanged title is returned at the end.
         PrefsUtil.putString(controller.getContext(), "gameSound","");
         PrefsUtil.putString(AppContext.get(), "gameSoundName","");

        }else{
                String msg = "";

                // Unsupported ROM, an incompatible agent, or the listed product name each return
                // the generic fallback reply before any game command is looked at.
                if(!RomUtils.isZuiOrPadRom() || !SystemStateUtil.isAgentCompatible(context) || "zippo".equalsIgnoreCase(Build.PRODUCT)){
                    title.put("txt", "这个我还不会，小天可以帮你发微信、播音乐、导航，试试说“播放音乐”吧");
                    controller.speak("这个我还不会，小天可以帮你发微信、播音乐、导航，试试说“播放音乐”吧");
                    return title;
                }

                // Devices that report as pad but not as tablet get the same fallback reply.
                if (RomUtils.isPadDevice() && !RomUtils.isTabletDevice()) {
                    title.put("txt", "这个我还不会，小天可以帮你发微信、播音乐、导航，试试说“播放音乐”吧");
                    controller.speak("这个我还不会，小天可以帮你发微信、播音乐、导航，试试说“播放音乐”吧");
                    return title;
                }


                // 是否玩游戏时才支持
                if(!StringUtil.isEmpty(focus) && focus.equals("game_transVoice") && !PrefsUtil.getBoolean(context, "Game_mode", false)){
                    title.put("txt", "玩游戏时才支持游戏变声");
                    controller.speak("玩游戏时才支持游戏变声");
                    return title;
                }

                // 游戏变声意图来的，处理
                if(!StringUtil.isEmpty(focus) && focus.equals("game_transVoice")){
                  return handleVoiceChange(controller.getContext(), title, controller, game, gameValue, timbre, operation);
                }    

                // An empty game slot skips the scan and gets the can't-handle reply below. A
                // non-empty slot that matches no key ends the loop and returns the title with no
                // txt.
                if (!TextUtils.isEmpty(game)) {
                    for (int i = 0; i < commandKeys.length; i++) {
                        String key = commandKeys[i];

                        // 保存当前索引
                        currentIndex = i;

                        // 机型和版本判断
                        if((RomUtils.isHaloDevice() || RomUtils.getZuiVersion() >= 14f) && (game.contains("Network"))){
                            title.put("txt", "当前设备不支持此功能");
                            controller.speak("当前设备不支持此功能");
                            return title;
                        }

                        // Outside game mode, the first key found in game produces "only while
                        // gaming" plus its name. When gameValue contains 一键超神, a GPUOverclock
                        // command gets its own wording instead.
                        if(!PrefsUtil.getBoolean(context, "Game_mode", false)){
                            if (game.contains(key)) {
                                if(game.contains("GPUOverclock")&& !StringUtil.isEmpty(gameValue) && gameValue.contains("一键超神")){
                                    title.put("txt", "玩游戏时才支持一键超神");
                                    controller.speak("玩游戏时才支持一键超神");
                                    return title;
                                }

                                title.put("txt", "玩游戏时才支持" + commandNames[currentIndex]);
                                controller.speak("玩游戏时才支持" + commandNames[currentIndex]);

                                return title;
                            }
                        } else if (game.contains(key)) {
                            // 网络切换
                            if (game.contains("Network")) {

                                // The helper is chosen from the game text rather than the matched
                                // key. A null result becomes empty, and the service's "Not
                                // support" text is replaced by a Chinese message before it is
                                // spoken.
                                String result = "";
                                if(game.contains("Network_UseWLAN")){
                                    result = switchToWifi(controller.getContext(), "");
                                }else if(game.contains("Network_UseCellularData")){
                                    result = switchToMobile(controller.getContext(), "");
                                }else {
                                    result = toggleNetworkType(controller.getContext());
                                }
                                result = result == null ? "" : result.replace("Not support", "暂不支持此功能");
                                title.put("txt", result);
                                controller.speak(result);
                                return title;
                            }

                            // Label used in the on/off replies. The Accelerate, ScreenRecord and
                            // GPUOverclock commands leave it empty because they use the generic
                            // path below.
                            if (game.contains("LightEffect")) {
                                msg = "游戏光效";
                            } else if (game.contains("Vibration")) {
                                msg = "临场振感";
                            } else if (game.contains("ScreenTouch")) {
                                msg = "防误触";
                            } else if (game.contains("NoDisturbCall")) {
                                msg = "通话屏蔽";
                            } else if (game.contains("NoDisturbNotification")) {
                                msg = "通知屏蔽";
                            }

                            // GPUOverclock skips both on/off checks and reaches the generic switch
                            // call with the reply 已超频.
                            if (game.contains("GPUOverclock")) {
                                reply = "已超频";
                            } else {
                                // 防误触的开关语义与其他功能相反
                                if (game.contains("_On") && !game.contains("ScreenTouch") || game.contains("ScreenTouch_Off")) {
                                    String audio = msg + "已开启";
                                    // A blocking call. A status of 0 is treated as success and
                                    // speaks the fixed text. Any other status speaks the service
                                    // message with "Not support" replaced, and an empty message
                                    // leaves the title blank.
                                    HandleSwitchResult switchResult = VoiceChangerServiceUtil.getInstance().actionSync(new CommandHandleSwitch(switchCodes[currentIndex]));
                                    if (switchResult.status == 0) {
                                        title.put("txt", audio);
                                        controller.speak(audio);
                                    } else {
                                        String errorMsg = switchResult.msg.replace("Not support", "暂不支持此功能");
                                        if (!StringUtil.isEmpty(errorMsg)) {
                                            title.put("txt", errorMsg);
                                            controller.speak(errorMsg);
                                        }
                                    }
                                    return title;
                                }

                                // The mirror case: an _Off key other than ScreenTouch, or
                                // ScreenTouch_On, says the feature is closed. For example,
                                // Vibration_Off is index 15 and sends code 32.
                                if (game.contains("_Off") && !game.contains("ScreenTouch") || game.contains("ScreenTouch_On")) {
                                    String audio = msg + "已关闭";
                                    HandleSwitchResult switchResult = VoiceChangerServiceUtil.getInstance().actionSync(new CommandHandleSwitch(switchCodes[currentIndex]));
                                    if (switchResult.status == 0) {
                                        title.put("txt", audio);
                                        controller.speak(audio);
                                    } else {
                                        String errorMsg = switchResult.msg.replace("Not support", "暂不支持此功能");
                                        if (!StringUtil.isEmpty(errorMsg)) {
                                            title.put("txt", errorMsg);
                                            controller.speak(errorMsg);
                                        }
                                    }
                                    return title;
                                }
                            }

                            // Generic path for Accelerate, ScreenRecord and GPUOverclock. Unlike
                            // the on/off branches, a failure message is spoken exactly as the
                            // service returns it.
                            HandleSwitchResult switchResult = VoiceChangerServiceUtil.getInstance().actionSync(new CommandHandleSwitch(switchCodes[currentIndex]));
                            if (switchResult.status == 0) {
                                title.put("txt", reply);
                                controller.speak(reply);
                            } else {
                                String errorMsg = switchResult.msg;
                                if (!StringUtil.isEmpty(errorMsg)) {
                                    title.put("txt", errorMsg);
                                    controller.speak(errorMsg);
                                }
                            }
                            return title;
                        }
                    }

                    return title;

                }

                    title.put("txt", "暂时无法处理您的说法");
                    controller.speak("暂时无法处理您的说法");

                return title;

        }


        return title;
    }

    /**
     * Action run once by a clickable span's onClick; it is stored through setPendingCallback.
     */
    public interface ClickCallback {
        void onclick();
    }

    /**
     * Ends a dialog: clears the state, the saved timbre name and the saved prompt. gameSoundId and
     * GAME_SEX are left as they are.
     */
    public final void clearVoicePrefs(Context context){
        // 清空
        PrefsUtil.putString(context, "gameSound","");
        PrefsUtil.putString(context, "gameSoundName","");
        PrefsUtil.putString(context, "game_tts","");
    }

    /**
     * Checks login and membership first, then handles enable or disable without a timbre, then
     * searches voiceList for the spoken timbre. Gendered voices are matched against the last
     * effect's gender or the saved GAME_SEX, and a mismatch is asked about. Every exception is
     * caught here and the plain title is returned.
     */
    public final SkillResult handleVoiceChange(Context context,DialogTitleItem title, ChatController controller,String game,String gameValue,String timbre,String operation){
        try{
            // The helper's voice list (saved by AppUtils.preloadGameEffects), then the user's
            // sign-in and membership from the helper's service.
            voiceList = new JSONArray(PrefsUtil.getString(context, AgentInfoReceiver.GAME_SOUND_INFO_LIST_KEY, "[]"));
            // CommandUserInfo is requested only when the cached list has entries. An empty list,
            // including the "[]" default, and a null user info therefore give the same failure
            // reply. Text that is not valid JSON throws, which is caught at the end.
            userInfo = voiceList.length() == 0 ? null : voiceService.actionSync(new CommandUserInfo());

            if (userInfo == null) {
                controller.speak("获取音色列表失败，暂时无法使用游戏变声。");
                title.put("txt", "获取音色列表失败，暂时无法使用游戏变声。");
                return title;
            }

            Bundle bundle = userInfo.toBundle();

            // Missing boolean keys read as false, so a Bundle without isLogin takes the
            // not-logged-in path.
            boolean isLogin = bundle.getBoolean("isLogin");
            boolean isVip = bundle.getBoolean("isVip");
            boolean canTrial = bundle.getBoolean("canTrial");
            Effect backUpEffect  = bundle.getParcelable("last");

            // Saves gameSound_login, marks a reply as expected and registers the login action for
            // the link. After the question is spoken, recognition restarts and the question is
            // stored as game_tts, so the login branch in execute can repeat it once.
            if(!isLogin){ // 未登录
               SpannableString spannableString = buildClickableSpan(context, "使用变声需要先", "登录", "", controller);
               title = new DialogTitleItem(spannableString);

               PrefsUtil.putString(AppContext.get(), "gameSound","gameSound_login");

               awaitingReply = true; // 回复后执行后续操作

               setPendingCallback(new ClickCallback() {
                   @Override
                   public void onclick() {
                       Log.i(tag, "onclick:   去登录");
                       voiceService.action(new CommandLogin(), new VoiceChangerServiceUtil.ActionCallback<Boolean>() {
                           @Override
                           public void onCallback(Boolean aBoolean) {
                               Log.i(tag, "onclick:   去登录");
                           }
                       });
                   }
               });

               controller.speak("使用变声需要先去登录，现在要登陆吗",false, new SpeakCallback() {
                   @Override
                   public void onDone() {
                       controller.startRecognize(true, false, "game_chang_sound");
                       PrefsUtil.putString(controller.getContext(), "game_tts","使用变声需要先去登录，现在要登陆吗");
                   }

                   @Override
                   public void onCancelled() { }

                   @Override
                   public void onError(int i) { }
               });


               return title;
            }else if(!isVip){ // 过期
               if(canTrial){
                   SpannableString spannableString = buildClickableSpan(context, "变声器已过期,可领取免费会员", "去领取", "", controller);
                   title = new DialogTitleItem(spannableString);

                   PrefsUtil.putString(AppContext.get(), "gameSound","gameSound_get");

                   awaitingReply = true; // 回复后执行后续操作

                   setPendingCallback(new ClickCallback() {
                       @Override
                       public void onclick() {
                           Log.i(tag, "onclick:   用户去领取");
                           voiceService.action(new CommandShowPanel());
                       }
                   });

                   controller.speak("变声器已过期，可领取免费会员,现在要去领取吗",false, new SpeakCallback() {
                       @Override
                       public void onDone() {
                           controller.startRecognize(true, false, "game_chang_sound");
                           PrefsUtil.putString(controller.getContext(), "game_tts","变声器已过期，可领取免费会员,现在要去领取吗");
                       }

                       @Override
                       public void onCancelled() { }

                       @Override
                       public void onError(int i) { }
                   });
               }else{
                   SpannableString spannableString = buildClickableSpan(context, "变声器已过期,请", "购买", "后使用", controller);
                  
                   PrefsUtil.putString(AppContext.get(), "gameSound","gameSound_pay");

                   awaitingReply = true; // 回复后执行后续操作

                   setPendingCallback(new ClickCallback() {
                       @Override
                       public void onclick() {
                           Log.i(tag, "onclick:   用户去购买");
                           voiceService.action(new CommandRenew(), new VoiceChangerServiceUtil.ActionCallback<Void>() {
                               @Override
                               public void onCallback(Void unused) {
                                   Log.i(tag, "execute: 用户去购买");
                               }
                           });
                       }
                   });

                   title = new DialogTitleItem(spannableString);
                   controller.speak("变声器已过期,现在要去购买吗",false, new SpeakCallback() {
                       @Override
                       public void onDone() {
                           controller.startRecognize(true, false, "game_chang_sound");
                           PrefsUtil.putString(controller.getContext(), "game_tts","变声器已过期,现在要去购买吗");
                       }

                       @Override
                       public void onCancelled() { }

                       @Override
                       public void onError(int i) { }
                   });
               }

               return title;
            }

            // 正常流程
            if(operation.equals("enable") && StringUtil.isEmpty(timbre)){
                // The last effect is reapplied by the id in its Bundle. The path only sets the txt
                // 好的 and speaks nothing.
                if(backUpEffect != null){ // 有变声器
                   title.put("txt", "好的");

                   int id = getBundleEffectId(backUpEffect.toBundle());
                   voiceService.action(new CommandSetEffect(id));
                   Log.i(tag, "gameChangeSound: " + getBundleEffectId(backUpEffect.toBundle()) + " " + backUpEffect.toBundle());

                    return title;
                }else{ // 无变声器
                   // No last effect: the user is asked to name a timbre. No gameSound state is
                   // saved, so the next utterance comes back as a new command.
                   title.put("txt", "请选择要开启的音色你可以这样说:打开御姐音");

                   controller.speak("请选择要开启的音色你可以这样说:打开御姐音",false, new SpeakCallback() {
                       @Override
                       public void onDone() {
                           controller.startRecognize(true, false, "game_chang_sound");
                       }

                       @Override
                       public void onCancelled() { }

                       @Override
                       public void onError(int i) { }
                   });

                    return title;
                }
            }else if(operation.equals("disable") && StringUtil.isEmpty(timbre)){
                // Effect id 0 is sent to turn voice changing off.
                title.put("txt", "变声已关闭");
                controller.speak("变声已关闭");

                voiceService.action(new CommandSetEffect(0));

                return title;
            }

            if(voiceList.length() < 0){
                // 不支持的音色，反问
                String audio = "不支持" + gameValue + "音，可以选择“御姐音”、“萝莉音”或“儿童音”等";
                title.put("txt", audio);
                controller.speak(audio,false, new SpeakCallback() {
                    @Override
                    public void onDone() {
                        controller.startRecognize(true, false, "game_chang_sound");
                    }

                    @Override
                    public void onCancelled() { }

                    @Override
                    public void onError(int i) { }
                });
                 return title;
            }

            if (voiceList != null) {
                int length = voiceList.length();
             
                if(length < 0){
                    // 不支持的音色，反问
                    title.put("txt", "不支持" + gameValue + "可以选择“御姐音”、“萝莉音”或“儿童音”等");
                    controller.speak("不支持" + gameValue + "可以选择“御姐音”、“萝莉音”或“儿童音”等");
                    return title;
                }
                // Entries are checked in list order. The first entry with an empty name stops the
                // search with 没有此音色, even if a later entry would match.
                for (int i = 0; i < voiceList.length(); i++) {
                    JSONObject jsonObject = voiceList.optJSONObject(i);

                    String name = jsonObject.optString("name");

                    if(StringUtil.isEmpty(name)){
                        // 发出反问:没有此音色
                        title.put("txt", "没有此音色");
                        controller.speak("没有此音色",false, new SpeakCallback() {
                            @Override
                            public void onDone() { }

                            @Override
                            public void onCancelled() { }

                            @Override
                            public void onError(int i) { }
                        });

                        return title;
                    }

                    try {
                        // Matches when the spoken timbre contains the entry's name; for example, a
                        // hypothetical name 御姐音 matches the timbre 打开御姐音.
                        if (timbre.contains(name)) {
                            int id = jsonObject.optInt("id");
                            int gender = jsonObject.optInt("gender");

                            // Gender values 1 and 2 mark voices tied to a speaker gender. The
                            // value -1 marks a voice for everyone, handled further down. Any other
                            // value matches nothing here, and the loop moves on to the next entry.
                            if (gender == 1 || gender == 2) { // 有男女属性
                                Log.i(tag, "gameChangeSound: 区分男女");

                                if (backUpEffect == null) { // 无变声历史数据
                                    Log.i(tag, "gameChangeSound: 没有历史数据");

                                    // -1 is getSavedGender's value when GAME_SEX is absent. The
                                    // timbre name and id are saved, and the state gameSound_gender
                                    // sends the spoken answer to the first reply branch of
                                    // execute.
                                    if (getSavedGender() == -1) {
                                        // 服务器没有返回男女数据, 需要反问用户男女 保存当前音色名和id
                                        Log.i(tag, "gameChangeSound: 服务器未返回男女数据");
                                        PrefsUtil.putString(AppContext.get(), "gameSoundName",timbre);
                                        PrefsUtil.putInt(AppContext.get(), "gameSoundId", id);

                                        awaitingReply = true; // 回复后执行后续操作
                                        title.put("txt", "请告诉我您的性别");
                                        PrefsUtil.putString(controller.getContext(), "gameSound","gameSound_gender");

                                        controller.speak("请告诉我您的性别",false, new SpeakCallback() {
                                            @Override
                                            public void onDone() {
                                                controller.startRecognize(true, false, "game_chang_sound");
                                                PrefsUtil.putString(controller.getContext(), "game_tts","请告诉我您的性别");
                                            }

                                            @Override
                                            public void onCancelled() { }

                                            @Override
                                            public void onError(int i) { }
                                        });

                                        return title;
                                    }

                                    // Searches again by the saved gender. A hit applies the
                                    // matching entry's id, which may belong to a later entry than
                                    // the one this loop found.
                                    jsonObject = findMatchingVoice(getSavedGender(), timbre, voiceList);
                                    if (jsonObject != null) {
                                        Log.i(tag, "gameChangeSound: 音色和男女声匹配");
                                        gender = jsonObject.getInt("gender");
                                        title.put("txt", "好的");

                                        if (getSavedGender() == gender) {
                                            // 性别男女匹配,打开变声
                                            voiceService.action(new CommandSetEffect(getObjectEffectId(jsonObject)));
                                            Log.i(tag, "gameChangeSound: " + getObjectEffectId(jsonObject));

                                            controller.speak("好的");
                                            return title;
                                        } else {
                                            // 没有此音色
                                            title.put("txt", "没有此音色");
                                            controller.speak("没有此音色");
                                            return title;
                                        }
                                    } else {
                                        // 音色和当前男女不匹配，反问
                                        String audio = "该音色仅支持" + oppositeGenderLabel(getSavedGender()) + "生，" + "您是" + genderLabel(getSavedGender()) + "生，是否要继续打开";

                                        title.put("txt", audio);
                                        awaitingReply = true;
                                        PrefsUtil.putInt(AppContext.get(), "gameSoundId", id);

                                        PrefsUtil.putString(controller.getContext(), "gameSound","gameSound_change");

                                        controller.speak(audio,false, new SpeakCallback() {
                                            @Override
                                            public void onDone() {
                                                controller.startRecognize(true, false, "game_chang_sound");
                                                PrefsUtil.putString(controller.getContext(), "game_tts","该音色仅支持" + oppositeGenderLabel(getSavedGender()) + "生，" + "您是" + genderLabel(getSavedGender()) + "生，是否要继续打开");
                                            }

                                            @Override
                                            public void onCancelled() {
                                            }

                                            @Override
                                            public void onError(int i) {

                                            }
                                        });

                                        return title;
                                    }
                                } else { // 有历史数据
                                    Log.i(tag, "gameChangeSound: 有历史数据");
                                    // The last effect's gender takes the place of GAME_SEX here.
                                    // Bundle.getInt gives 0 when the key is missing.
                                    int lastGender = backUpEffect.toBundle().getInt("gender");

                                    jsonObject = findMatchingVoice(lastGender, timbre, voiceList);
                                    // 是否匹配上一次性别
                                    if (jsonObject != null) {  // 匹配
                                        title.put("txt", "好的");

                                        controller.speakLocal("好的",null);

                                        voiceService.action(new CommandSetEffect(getObjectEffectId(jsonObject)));
                                        Log.i(tag, "gameChangeSound: " + getObjectEffectId(jsonObject));

                                        return title;
                                    } else { // 不匹配,反问上一次是否更改
                                        // Example: lastGender 2 produces 您上次选择了女生,该音色为男生. The
                                        // state gameSound_last_change is handled by the same
                                        // yes-or-no branch as gameSound_change.
                                        String audio = "您上次选择了" + genderLabel(lastGender) + "生,该音色为" + oppositeGenderLabel(lastGender) + "生，是否要继续打开";
                                        title.put("txt", audio);
                                        PrefsUtil.putString(controller.getContext(), "gameSound","gameSound_last_change");

                                        awaitingReply = true; // 回复后执行后续操作
                                        PrefsUtil.putInt(AppContext.get(), "gameSoundId",id);
                                        controller.speak(audio,false, new SpeakCallback() {
                                            @Override
                                            public void onDone() {
                                                controller.startRecognize(true, false, "game_chang_sound");
                                                PrefsUtil.putString(controller.getContext(), "game_tts","您上次选择了" + genderLabel(lastGender) + "生,该音色为" + oppositeGenderLabel(lastGender) + "生，是否要继续打开");
                                            }

                                            @Override
                                            public void onCancelled() { }

                                            @Override
                                            public void onError(int i) { }
                                        });

                                        return title;
                                    }
                                }
                            } else if (gender ==  -1) { // 通用音
                                Log.i(tag, "gameChangeSound: 通用");
                                Log.i(tag, "gameChangeSound: 都支持");

                                title.put("txt", "好的");
                                controller.speakLocal("好的",null);
                                voiceService.action(new CommandSetEffect(id));
                                return title;
                            }

                        }else{
                            // Only when the last entry also fails the name test is the
                            // "unsupported timbre" reply given. Earlier entries that do not match
                            // just let the loop continue.
                            if(i == voiceList.length() - 1){
                                // 最后一项仍未匹配时反问
                                String audio = "不支持" + gameValue + "可以选择“御姐音”、“萝莉音”或“儿童音”等";

                                if(!timbre.contains(jsonObject.optString("name"))){
                                    title.put("txt", audio);
                                    controller.speak(audio, false, new SpeakCallback() {
                                        @Override
                                        public void onDone() { }

                                        @Override
                                        public void onCancelled() { }

                                        @Override
                                        public void onError(int i) { }
                                    });

                                    return title;
                                }
                            }
                        }
                    } catch (Exception e) {
                        // An exception for one entry is logged and the loop goes on to the next
                        // entry instead of ending the request.
                        Log.i(tag, "gameChangeSound: " + e);
                    }
                }
            }

        }catch (Exception e){
            Log.e(tag, e.getMessage());
        }

        return title;
    }

    /**
     * 2 maps to 女, and every other value, including -1 and 0, maps to 男.
     */
    public final String genderLabel(int gender) {
        return gender == 2 ? "女" : "男";
    }

    /**
     * The reverse of genderLabel: 2 maps to 男 and every other value maps to 女.
     */
    public final String oppositeGenderLabel(int gender) {
        return gender == 2 ? "男" : "女";
    }

    /**
     * An empty answer gives -200. Otherwise any 女 in the text gives 2 and everything else gives 1,
     * so an answer containing both 男 and 女 counts as 2.
     */
    public final int parseGenderCode(String gameValue) {
        if (StringUtil.isEmpty(gameValue)) {
            return -200;
        }

        return gameValue.contains("女") ? 2 : 1;
    }

    /**
     * Reads the effect id from the effect's Bundle; a missing key reads as 0.
     */
    public final int getBundleEffectId(Bundle bundle) {
        return bundle.getInt("id");
    }

    /**
     * Reads the id from a voice-list entry; a missing or non-numeric id reads as 0 through optInt.
     */
    public final int getObjectEffectId(JSONObject jsonObject) {
        return jsonObject.optInt("id");
    }

    /**
     * This class only reads GAME_SEX. The -1 default tells handleVoiceChange to ask the user for
     * their gender.
     */
    public final int getSavedGender() {
        int gameSex = PrefsUtil.getInt(AppContext.get(), "GAME_SEX", -1);
        Log.i(tag, "getServerData: " + gameSex);

        return gameSex;
    }

    /**
     * Gives the ConnectivityManager type of the active network, which the switch helpers compare
     * with TYPE_MOBILE and TYPE_WIFI. It is separate from NetWorkUtils.getNetworkType, which
     * execute uses for the offline check.
     */
    public final int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        int type = manager.getActiveNetworkInfo().getType();
        Log.i(tag, "getNetworkType: " + type);

        return type;
    }

    /**
     * Returns the text to speak. The result stays null when neither Wi-Fi nor usable mobile data
     * is on, and execute turns null into an empty string. Mobile counts as usable only when the
     * SIM is ready and mobile data is enabled.
     */
    public final String toggleNetworkType(Context context) {

        String result = null;
        try {
            boolean wifiOn = SystemStateUtil.isWifiOn(context);
            boolean isSimReady = NetworkUtils.isSimReady(context);

            boolean mobileOnOrNot = false;
            if (isSimReady) {
                if (SystemStateUtil.isMobileDataEnabled(context)) {
                    mobileOnOrNot = true;
                }
            }
          
            // True on API level 30 (Android 11) and below, where the active network type is read
            // to decide the direction of the switch.
            boolean isAll11 = Build.VERSION.SDK_INT <= Build.VERSION_CODES.R;

            if (wifiOn && mobileOnOrNot) {
                // 都支持

                if (isAll11) { // 在11以下平台
                    // On older platforms the same code 14 is sent whether the active network is
                    // mobile or Wi-Fi, and the reply text depends on which one was active. A
                    // failure with an empty message returns null. An active network of any other
                    // type leaves result null.
                    if (getNetworkType(context) == ConnectivityManager.TYPE_MOBILE && wifiOn) {
                        VoiceChangerServiceUtil voiceChangerServiceUtil = VoiceChangerServiceUtil.getInstance();
                        HandleSwitchResult handleSwitchResult = voiceChangerServiceUtil.actionSync(new CommandHandleSwitch(14));
                        if (handleSwitchResult.status == 0) {
                            result = "已切换到wifi";
                        }else{
                            result = handleSwitchResult.msg;
                        }
                        if (!StringUtil.isEmpty(result)) {
                            return result;
                        }
                        return null;
                    } else if (getNetworkType(context) == ConnectivityManager.TYPE_WIFI && mobileOnOrNot) {
                        // 切换到移动网络
                        VoiceChangerServiceUtil voiceChangerServiceUtil = VoiceChangerServiceUtil.getInstance();
                        HandleSwitchResult handleSwitchResult = voiceChangerServiceUtil.actionSync(new CommandHandleSwitch(14));

                        if (handleSwitchResult.status == 0) {
                            result = "已切换到移动网络";
                        }else{
                            result = handleSwitchResult.msg;
                        }
                        if (!StringUtil.isEmpty(result)) {
                            return result;
                        }
                        return null;
                    }
                } else {
                    // 大于11以上平台
                    String mobile = "好的";
                    VoiceChangerServiceUtil voiceChangerServiceUtil = VoiceChangerServiceUtil.getInstance();
                    HandleSwitchResult handleSwitchResult = voiceChangerServiceUtil.actionSync(new CommandHandleSwitch(14));
                    String switchMsg = handleSwitchResult.msg;
                    if (!StringUtil.isEmpty(switchMsg)) {
                        if ("wifi".equals(switchMsg)) {
                            mobile = "已切换到" + "WiFi";
                        }else{
                            mobile = switchMsg;
                        }


                        if ("mobile".equals(switchMsg)) {
                            return "已切换到" + "移动网络";
                        }
                    }
                    result = mobile;
                }
            } else if (wifiOn && !mobileOnOrNot) {
                // 只有wifi
                result = "当前仅有WiFi，无法切换网络";
            } else if (!wifiOn && mobileOnOrNot) {
                // 只有移动网络
                result = "当前仅有移动网络，无法切换网络";
            }
        } catch (Exception e) {
            Log.e(tag, e.getMessage());
            // An exception gives an empty string rather than null, so execute speaks nothing.
            return "";
        }

        return result;
    }

    /**
     * errorMsg is returned when the service fails without a message or an exception occurs;
     * execute passes "". Without a ready SIM and enabled mobile data it reports that only Wi-Fi is
     * available. Otherwise it sends code 16, unless the device is on API 30 or lower and already
     * on mobile.
     */
    public final String switchToMobile(Context context,String errorMsg){
        String result = errorMsg;
        try{
            SystemStateUtil.isWifiOn(context);
            boolean isSimReady = NetworkUtils.isSimReady(context);

            boolean mobileOnOrNot = false;
            if (isSimReady) {
                if (SystemStateUtil.isMobileDataEnabled(context)) {
                    mobileOnOrNot = true;
                }
            }

            if(!mobileOnOrNot){
                // 只有wifi没有移动网络
                 result = "当前仅有WiFi，无法切换网络";
                 return result;
            }

            // 小等于11平台，判断当前网络状态
            boolean isAll11 = Build.VERSION.SDK_INT <= Build.VERSION_CODES.R;
            if(isAll11 && getNetworkType(context) == ConnectivityManager.TYPE_MOBILE){
                 result = "正在使用移动网络";
                 return result;
            }

            VoiceChangerServiceUtil voiceChangerServiceUtil = VoiceChangerServiceUtil.getInstance();
            HandleSwitchResult handleSwitchResult = voiceChangerServiceUtil.actionSync(new CommandHandleSwitch(16));
          
            if (handleSwitchResult.status == 0) {
                result = "已切换到移动网络";
            }else{
                String msg = handleSwitchResult.msg;
                if (StringUtil.isEmpty(msg)) {
                    return result;
                }
                result = msg;
            }
          
        }catch (Exception e){
            Log.e(tag, "setChangeMobile error : " + e.getMessage());
        }

        return result;
    }


    /**
     * Mirrors switchToMobile for Wi-Fi: with Wi-Fi off it reports that only mobile data is
     * available. Otherwise it sends code 15, unless the device is on API 30 or lower and already
     * on Wi-Fi. errorMsg is the fallback for a failure without a message.
     */
    public final String switchToWifi(Context context,String errorMsg){
        String mobile = errorMsg;
        try{
            boolean wifiOn = SystemStateUtil.isWifiOn(context);
            boolean isAll11 = Build.VERSION.SDK_INT <= Build.VERSION_CODES.R;
            if(!wifiOn){
                // 只有移动没有wifi
                mobile = "当前仅有移动网络，无法切换网络";
                return mobile;
            }

            // 小等于11平台，判断当前网络
            if(isAll11 && getNetworkType(context) == ConnectivityManager.TYPE_WIFI){
                mobile = "正在使用WiFi";

                return mobile;
            }

            VoiceChangerServiceUtil voiceChangerServiceUtil = VoiceChangerServiceUtil.getInstance();

            HandleSwitchResult handleSwitchResult = voiceChangerServiceUtil.actionSync(new CommandHandleSwitch(15));

            if (handleSwitchResult.status == 0) {
                mobile = "已切换到WiFi";
            }else{
                String msg = handleSwitchResult.msg;
                if (StringUtil.isEmpty(msg)) {
                    return mobile;
                }
                android.util.Log.e(tag, "setChangeWifi: "+msg);
                mobile = msg;
            }
        }catch (Exception e){
            Log.e(tag, "setChangeMobile error : " + e.getMessage());
        }

        return mobile;
    }

    /**
     * 通过当前性别和音色名匹配音色 JSON 对象。
     */
    public final JSONObject findMatchingVoice(int gender, String voiceName, JSONArray voiceList) {
        if (voiceList == null || voiceList.length() < 0) {
            return null;
        }
        for (int i = 0; i < voiceList.length(); i++) {
            JSONObject candidate = voiceList.optJSONObject(i);
            int candidateGender = candidate.optInt("gender");
            String candidateName = candidate.optString("name");
            if (!StringUtil.isEmpty(voiceName) && voiceName.contains(candidateName) && gender == candidateGender) {
                return candidate;
            }
            if (i == voiceList.length() - 1) {
                return null;
            }
        }
        return null;
    }

    /**
     * Builds preText + clickText + postText and makes only clickText clickable. For example,
     * 变声器已过期,请 has 8 characters, so 购买 gets the span from 8 to 10.
     */
    public static SpannableString buildClickableSpan(Context context, String preText, String clickText, String postText, ChatController chat) {
        String fullText = preText + clickText + postText;
        SpannableString spannableString = new SpannableString(fullText);
    
        // 添加可点击的Span
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                try {
                    // A click does something only while a callback is stored. It clears gameSound
                    // and gameSoundName (game_tts is kept), runs the callback, empties the slot
                    // and closes the float window, so a second click on any link does nothing.
                    if (getPendingCallback() != null) {
                    
                    // 清空
                    PrefsUtil.putString(chat.getContext(), "gameSound","");
                    PrefsUtil.putString(chat.getContext(), "gameSoundName","");
                    getPendingCallback().onclick();
                    swapPendingCallback(null);
                    Log.d("GameApp", "onClick, removing float window");
                    FloatWindowManager.removeFloatWindow(context);
                }
            }catch(Exception e){
                // Any exception from the callback or the window removal is logged as a warning and
                // not rethrown.
                Log.w("GameApp",e.getMessage());
            }
        }

    
            @Override
            public void updateDrawState(TextPaint ds) {
                // The base call applies the standard link style; the color is then replaced with
                // the clickable_span_text resource and any shadow is removed.
                super.updateDrawState(ds);
                ds.setColor(AppContext.get().getResources().getColor(R.color.clickable_span_text));
                ds.clearShadowLayer();
            }
        }, preText.length(), preText.length() + clickText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    
        spannableString.removeSpan(clickText);
        return spannableString;
    }

    /**
     * Replaces the shared action that the next click on any prompt link will run.
     */
    public static void setPendingCallback(ClickCallback callback) {
        pendingCallback = callback;
    }
    public static ClickCallback getPendingCallback() {
        return pendingCallback;
    }
    
    /**
     * Stores the given callback and returns that same value; buildClickableSpan passes null to
     * empty the slot after a click.
     */
    public static ClickCallback swapPendingCallback(ClickCallback callback) {
         pendingCallback = callback;
         return pendingCallback;
    }
}
