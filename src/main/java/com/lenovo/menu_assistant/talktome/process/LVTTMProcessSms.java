/*
 * Announces an incoming text message by voice and lets the user reply by speech. executeProcess
 * resolves the sender to a contact name or a cleaned number, requests audio focus, speaks a prompt
 * and starts recognition when the prompt ends. Each recognized phrase reaches setRecognizeResults,
 * which speaks the message body, speaks a short acknowledgement for ignore or cancel, or listens
 * again; recognizeError also retries. The processBean finish flag is the shared state: finishing
 * paths set it, and pending callbacks check it so nothing continues after interruptionProcess.
 */
package com.lenovo.menu_assistant.talktome.process;

import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;

import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.menu_assistant.talktome.beans.LVTTMProcessBean;
import com.lenovo.menu_assistant.talktome.inter.LVTTMBaseProcess;
import com.lenovo.menu_assistant.talktome.inter.LVTTMProcessFlowCallBack;
import com.lenovo.menu_assistant.talktome.inter.LVTTMServiceCallBack;
import com.lenovo.menu_assistant.talktome.inter.TTSListener;

public class LVTTMProcessSms implements LVTTMBaseProcess {


    private static final String TAG = "LVTTMProcessSms";
    private LVTTMServiceCallBack callBack;
    private LVTTMProcessBean processBean;
    private LVTTMProcessFlowCallBack flowCallBack;
    /**
     * Spoken sender label. It is reset on each run, filled by query when a contact matches, and
     * otherwise taken from the number.
     */
    private String name = "";
    /**
     * Column order matters: query reads index 1, which is DISPLAY_NAME.
     */
    private final String[] PROJECTION = new String[]{
            ContactsContract.Contacts._ID,
            ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.Contacts.PHOTO_ID,
    };
    /**
     * Counts listening starts for the current message. Both retry paths give up once it exceeds 2,
     * and it is reset to 0 when the process finishes.
     */
    private int repeatCount = 0;
    /**
     * Set when the user says ignore or cancel, exposed through isInReject, and cleared at the
     * start of each executeProcess.
     */
    private boolean isInReject = false;
    /**
     * Created on the first focus request and then reused, so abandonAudioFocus does nothing if
     * focus was never requested.
     */
    private AudioManager audioManager = null;

    public LVTTMProcessSms(LVTTMServiceCallBack callBack, LVTTMProcessBean processBean,
                           LVTTMProcessFlowCallBack flowCallBack) {
        this.callBack = callBack;
        this.processBean = processBean;
        this.flowCallBack = flowCallBack;
    }

