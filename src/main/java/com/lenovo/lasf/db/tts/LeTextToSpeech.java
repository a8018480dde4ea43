/*
 * Speaks text through an AITextToSpeechImpl engine in chunks of at most 400 characters, played one
 * after another. speak first gets the user's voice from AsrTokenBiz. A worker thread then splits
 * the text and appends the chunks to a shared queue, and starts doSpeak if the engine was idle;
 * each chunk's onDone calls doSpeak again for the next chunk. Callers, the worker thread and
 * engine callbacks all touch the queue, so every access is synchronized on it. stop clears the
 * queue, interrupts a pending worker and reports onDone to the registered listener.
 */
package com.lenovo.lasf.db.tts;

import android.content.Context;
import android.media.AudioManager;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;

import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.biz.asr.AsrTokenBiz;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import unnamed.NetworkUtils;

public class LeTextToSpeech {
    private static final String TAG = "LeTextToSpeech";

    private int streamType;
    private int volume;
    private AudioManager audioManager;
    private Context context;
    private android.speech.tts.TextToSpeech.OnInitListener onInitListener;
    private UtteranceProgressListener utteranceProgressListener;
    private AITextToSpeechImpl mTts;
    /**
     * Pending text chunks in speaking order; also the lock shared by speak's worker thread,
     * doSpeak, the engine callbacks and stop.
     */
    private Queue<String> queue=new LinkedList<String>();
    private String ttsEngineSel;
    /**
     * The latest splitter thread started by speak; stop interrupts it and clears this reference
     * under the queue lock.
     */
    private Thread thread;
    private String requestText;

    public LeTextToSpeech(Context context, android.speech.tts.TextToSpeech.OnInitListener onInitListener, String ttsEngineSel){
        this.context = context;
        this.onInitListener = onInitListener;
        this.ttsEngineSel = ttsEngineSel;
        init(context);
    }

