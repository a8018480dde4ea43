/*
 * Offers to turn on voice wake-up, and on a confirming reply enables it through whichever trigger
 * backend the device supports. execute speaks the offer and, once speech ends, requests the
 * "openTriggerConfirm" parameter. handleAsrResult stores the reply under paramConfirmWords, and
 * the next execute checks it against CONFIRM_WORDS. A confirmed reply goes to unlockAndStart. That
 * method enables at once when the screen is not securely locked. Otherwise it asks for an unlock,
 * sets paramStep to 1 and passes this skill to LvService.
 */
package unnamed;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.lenovo.levoice.trigger.BladeXTrigger;
import com.lenovo.levoice.trigger.InAppTriggerLogger;
import com.lenovo.levoice.trigger.InAppTriggerService;
import com.lenovo.levoice.trigger.SvaTrigger;
import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.SettingDetailZuiActivity;
import com.lenovo.menu_assistant.service.LvService;
import com.lenovo.menu_assistant.util.SystemStateUtil;
import com.lenovo.menu_assistant.util.Settings;

import java.util.Arrays;
import java.util.List;

public class VoiceTriggerSkill extends BaseSkill {
    public final String TAG = "MdOpenTrigger";
    /**
     * Matching uses List.contains, so only a reply exactly equal to one of these strings counts.
     * "确定吧", for example, does not.
     */
    public final String[] CONFIRM_WORDS = {"确定","确认","继续","继续执行", "开启","打开", "是", "是的"};
    public final String confirmWordsKey = "paramConfirmWords";
    public final String stepKey = "paramStep";
    public ServiceConnection triggerConnection;
    public InAppTriggerService triggerService;
    public VoiceTriggerSkill(){
        tag = TAG;
    }
    public boolean isAutoReply() {
        return true;
    }

    @Override
    public SkillResult execute(ChatController answerer) throws Exception {
        // A stored reply that is not a confirm word falls through to return null, without enabling
        // anything or asking again.
        String confirmWords = extras.getStringExtra(confirmWordsKey);
        int step = extras.getIntExtra(stepKey, 0);
        if (!TextUtils.isEmpty(confirmWords)){
            List<String> list = Arrays.asList(CONFIRM_WORDS);
            if (list.contains(confirmWords)){
                return unlockAndStart(answerer);
            }
        }else{
            // paramStep is set to 1 only by unlockAndStart's speech callback. It is checked only
            // when no reply is stored, and then trigger setup runs without the offer being
            // repeated.
            if (step == 1){
                enableByFeature(answerer);
                return null;
            }
            gameState.cancelled = false;
            String ttsText = "建议您开启语音唤醒，可以语音回复消息，是否开启？";
            final ChatController finalAnswerer = answerer;
            ResourceTitleItem resourceTitleItem = new ResourceTitleItem(ttsText);
            // The parameter is requested only from onDone, so the question is asked after the
            // offer has finished playing. If speech is cancelled or fails, nothing is requested.
            answerer.speak(ttsText, true, new SpeakCallback() {
                @Override
                public void onDone() {
                    requestParam(finalAnswerer,"openTriggerConfirm","");
                }

                @Override
                public void onCancelled() {

                }

                @Override
                public void onError(int i) {

                }
            });
            answerer.appendAnswer(resourceTitleItem);
        }

        return null;
    }

    /**
     * A device that is not securely locked is enabled directly. Otherwise the user is asked to
     * unlock and the rest happens after the prompt is spoken. Dismissing the keyguard needs API 26
     * or later, and the controller's context is cast to Activity there, so it must be one.
     */
    public final SkillResult unlockAndStart(ChatController answerer) {
        if (!SystemStateUtil.isKeyguardSecureAndLocked(answerer.getContext())) {
            enableByFeature(answerer);
            return null;
        }
        gameState.cancelled = false;
        // LvService is started only if no instance exists. startService does not create the
        // instance synchronously, so it is looked up again when speech ends, and setup is skipped
        // if it is still missing.
        if (LvService.getInstance() == null) {
            Context context = AppContext.get();
            Intent startIntent = new Intent(context, LvService.class);
            context.startService(startIntent);
        }
        String ttsText = "请先解锁屏幕";
        final ChatController finalAnswerer = answerer;
        ResourceTitleItem resourceTitleItem = new ResourceTitleItem(ttsText);
        answerer.appendAnswer(resourceTitleItem);
        answerer.speak(ttsText, false, new SpeakCallback() {
            @Override
            public void onDone() {
                KeyguardManager km = (KeyguardManager) finalAnswerer.getContext().getSystemService(Context.KEYGUARD_SERVICE);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    km.requestDismissKeyguard((Activity) finalAnswerer.getContext(),null);
                }
                LvService service = LvService.getInstance();
                if (service != null){
                    service.registerPresentListener();
                    extras.putExtra(stepKey, 1);
                    service.setAccessInfo(VoiceTriggerSkill.this);
                    service.startAccessTimer();
                }
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onError(int i) {

            }
        });
        return null;
    }

