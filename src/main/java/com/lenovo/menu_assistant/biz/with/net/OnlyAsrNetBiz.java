/*
 * Streams PCM audio to a speech-recognition WebSocket and passes the recognized text to a caller's
 * callback. doConnectAsr first fetches a token, reports onBeginRecord and then opens the socket.
 * When the socket opens, a 5-second timer starts; it cancels the socket unless text arrives first.
 * sendPcm wraps each buffer as Base64 in a JSON request, so it sends nothing until connectAsr has
 * set asrRequest and webSocket. stop closes the socket and clears the state that all these calls
 * share.
 */
package com.lenovo.menu_assistant.biz.with.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.lenovo.menu_assistant.bean.AsrResult;
import com.lenovo.menu_assistant.biz.asr.AsrRequest;
import com.lenovo.menu_assistant.biz.asr.AsrTokenBiz;

import okio.ByteString;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import unnamed.CountdownTimer;

/**
 * The single constant makes this a singleton, so every caller shares one socket, request, timer
 * and text.
 */
public enum  OnlyAsrNetBiz {

    INIT;

    public interface AsrNetCallBack{
        void onResults(String text);
        void onEndAsr(String text);
        void onCloseAsr();

        void onBeginRecord();
    }

    private static final String TAG = "OnlyAsrNetBiz";

    private WebSocket webSocket;

    private AsrRequest asrRequest;

    private CountdownTimer pauseTimer;

    /**
     * Set to true only when the timer has cancelled the socket; onFailure reads it to decide
     * whether to report onCloseAsr.
     */
    private boolean isTimerCancel;
    private String curText;
    private AsrNetCallBack mCallBack;
    /**
     * Millisecond timestamp, written only by calculateVolume.
     */
    public long lastCallbackRms = 0;

    /**
     * Reads the buffer as 16-bit little-endian samples. A positive sample divisible by 5, such as
     * 10, refreshes lastCallbackRms at most once every 50 ms.
     */
    private void calculateVolume(byte[] data) {
        for (int i = 0; i < data.length / 2; i++) {
            short v = getShort(data[2 * i], data[2 * i + 1]);    //乘以2 是每次加两个字节
            if (v % 5 == 0 && v > 0) {
                if (System.currentTimeMillis() - lastCallbackRms > 50) {
                    lastCallbackRms = System.currentTimeMillis();
                }
            }
        }
    }

    /**
     * The callback is stored before the token request, so socket events of this session reach it.
     * On a token error no socket is opened, and only onCloseAsr is called.
     */
    public synchronized void doConnectAsr(final Context context, final AsrNetCallBack callBack){
        this.mCallBack = callBack;
        AsrTokenBiz.INIT.getSecurityToken(new AsrTokenBiz.AsrTokenCallBack() {
            @Override
            public void onBackToken(String token) {
                Log.i(TAG,"doConnectAsr start ");
                callBack.onBeginRecord();
                connectAsr(context,token);
            }

            @Override
            public void onBackError(String errorMsg) {
                Log.i(TAG,"doConnectAsr token error:"+errorMsg);
                callBack.onCloseAsr();
            }
        });
    }

    private void connectAsr(Context context, String desToken){
        OkHttpClient client = new OkHttpClient();

        AsrRequest request = new AsrRequest(context);
        asrRequest = request;
        // Cleared so text from an earlier session is not reported when this socket closes.
        curText = null;

        // The server base comes from the "asr.server" system property, or the default when it is
        // unset.
        String url = request.buildUrl(System.getProperty("asr.server", "wss://iat.asr.example") + "/api/v2/asr/websocket",desToken,request.buildQuery());
        webSocket = client.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                Log.i(TAG,"doConnectAsr end ");
                startNewTimer();

            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                Log.i(TAG,"newWebSocket onMessage test:"+text);
                try {
                    // Any text frame stops the no-result timer, even one without text, so the
                    // socket is no longer cancelled after 5 seconds.
                    if (pauseTimer != null){
                        pauseTimer.cancel();
                    }
                    AsrResult result = JSON.parseObject(text,AsrResult.class);
                    // Results with empty text are ignored, so curText keeps the last non-empty
                    // text.
                    if (result != null && !TextUtils.isEmpty(result.text)){
                        if (mCallBack != null){
                            curText = result.text;
                            mCallBack.onResults(curText);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {

            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                Log.i(TAG,"newWebSocket onClosing code:"+code+"  reason:"+reason);
                webSocket.close(1000,"close connect");
                // When the server closes, the last text is sent again through onResults and then
                // onEndAsr. It is then cleared, so the end is reported once.
                if (!TextUtils.isEmpty(curText)){
                    if (mCallBack != null){
                        mCallBack.onResults(curText);
                    }
                    if (mCallBack != null){
                        mCallBack.onEndAsr(curText);
                    }
                    curText = null;
                }
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                Log.i(TAG,"newWebSocket onFailure t:"+t.getMessage());
                t.printStackTrace();
                webSocket.close(1000,"close connect");
                if (mCallBack != null) {
                    // Only a failure caused by the timer's cancel is reported; other failures
                    // reach the callback not at all.
                    if (isTimerCancel) {
                        mCallBack.onCloseAsr();
                    }
                }
            }
        });
    }

    private void startNewTimer() {
        (pauseTimer = new CountdownTimer(5*1000, 1000,true) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // no recognition text within 5 seconds: cancel the connection
                if (TextUtils.isEmpty(curText)){
                    if (webSocket != null){
                        isTimerCancel = true;
                        // OkHttp reports a cancelled socket through onFailure, which then sees
                        // isTimerCancel as true.
                        webSocket.cancel();
                        if (pauseTimer != null){
                            pauseTimer.cancel();
                        }
                        Log.i(TAG,"5*1000 webSocket.cancel()");
                    }
                }
            }
        }).start();
        // Clears the flag left by an earlier timeout when a new session starts.
        isTimerCancel = false;
    }

    public synchronized void sendPcm(byte[] buffer,int offset,int size){
        calculateVolume(buffer);
        if (asrRequest != null) {
            // Only buffer[offset, offset+size) is encoded, with default Base64 flags. Without a
            // request or socket, for example after stop, the audio is dropped.
            String body = asrRequest.buildBody(Base64.encodeToString(buffer,offset,size,0));
            String json = asrRequest.buildParamsJson(body);
            if (webSocket != null) {
                webSocket.send(json);
            }
        }
    }

    /**
     * Nulling the fields makes later sendPcm calls do nothing, and cancelling the timer keeps it
     * from cancelling a socket opened later.
     */
    public synchronized void stop(){
        if (webSocket != null){
            webSocket.close(1000,"normal close connect");
            webSocket = null;
        }

        if (asrRequest != null){
            asrRequest = null;
        }

        if (pauseTimer != null){
            pauseTimer.cancel();
            pauseTimer = null;
        }

        isTimerCancel = false;
    }

    /**
     * Little-endian: lowByte is masked so its sign is not extended. highByte keeps its
     * sign, so 0x34,0x12 gives 4660 and 0x00,0xFF gives -256.
     */
    private short getShort(byte lowByte, byte highByte) {
        return (short) ((lowByte & 0xFF) | (highByte << 8));
    }
}