    /**
     * Runs from the constructor, so the init listener gets 0 (TextToSpeech.SUCCESS) before the
     * constructor returns; if creating the engine throws, the error is only logged and onInit is
     * never called.
     */
    private void init(Context context){
        try{
            Log.d(TAG, "init: ");
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            mTts = new AITextToSpeechImpl();
            mTts.init(context);
            if(onInitListener != null){
                onInitListener.onInit(0);
            }
        }catch(Exception e){
            Log.e(TAG, "onCreate error: "+e);
        }
    }
    public static final int SPLIT=400;
    /**
     * Cuts str into consecutive pieces of SPLIT characters, the last one shorter: 1000 characters
     * give [0,400), [400,800) and [800,1000). An empty string yields an empty list, and a null
     * string throws.
     */
    public static List<String> splitStringEveryChars(String str) {
        List<String> list = new ArrayList<String>();
        int len = str.length();
        for (int i = 0; i < len; i += SPLIT) {
            if (i + SPLIT < len) {
                list.add(str.substring(i, i + SPLIT));
            } else {
                list.add(str.substring(i, len));
            }
        }
        return list;
    }
    /**
     * Takes the next chunk and speaks it with a fresh progress listener; it does nothing when the
     * queue is empty, which is how the chain of chunks ends.
     */
    private void doSpeak() {
        synchronized (queue) {
            requestText = queue.poll();
        }
        if(requestText!=null) {
            try{
                mTts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                    @Override
                    public void onStart(String utteranceId) {
                    }
                    @Override
                    public void onDone(String utteranceId) {
                        Log.d(TAG, "doSpeak quest onDone");
                        if(utteranceProgressListener!=null){
                            utteranceProgressListener.onDone(utteranceId);
                        }
                        // Java monitors are reentrant, so the nested doSpeak can take the same
                        // lock. After it has polled, an empty queue means the chunk just started
                        // is the last one: with three chunks, the end flag is set when the third
                        // one starts.
                        synchronized (queue) {
                            doSpeak();

                            if(queue.size()==0){
                                LeTTSPlayBiz.INIT.setEndOfChunk(true);
                            }
                        }
                    }
                    @Override
                    public void onError(String utteranceId) {
                        // Clears the engine's playing flag, which isSpeaking reads when a later
                        // speak decides whether to start doSpeak itself.
                        mTts.setPlaying(false);
                        if(utteranceProgressListener!=null){
                            utteranceProgressListener.onError(utteranceId);
                        }
                    }
                    @Override
                    public void onStop(String utteranceId, boolean interrupted) {
                        Log.d(TAG, "doSpeak quest onStop");
                        if(utteranceProgressListener!=null){
                            utteranceProgressListener.onStop(utteranceId, interrupted);
                        }
                    }
                });
                // streamType and volume were set in speak's voice callback.
                mTts.speak(requestText, streamType, volume);
            }catch(Exception e){
                if(utteranceProgressListener!=null){
                    utteranceProgressListener.onError("", 1);
                }
                e.printStackTrace();
            }
        }
    }
    public boolean isSpeaking() {
        if (mTts != null){
            return mTts.isPlaying();
        }
        return false;
    }

    public void setOnUtteranceProgressListener(UtteranceProgressListener listener) {
        this.utteranceProgressListener=listener;
    }

    public void setPitch(float pitch) {
        Log.i(TAG, "setPitch pitch: "+pitch);
    }

    public void setSpeechRate(float speechRate) {
        Log.i(TAG, "setSpeechRate speechRate: "+speechRate);
    }

    public void shutdown() {
        try{
            stop();
            Log.i(TAG, "onDestroy: ");
            TTSBluetoothConnectUtils.getInstance().release();
        }catch(Exception e){
            Log.e(TAG, "onDestroy error: "+e);
        }
    }
    /**
     * Returns 0 in every path; results reach the caller only through the progress listener, and
     * queueMode and params are not read. A null realText throws on trim and is reported as onError
     * by the catch.
     */
    public int speak(final String realText, int queueMode, HashMap<String,String> params) {
        int status=0;
        try{
            if(TextUtils.isEmpty(realText.trim())){
                Log.e(TAG, "realText is empty text , return");
                return 0;
            }
            Log.d(TAG, "doSpeak realText:"+realText);


            // All further work runs in this callback, once the voice id is known.
            AsrTokenBiz.INIT.getUserVoiceConfig(new AsrTokenBiz.UserVoiceCallBack() {
                @Override
                public void onBackVoiceId(String voiceName) {
                    if(mTts!=null){
                        mTts.setVoiceId(voiceName);
                    }
                    if(!NetworkUtils.isNetworkConnected(context) && utteranceProgressListener!=null){
                        Log.i(TAG, "network is not available");
                        utteranceProgressListener.onDone("");
                    }
                    if(audioManager==null){
                        audioManager=(AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    }
                    // Playback uses the music stream, and the volume is set to 16 only when an
                    // AudioManager was obtained.
                    streamType=AudioManager.STREAM_MUSIC;
                    if(audioManager!=null){
                        volume=16;
                    }
                    thread=new Thread(new Runnable() {
                        @Override
                        public void run() {
                            List list=splitStringEveryChars(handlingEscapeCharacters(realText));
                            if(list!=null){
                                boolean idle;
                                // stop takes this same lock, so checking the interrupt here means
                                // either stop ran first and nothing is queued, or the chunks land
                                // before stop clears the queue. idle is read before enqueueing: if
                                // the engine is busy, the running chain of onDone calls picks
                                // these chunks up instead.
                                synchronized (queue) {
                                    if(Thread.currentThread().isInterrupted()){
                                        return;
                                    }
                                    idle=!isSpeaking();
                                    for(int i=0;i<list.size();i++){
                                        queue.offer((String) list.get(i));
                                    }
                                }
                                if(idle){
                                    // Called outside the lock; doSpeak takes it again only to
                                    // poll.
                                    doSpeak();
                                }
                            }else{
                                if(utteranceProgressListener!=null){
                                    utteranceProgressListener.onError("", 1);
                                }
                            }
                        }
                    });
                    thread.start();
                }
            });
        }catch(Exception e){
            e.printStackTrace();
            if(utteranceProgressListener!=null){
                utteranceProgressListener.onError("", 1);
            }

        }
        return status;
    }

    /**
     * If mTts.stop throws, the queue, the worker thread and the Bluetooth steps are skipped and
     * only the playing flag is cleared.
     */
    public void stop() {
        try{
            mTts.stop();
            synchronized (queue) {
                queue.clear();
                if(thread!=null){
                    thread.interrupt();
                    thread=null;
                }
            }
            boolean isSuccess = TTSBluetoothConnectUtils.getInstance().stopBluetooth();
            Log.d(TAG, "stopBluetooth success: "+isSuccess);
            // The listener gets onDone with an empty utterance id even when nothing was playing.
            if(utteranceProgressListener!=null){
                utteranceProgressListener.onDone("");
            }
        }catch(Exception e){
            Log.e(TAG, "onStop: ", e);
            if(mTts != null){
                mTts.setPlaying(false);
            }
        }
    }

    /**
     * Returns its input unchanged; no characters are escaped on this path.
     */
    private String handlingEscapeCharacters(String strTextTmp) {
        return strTextTmp;
    }
}
