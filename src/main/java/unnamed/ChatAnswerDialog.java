/*
 * Binds one chat answer into its layout and lets the user start or stop text-to-speech playback of
 * it from the avatar image. flushView wires the views and click handlers after the frame is
 * inflated. startSpeaking and stopSpeak drive ChatController, and speakCallback reacts to the
 * controller's per-utterance events by matching their id against currentSpeech. Playback state
 * reaches the views only through setTtsActive, which posts to the main thread, so speaking lags
 * the call that changed it until the posted task runs.
 */
package unnamed;

import com.lenovo.menu_assistant.R;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.ImageAnalyseActivity;
import com.lenovo.menu_assistant.biz.AsrNluManager;
import com.lenovo.menu_assistant.view.MainActivityChatView;
import com.lenovo.oaid.AvatarHelper;
import com.lenovo.oaid.EventData;

/**
 * Shows one chat answer with an avatar button that starts or stops reading it aloud. The speaking
 * flag and avatar image always change together in setTtsActive.
 */
public class ChatAnswerDialog extends SkillResult {
    public TextView answerView;
    public ChatController speechController;
    public Context context;
    public ImageView avatarView;

    /**
     * Id of the utterance last reported through speakCallback.onRequest; error and cancel events
     * for any other id are ignored.
     */
    public String currentSpeech;
    /**
     * Written only on the main thread inside setTtsActive and read by the avatar click to choose
     * between starting and stopping.
     */
    public boolean speaking;
    public String text = "";

    public ChatAnswerDialog(ChatController controller, String answer) {
        speechController = controller;
        prepare();
        // text is assigned after prepare(), so anything prepare() reads from text still sees the empty
        // default.
        text = answer;
    }

    @Override
    public int getLayoutId() {
        return com.lenovo.menu_assistant.R.layout.dlg_chat_answer;
    }

    @Override
    public void flushView(View frameView) {
        try {
            Log.i("DlgChatAnswer", "flushView: ");
            super.flushView(frameView);

            context = frameView.getContext();
            // Without a context the controller and listeners are never wired, so clicks on this
            // frame do nothing.
            if (context == null) return;

            if (speechController != null) {
                speechController.setContext(context);
            }
            answerView = frameView.findViewById(R.id.chat_dialog_answer);
            avatarView = frameView.findViewById(R.id.chat_dialog_speak);
            answerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the answer cancels any voice input in progress: directly on an
                    // ImageAnalyseActivity host, otherwise on the nearest MainActivityChatView
                    // ancestor; if neither is found the tap has no effect.
                    if (v.getContext() instanceof ImageAnalyseActivity) {
                        ((ImageAnalyseActivity) v.getContext()).cancelVoiceInput();
                    } else {
                        // 取消当前正在进行的语音输入
                        ViewParent parent = v.getParent();
                        while (parent != null && !(parent instanceof MainActivityChatView)) {
                            parent = parent.getParent();
                        }
                        if (parent != null && parent instanceof MainActivityChatView) {
                            ((MainActivityChatView) parent).cancelListening();
                        }
                    }
                }
            });
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!speaking) {
                        startSpeaking(text);
                    } else {
                        stopSpeak();
                    }
                    // setTtsActive changes speaking only in a posted task, so the value reported
                    // here is still the one from before this click.
                    AvatarHelper.trackEvent("User_click", "Broadcast_button",
                        EventData.Param.ttsButtonPlayState(speaking ? "1" : "2"));
                }
            });
            // An empty answer leaves whatever text the layout holds, and the avatar click won't
            // speak it because startSpeaking checks for empty text.
            if (!TextUtils.isEmpty(text)) {
                answerView.setText(text);
            }
        } catch (Exception e) {
            // Any failure while binding, such as a missing view id, is logged and swallowed, so
            // listeners after the failing step stay unset.
            Log.e("DlgChatAnswer", "catched exception:", e);
        }
    }

    public UtteranceSpeakCallback speakCallback = new UtteranceSpeakCallback() {


        @Override
        public void onError(int status) {

        }

        @Override
        public void onCancelled() {

        }


        @Override
        public void onDone() {

        }

        @Override
        public void onDone(String id) {
            Log.d("DlgChatAnswer", "onDone--->null");
        }

        @Override
        public void onError(String id, int e) {
            Log.d("DlgChatAnswer", "onError--->stopSpeak");
            // Only errors for the utterance this answer started stop playback, so late events from
            // an earlier utterance can't reset the avatar.
            if (TextUtils.equals(id, currentSpeech)) {
                stopSpeak();
            }
        }

        @Override
        public void onRequest(String id) {
            Log.d("DlgChatAnswer", "onRequest--->speak");
            currentSpeech = id;
        }

        @Override
        public void onCancelled(String id) {
            Log.d("DlgChatAnswer", "onCancelled--->stopSpeak");
            // A cancel of the current utterance resets the avatar and also reports completion to
            // the controller; onError does only the first.
            if (TextUtils.equals(id, currentSpeech)) {
                stopSpeak();
                if (speechController != null) {
                    speechController.onAISpeakDone();
                }
            }
        }
    };

    @Override
    public void setTtsActive(final boolean isStart) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Until flushView has found the avatar, the posted task does nothing, and the
                // speaking flag keeps its old value.
                if (avatarView != null && speechController != null) {
                    speaking = isStart;
                    if (speaking) {
                        com.bumptech.glide.Glide.with(context).load(R.drawable.chat_dialog_speaking).into(avatarView);
                    } else {
                        avatarView.setImageResource(R.drawable.chat_dialog_speak);
                    }
                }
            }
        });
    }

    @Override
    public void stopSpeak() {
        if (speechController != null) {
            speechController.stopTts();
        }
        setTtsActive(false);
    }

    public void startSpeaking(String text) {
        if (speechController != null && !TextUtils.isEmpty(text)) {
            Context context = speechController.getContext();
            // Speech starts only when the controller's context is an Activity that currently has
            // window focus; otherwise the click is dropped and the avatar stays idle.
            if (context != null && context instanceof Activity) {
                if (((Activity) context).hasWindowFocus()) {
                    // Other modules' speech is paused before this one starts, and the avatar
                    // switches to the speaking state right away rather than waiting for onRequest.
                    AsrNluManager.INIT.pauseLastModuleTTS(this);
                    speechController.speak(text, true, speakCallback);
                    setTtsActive(true);
                }
            }
        }
    }
}