    /**
     * Focus changes are only logged; losing focus does not pause TTS or recognition.
     */
    private AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Log.d(TAG, "onAudioFocusChange: " + focusChange);
        }
    };


    @Override
    public void executeProcess() {
        try {
            Log.i(TAG, "executeProcess: ");
            // Both per-message fields are reset because the same instance may run again after an
            // earlier message.
            name = "";
            isInReject = false;
            String sourceNumber = processBean.getSourceNumber();
            // Clears an interruption left by an earlier interruptionProcess so the new prompt can
            // be spoken.
            callBack.setInterruption(false);
            if (!StringUtil.isEmpty(sourceNumber)) {
                // query only overwrites name on a contact match, so with no match name stays empty
                // and the fallbacks below apply.
                query(sourceNumber);
                if (StringUtil.isEmpty(name)) {
                    // With no contact, the spoken name is the number with "+86" removed, or else
                    // with any "+" removed. The cleaned value also replaces sourceNumber for the
                    // length check.
                    if (sourceNumber.contains("+86")) {
                        name = sourceNumber.replace("+86", "");
                        sourceNumber = name;
                    } else if (sourceNumber.contains("+")) {
                        name = sourceNumber.replace("+", "");
                        sourceNumber = name;
                    } else {
                        name = sourceNumber;
                    }
                } else {
                    // With a contact, the contact name is kept but the number is cleaned the same
                    // way, so the check below sees the same form in both cases.
                    if (sourceNumber.contains("+86")) {
                        sourceNumber = sourceNumber.replace("+86", "");
                    } else if (sourceNumber.contains("+")) {
                        sourceNumber = sourceNumber.replace("+", "");
                    }
                }
            }
            Log.d(TAG, "sourceNumber: " + sourceNumber);
            // Only a numeric 11-character number gets a prompt. For example, "+86" followed by 11
            // digits becomes those 11 digits and passes, while a 5-digit number fails and the
            // process finishes without speaking.
            if (StringUtil.isNumberic(sourceNumber) && sourceNumber.length() == 11) {
                // A name that is still the bare number goes through digit2CnChar; a contact name
                // goes through digit2Chinese.
                if (StringUtil.isNumberic(name)) {
                    name = StringUtil.digit2CnChar(name);
                } else {
                    name = StringUtil.digit2Chinese(name);
                }

                String ttsContent = "您有一条来自" + name + "的短信,请说忽略或播报。";

                // Blocks the calling thread for one second before taking focus and speaking.
                Thread.sleep(1000);
                requestAudioFocus();
                callBack.changeBeepStream();
                callBack.speak(ttsContent, new TTSListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onDone() {
                        // Recognition starts only if nothing finished the process while the prompt
                        // played. This first start sets repeatCount to 1.
                        boolean b = processBean.isProcessHasFinish();
                        Log.d(TAG, "onDone: " + b);
                        if (!b) {
                            callBack.startRecognize();
                            repeatCount++;
                        }
                    }
                }, false);

            } else {
                // Numbers that fail the check end the process before any focus request, so there
                // is no focus to abandon.
                processBean.setProcessHasFinish(true);
                flowCallBack.processFinish(processBean);
                repeatCount = 0;
            }
        } catch (Exception e) {
            Log.e(TAG, "executeProcess: have a exception" + e.getMessage());
        }
    }

    private void requestAudioFocus() {
        Log.d(TAG, "requestAudioFocus: ");

        // Focus is requested as transient on the voice-call stream.
        if (audioManager == null) {
            audioManager = (AudioManager) callBack.getContext().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null)
                audioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        } else {
            audioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }

    }

    private void abandonAudioFocus() {
        Log.d(TAG, "abandonAudioFocus: ");
        if (audioManager != null) {
            audioManager.abandonAudioFocus(mAudioFocusListener);

        }
    }


    private void query(final String phoneNumber) {
        try {
            // Looks the number up through the contacts phone-lookup filter URI. Uri.encode escapes
            // characters such as "+" for the path segment.
            Uri uri = Uri.withAppendedPath(
                    ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(phoneNumber));

            Cursor cursor = callBack.getContext().getContentResolver().query(uri, PROJECTION, null, null, null);
            Log.d(TAG, "cursor: " + cursor);
            try {
                // Only the first matching row is used, and all spaces are removed from its display
                // name. If the name is empty, there is no row, or the query fails, name stays
                // unchanged.
                if (cursor != null && cursor.moveToFirst()) {
                    String lookName = cursor.getString(1);
                    Log.d(TAG, "query name: " + lookName);
                    if (!StringUtil.isEmpty(lookName)) {
                        lookName = lookName.replaceAll(" ", "");
                        name = lookName;
                    }

                }

            } finally {
                // Closing in finally releases the cursor even when reading it throws.
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "query have a exception : " + e.getMessage());
        }
    }

    @Override
    public boolean isInReject() {
        return isInReject;
    }

    @Override
    public void recognizeError() {
        try {
            Log.i(TAG, "recognizeError: " + repeatCount);
            // Does nothing once the process has finished, so a late error after an interruption or
            // a reply cannot reopen the dialogue.
            if (!processBean.isProcessHasFinish()) {
                // Trace: the prompt's onDone sets repeatCount to 1. Errors at 1 and 2 restart
                // listening and raise it to 2 and 3. An error at 3 finishes, so each message gets
                // at most three listening attempts.
                if (repeatCount <= 2) {
                    callBack.cancelRecognize();
                    callBack.startRecognize();
                    repeatCount++;
                } else {
                    abandonAudioFocus();
                    processBean.setProcessHasFinish(true);
                    flowCallBack.processFinish(processBean);
                    repeatCount = 0;
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "recognizeError: have a exception ", e);
        }
    }

    @Override
    public void setRecognizeResults(String RecognizeResults) {
        try {
            Log.d(TAG, "RecognizeResults: " + RecognizeResults + " repeatCount: " + repeatCount);
            // Matches the exact recognized string; any other text goes to default. A null string
            // makes the switch throw, and the catch below only logs it.
            switch (RecognizeResults) {
                case "播报":
                    // A missing body is spoken as empty, so only the leading phrase is heard.
                    String content = getSMSContent();
                    Log.d(TAG, "content: " + content);
                    content = "好的，短信内容是" + content;
                    Thread.sleep(1000);
                    callBack.speak(content, new TTSListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onDone() {
                            // The process finishes only after the body has been spoken, and audio
                            // focus is released last.
                            updateSmsState();
                            processBean.setProcessHasFinish(true);
                            flowCallBack.processFinish(processBean);
                            repeatCount = 0;
                            abandonAudioFocus();
                        }
                    }, false);
                    break;
                case "忽略":
                case "取消":
                    // isInReject is set at once, before the delayed acknowledgement.
                    isInReject = true;
                    // new Handler() posts to the current thread's looper. The one-second delay is
                    // why run checks the finish flag again, since interruptionProcess may have
                    // ended the process in the meantime.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (processBean.isProcessHasFinish()) {
                                return;
                            }
                            // Cleared so an earlier interruption flag does not block the
                            // acknowledgement.
                            callBack.setInterruption(false);
                            callBack.speak("已忽略", new TTSListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onDone() {
                                    Log.d(TAG, "onDone: ");
                                    processBean.setProcessHasFinish(true);
                                    flowCallBack.processFinish(processBean);
                                    repeatCount = 0;
                                    abandonAudioFocus();
                                }
                            }, false);
                        }
                    }, 1000);

                    break;
                default:
                    // Unrecognized replies share repeatCount with recognizeError, so a mix of
                    // errors and unknown phrases still stops after the same three attempts. Each
                    // restart follows a short pause.
                    if (!processBean.isProcessHasFinish()) {
                        if (repeatCount <= 2) {
                            Thread.sleep(100);
                            callBack.startRecognize();
                            repeatCount++;
                        } else {
                            processBean.setProcessHasFinish(true);
                            flowCallBack.processFinish(processBean);
                            abandonAudioFocus();
                            repeatCount = 0;
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            Log.e(TAG, "setRecognizeResults have a exception: " + e.getMessage());
        }
    }

    @Override
    public void onPartialResult(String partialResults) {

    }

    private void updateSmsState() {
    }

    /**
     * Never returns null; a missing body becomes "".
     */
    private String getSMSContent() {
        String content = processBean.getSourceContent();
        return content == null ? "" : content;
    }

    @Override
    public void interruptionProcess() {
        try {
            // Finish is set first so every pending callback that checks it stops. Unlike the other
            // finishing paths, flowCallBack is not notified here.
            processBean.setProcessHasFinish(true);
            Log.i(TAG, "interruptionProcess: " + processBean.isProcessHasFinish());
            // The interruption flag stays set until the next executeProcess or an ignore
            // acknowledgement clears it.
            callBack.setInterruption(true);
            callBack.stopTTS();
            abandonAudioFocus();
        } catch (Exception e) {
            Log.e(TAG, "interruptionProcess have a exception: " + e.getMessage());
        }
    }

}