    /**
     * Tries three backends in order, and the first that applies handles the request: SvaTrigger
     * when its feature is enabled, then BladeXTrigger, then InAppTriggerService. If none applies,
     * nothing is shown or spoken.
     */
    public final void enableByFeature(ChatController answerer){
        if (SvaTrigger.getInstance().isEnableSTFeature(answerer.getContext())){
            if (SvaTrigger.getInstance().isTriggerOn(answerer.getContext())){
                String ttsText = "已开启";
                answerer.appendAnswer(new ResourceTitleItem(ttsText));
                answerer.speak(ttsText, true, new SpeakCallback() {
                    @Override
                    public void onDone() {

                    }

                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onError(int i) {

                    }
                });
                return;
            }
            // If a wake word is already recorded, the trigger is switched on directly. Otherwise
            // the trigger setup activity opens after the instruction has been spoken.
            if (SvaTrigger.getInstance().hasRecordWord(answerer.getContext())){
                SvaTrigger.getInstance().changeTriggerState(answerer.getContext(), true);
                String ttsText = "已开启";
                answerer.appendAnswer(new ResourceTitleItem(ttsText));
                answerer.speak(ttsText, true, new SpeakCallback() {
                    @Override
                    public void onDone() {

                    }

                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onError(int i) {

                    }
                });
            }else{
                String ttsText = "请在当前界面完成操作";
                answerer.appendAnswer(new ResourceTitleItem(ttsText));
                final ChatController finalAnswerer = answerer;
                answerer.speak(ttsText, true, new SpeakCallback() {
                    @Override
                    public void onDone() {
                        SvaTrigger.getInstance().startTriggerActivity(finalAnswerer.getContext(), Intent.FLAG_ACTIVITY_NEW_TASK);
                    }

                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onError(int i) {

                    }
                });
            }

            return;

        }
        // BladeXTrigger is started only when it is off, but "已开启" is reported in both cases.
        if (BladeXTrigger.getInstance().isFeatureSupport(answerer.getContext())){
            if (!BladeXTrigger.getInstance().isOn()){
                Settings.setSoundTriggerMainCardClicked();
                BladeXTrigger.getInstance().start(answerer.getContext());
            }
            String ttsText = "已开启";
            answerer.appendAnswer(new ResourceTitleItem(ttsText));
            answerer.speak(ttsText, true, new SpeakCallback() {
                @Override
                public void onDone() {

                }

                @Override
                public void onCancelled() {

                }

                @Override
                public void onError(int i) {

                }
            });
            return;
        }

        // Enabling logs the switch click and saves the setting asynchronously before the
        // permission check. Without RECORD_AUDIO, the permission message is spoken and
        // setTriggerEnabled is not called.
        if (InAppTriggerService.isFeatureSupported()){
            if (!InAppTriggerService.isEnabled()){
                InAppTriggerLogger.getInstance().clickSwitch(true);
                SettingDetailZuiActivity.setInAppTriggerEnabledAsync(true);
                if (!hasRecordPermission(answerer.getContext())){
                    answerer.appendAnswer(new ResourceTitleItem(answerer.getContext().getString(R.string.voice_assistant_enable_permission)));
                    answerer.speak(answerer.getContext().getString(R.string.voice_assistant_enable_permission), true, new SpeakCallback() {
                        @Override
                        public void onDone() {

                        }

                        @Override
                        public void onCancelled() {

                        }

                        @Override
                        public void onError(int i) {

                        }
                    });
                    return;
                }
                setTriggerEnabled(answerer.getContext(), true);
            }
            String ttsText = "已开启";
            answerer.appendAnswer(new ResourceTitleItem(ttsText));
            answerer.speak(ttsText, true, new SpeakCallback() {
                @Override
                public void onDone() {

                }

                @Override
                public void onCancelled() {

                }

                @Override
                public void onError(int i) {

                }
            });
            return;
        }
    }

    public final boolean hasRecordPermission(Context context){
        int recordPermission = context.checkSelfPermission(android.Manifest.permission.RECORD_AUDIO);
        return recordPermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Does nothing when the service is already in the requested state. The first call binds, and
     * the connection callback calls this method again to apply the change.
     */
    public final void setTriggerEnabled(final Context context, final boolean enabled) {
        if (enabled == InAppTriggerService.isEnabled()) {
            return;
        }

        if (triggerService == null) {
            bindService(context, enabled);
        } else {
            // 复用绑定
            toggleService(context, enabled);
        }
    }

    /**
     * Each call replaces triggerConnection. Once connected, setTriggerEnabled runs again and finds
     * the service, which leads to toggleService. A disconnect clears triggerService, so the next
     * request binds again.
     */
    public final void bindService(final Context context, final boolean enabled) {
        triggerConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName,
                                           IBinder binder) {
                triggerService = ((InAppTriggerService.TriggerBinder) binder).getService();
                setTriggerEnabled(context, enabled);
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                triggerService = null;
            }
        };

        InAppTriggerService.bind(context, triggerConnection);
    }

    /**
     * Requires a bound triggerService. Enabling saves the flag, then starts the service and its
     * engine. Disabling stops both, unbinds with the stored connection and drops the reference, so
     * a later enable binds again.
     */
    public final void toggleService(Context context, boolean enabled) {
        InAppTriggerService.setEnabled(context, enabled);
        if (enabled) {
            InAppTriggerService.startService(context);
            triggerService.start();
        } else {
            triggerService.stop();
            triggerService.stopSelf();
            InAppTriggerService.unbind(context, triggerConnection);
            triggerService = null;
        }
    }

    /**
     * Only a reply to "openTriggerConfirm" is stored, and it is kept raw for execute to match. Any
     * other parameter goes to the base class.
     */
    @Override
    public boolean handleAsrResult(ChatController answerer, String strInput, String paramRequested) {
        if ("openTriggerConfirm".equals(paramRequested)){
            extras.putExtra(confirmWordsKey, strInput);
            return true;
        }
        return super.handleAsrResult(answerer, strInput, paramRequested);
    }
}
