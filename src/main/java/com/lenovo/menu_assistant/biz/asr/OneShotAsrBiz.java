/*
 * Streams PCM audio to a speech recognition server over an OkHttp WebSocket and turns its replies
 * into text with the wake phrase cut off. doConnectAsr opens the socket, and onOpen reports
 * readiness through the OneshotAsrCallBack. sendPcm then sends each chunk as Base64 inside JSON
 * built by AsrTestRequest, while posting a throttled volume level to the listener. Each text reply
 * is joined to any carried-over wakeupWords and passed through filterWakeUpWordsByPY, which
 * converts characters to pinyin and uses regular expressions to drop everything up to the last
 * tone word followed by an entry of the XIAO list and one of the TIAN list. The socket callbacks
 * run off the main thread and share curText and wakeupWords with main-thread code, which receives
 * results through mHandler; when the server closes the socket, the final text or a wake-only event
 * is delivered.
 */
package com.lenovo.menu_assistant.biz.asr;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.lenovo.menu_assistant.App;
import com.lenovo.menu_assistant.TriggerDataConnectService;
import com.lenovo.menu_assistant.base.lv_util.ChineseToPinyin;
import com.lenovo.menu_assistant.bean.AsrResult;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okio.ByteString;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import unnamed.Priority;
import unnamed.ThreadPool;

/**
 * oneshot asr 上传pcm
 */

public enum OneShotAsrBiz {
    /**
     * The only constant, so all connection and text state below is shared by every caller that
     * uses INIT.
     */
    INIT;

    /**
     * Lifecycle hooks for the component that feeds audio. Most calls come from the WebSocket
     * listener thread, but stopOneshotImmediately calls onWebsokectClose on the caller's thread
     * when no socket exists. onReadyUploadPcm fires on open, the two text hooks fire on partial
     * and final results, and the close, closed and error hooks fire on the matching socket events.
     */
    public interface OneshotAsrCallBack {
        void onReadyUploadPcm();

        void onPcmToTextPartResult();

        void onPcmToTextEnd();

        void onWebsokectClose(int code);

        void onWebsoketClosed(int code);

        void onWebsoketError();
    }

    public static final String TAG = OneShotAsrBiz.class.getSimpleName();

    /**
     * Each character is one mark, since the string is dropped into square brackets in every
     * pattern that uses it.
     */
    private static final String MARKS = "，,。.~？?!！;；";
    private static final String TONE_WORDS = " 哎呀|爱|汉|旱|害|黑|嘿|hei|咳|还|海|孩|嗨|hi|hey|high";//语气词
    private static final String KEY_CHAR_TIAN = "天|填|添|甜|田|tian";
    private static final String KEY_CHAR_XIAO = "小|笑|晓|销|哮|啸|向|夏|xia";
    /**
     * Each word list sits inside round brackets, so a whole alternative must match; only the marks
     * stay in square brackets. The leading greedy
     * .* makes replaceFirst remove everything up to the last wake phrase plus the marks after it.
     */
    private static final String PATTERN_STR = String.format("^(.*((%s){1}[%s]*(%s){1}[%s]*(%s){1})+[%s]*)*",
            TONE_WORDS, MARKS, KEY_CHAR_XIAO, MARKS, KEY_CHAR_TIAN, MARKS);
    /**
     * Used unanchored with find() to test whether a TONE_WORDS entry, a KEY_CHAR_XIAO entry and a
     * KEY_CHAR_TIAN entry occur in that order with only marks between them; for "嘿,小天abc" it
     * matches "嘿,小天".
     */
    private static final String PATTERN_ONLY_WEAK_UP = String.format("(%s){1}[%s]*((%s){1}[%s]*(%s){1}){1}[%s]*",
            TONE_WORDS, MARKS, KEY_CHAR_XIAO, MARKS, KEY_CHAR_TIAN, MARKS);
    private static final Pattern filter = Pattern.compile(PATTERN_STR, Pattern.CASE_INSENSITIVE);

    /**
     * Also holds the backquote that separates pinyin groups, so separators are skipped the same
     * way as punctuation.
     */
    private static final String PY_MARKS = "，,。.~？?!！;；`";
    /**
     * The last entry spans two pinyin groups, so two characters read yi and xia together can stand
     * in the XIAO position.
     */
    private static final String PY_KEY_CHAR_XIAO = "xiao|xiang|xian|xia|yi`xia";
    private static final String PY_KEY_CHAR_TIAN = "tian|teng|ding|ting|tea|ti|te|t|di|de|ge";
    private static final String PY_TONE_WORDS = "here|hang|heng|high|hai|han|hi|kan|hey|hei|bei|hen|he|ai|ang|ha";//语气词
    /**
     * Same shape as PATTERN_STR but run on the backquote-joined pinyin string. After the tone word
     * the class also accepts the letters y, a, u and i, so a tone word followed by more of these
     * letters still counts.
     */
    private static final String PY_PATTERN_STR = String.format("^(.*((%s{1})[%syaui]*((%s{1})[%s]*(%s{1})))+[%s]*)*",
            PY_TONE_WORDS, PY_MARKS, PY_KEY_CHAR_XIAO, PY_MARKS, PY_KEY_CHAR_TIAN, PY_MARKS);
    private static final String PY_PATTERN_ONLY_WEAK_UP = String.format("(%s{1})[%syaui]*((%s{1})[%s]*(%s{1})){1}[%s]*",
            PY_TONE_WORDS, PY_MARKS, PY_KEY_CHAR_XIAO, PY_MARKS, PY_KEY_CHAR_TIAN, PY_MARKS);
    private static final Pattern PY_FILTER = Pattern.compile(PY_PATTERN_STR, Pattern.CASE_INSENSITIVE);

    /**
     * Lazily matches from the start through the first mark, so replaceFirst drops that prefix:
     * "ab，cd" becomes "cd".
     */
    private static final Pattern FILTER_ONLY_MARK = Pattern.compile(String.format("^.*?[%s]", MARKS));
    private static final Pattern PY_FILTER_ONLY_WEAK_UP = Pattern.compile(PY_PATTERN_ONLY_WEAK_UP, Pattern.CASE_INSENSITIVE);

    private static final String PY_GROUP_SPECIAL_CHAR = "`";

    /**
     * Close code used when recognition is cancelled. It lies in the 4000 to 4999 range the
     * WebSocket standard leaves to applications, which keeps it apart from the 1000 used by
     * stop().
     */
    public static final int CODE_CANCEL = 4999;

    /** The one-shot recognition address; the setting "oneshot.server" gives its base address. */
    public static String asrUrl() {
        return System.getProperty("oneshot.server", "wss://speech.example") + "/api/v1/asr/ws";
    }

    private OkHttpClient client;
    private WebSocket webSocket;
    private OneshotListener listener;
    /**
     * Raw text of a final result whose filtered text was empty. It is put in front of the next
     * result so a wake phrase split across results can still be matched and removed. It stays
     * until it is replaced, cleared by clearText or reset on failure.
     */
    private String wakeupWords = "";
    /**
     * Latest filtered recognition text. It is written on the socket thread and read by runnables
     * on the main thread, by hasOneshot and when the socket closes.
     */
    private String curText;
    private OneshotAsrCallBack callBack;
    private AsrTestRequest asrRequest;

    /**
     * Main-thread handler through which every listener call from the socket and volume code is
     * delivered.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Reads items little-endian 16-bit samples, so data must hold at least items * 2 bytes; bytes
     * 0x34, 0x12 give 0x1234.
     */
    private short[] byteArray2ShortArray(byte[] data, int items) {
        short[] retVal = new short[items];
        for (int i = 0; i < retVal.length; i++)
            retVal[i] = (short) ((data[i * 2] & 0xff) | (data[i * 2 + 1] & 0xff) << 8);

        return retVal;
    }

    /**
     * Time of the last posted volume update, used to keep updates more than 50 ms apart.
     */
    public long lastCallbackRms = 0L;

    /**
     * Posts at most one volume update per 50 ms window. The level is computed inside the posted
     * runnable, so buffer is read on the main thread when the runnable runs rather than at the
     * time of this call.
     */
    private void calculateVolume(final int sizeInbytes, final byte[] buffer) {
        if (System.currentTimeMillis() - lastCallbackRms > 50) {
            if (mHandler != null) {
                mHandler.post(() -> {
                    if (listener != null) {
                        int volume = getVolumeMax( sizeInbytes, buffer);
                        listener.onOneshotVloumeChange(volume);
                    }
                });
                lastCallbackRms = System.currentTimeMillis();
            }
        }
    }

    /**
     * 获取输入buffer中的最大绝对值
     *
     * @param sizeInbytes 字节大小
     * @param buffer      buffer
     * @return 0-100 返回音量值
     */
    private int getVolumeMax(int sizeInbytes, byte[] buffer) {
        // An odd byte count drops the last byte. The peak absolute sample is scaled so that about
        // a third of full scale reaches 100, then clamped to the range 0 to 100.
        int len = sizeInbytes / 2;
        short[] shortBuffer = byteArray2ShortArray(buffer, len);
        int volume_max;
        int temp = 0;

        if (sizeInbytes > 0) {
            volume_max = 0;
            for (int i = 0; i < len; i++) {
                temp = Math.abs(shortBuffer[i]);
                if (temp > volume_max) {
                    volume_max = temp;
                }
            }
            // Example: a peak of 10922 gives 10922 * 300 / 32767 = 99.99, truncated to 99; a peak
            // of 16384 gives 150, which is clamped to 100.
            volume_max = (int) (volume_max * 300.0F / 32767.0F);
            volume_max = Math.max(0, Math.min(volume_max, 100));
        } else {
            volume_max = 0;
        }
        return volume_max;
    }

    /**
     * 低位在前，两个字节合成short
     */
    private short getShort(byte low, byte high) {
        return (short) (low | high << 8);
    }

    /**
     * Sample transcripts that testFilterWords and testFilterWordsByPY run through the two filters;
     * the outputs are only logged.
     */
    public String[]testData = {
            "背一下天导航到天",
            "嘿一下天导航到天",
            "那个不能带吗？汉语小天导航到天",
            "一二三，四小，哈",
            "嘿,小tea天气怎么",
            "昂,小天天气怎么",
            "和,小天天气怎么",
            "很,小天abc",
            "哼,小天abc",
            "嘿,小天abc",
            "hI,小天abc",
            "Hey.xiaotianabcdkef",
            "Ha.xia天明天天气怎么样",
            "Hey.xia天明天天气怎么样",
            "Hey.xiatian明天天气怎么样",
            "hEy小天明天天气怎么样",
            "Hey.xiaotian明天天气怎么样",
            "Hey小天",
            "Hey.xiaotian",
            "哎呀小天abc",
            "爱，小天abc",
            "hI,小天",
            "hey,小天",
            "四五六七八九汉夏天明",
            "789high向天",
            "一二三四",
            "一二三四害小",
            "一二三四害小天~~oneshot",
            "雨露均沾Hi小天使版版本",
            " Hi小天使",
            " Hi小天",
            "Hi，小天明天",
            "hi!小~天!晓得天气吗",
            "hi!小~天~!天气咋样",
            "hi小天天气咋样",
            "hi小天明天天气咋样",
            "hi,小天，明天天气咋样",
            "hi,小天，天气咋样",
            "hi,小天，天小天小天小小小小小小小",
            "hi,小天，销天小天小天天天天天天天天",
            "hi,小天，天小天小天天天天天天天天",
            "小天小天小天小小小小小小小",
            "小天小天小天小天",
            "hi小天hi小天hi小天hi小天",
            "hi小销",
            "hi天天",
            "hi小天， 黑小天你吃了吗hi小天",
            "hi小天，你好",
            "嗨小天，你好啊",
            "嗨，小天，你好啊，我叫小天",
            "，小天，你好啊，我叫小天",
            "孩，小天，你好啊，我叫小天",
            "孩，销天，你好啊，我叫小天",
            "孩，小填，你好啊，我叫小天孩，小填，",
            "孩~哮天犬，你好啊，我叫小天孩，小填，",
            "孩！哮天，你好啊，我叫小天小填，",
            "孩！哮!天，你好啊，我叫小天小填，",

    };

    /**
     * 清除数据
     */
    public void clearText() {
        // Resets both texts so the next session starts with no carried-over wake text and no stale
        // result.
        wakeupWords = "";
        curText = "";
    }

    /**
     * 发送pcm
     */
    public void sendPcm(byte[] buffer, int offset, int read) {
        // Volume is reported even when no socket is open.
        calculateVolume(read, buffer);
        // Audio is dropped unless doConnectAsr has run and stop() has not cleared the socket and
        // request since. Only the range from offset to offset + read is encoded.
        if (webSocket != null && asrRequest != null) {
            String base64String = Base64.encodeToString(buffer, offset, read, 0);
            String json = asrRequest.buildParamsJson(asrRequest.buildBody(base64String));
            webSocket.send(json);
        }
    }

    /**
     * The callback is stored before connecting because onOpen reports through it.
     */
    public void startUploadPcm(Context context, OneshotAsrCallBack callBack) {
        Log.i(TAG, "startUploadPcm");
        this.callBack = callBack;
        doConnectAsr(context);
    }

    /**
     * Closes with the normal code 1000 and drops the client, request and callback. The listener
     * and texts are kept; stopOneshotAsr and clearText reset those.
     */
    public void stop() {
        if (webSocket != null) {
            webSocket.close(1000, "normal close connect");
            webSocket = null;
        }
        if (client != null) {
            client = null;
        }
        if (asrRequest != null) {
            asrRequest = null;
        }
        if (callBack != null) {
            callBack = null;
        }
    }

    /**
     * 连接oneshot
     */
    public void doConnectAsr(Context context) {
        Log.i(TAG, "doConnectAsr start ");
        // Each call creates a new client and request and replaces the fields.
        client = new OkHttpClient();

        //声明一个Asr Test请求
        asrRequest = new AsrTestRequest(context);
        //建立http query
        String query = asrRequest.buildQuery();

        //建立http url
        String url = asrRequest.buildUrl(asrUrl(), query);

        //建立http request
        Request request = new Request.Builder().url(url).build();

        // These callbacks run on an OkHttp thread. Calls to the listener are posted to mHandler,
        // while callBack is called directly.
        webSocket = client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket socket, Response response) {
                Log.i(TAG, "doConnectAsr end ");
                if (callBack != null) {
                    callBack.onReadyUploadPcm();
                }
                mHandler.post(() -> {
                    if (listener != null) {
                        listener.onStartRecOneshot();
                    }
                });
            }

            @Override
            public void onMessage(WebSocket socket, String text) {
                Log.i(TAG, "newWebSocket onMessage test:" + text);
                try {
                    AsrResult asrResult = JSON.parseObject(text, AsrResult.class);
                    if (asrResult != null && !TextUtils.isEmpty(asrResult.text)) {
                        // The carried-over text is put in front so a wake phrase cut across two
                        // results is filtered as one string.
                        curText = filterWakeUpWordsByPY(wakeupWords + asrResult.text);
                        Log.i(TAG, "newWebSocket onMessage filtered text :" + curText);
                        if (!asrResult.isEnd) {
                            if (callBack != null) {
                                callBack.onPcmToTextPartResult();
                            }
                            // The runnable reads the curText field when it runs, so it may deliver
                            // a later value than the one filtered here; empty text is never shown.
                            mHandler.post(() -> {
                                if (listener != null && !TextUtils.isEmpty(curText)) {
                                    listener.onOneShotText(curText);
                                }
                            });
                        }
                        if (asrResult.isEnd) {
                            if (callBack != null) {
                                callBack.onPcmToTextEnd();
                            }
                            // A final result that filtered to nothing is kept whole so the next
                            // result is filtered together with it.
                            if (TextUtils.isEmpty(curText)) {
                                wakeupWords = asrResult.text;//本次返回没有处理好的唤醒词
                            }
                        }
                    }
                } catch (Exception e) {
                    // A message that fails to parse is logged and skipped, and the socket stays
                    // open.
                    e.printStackTrace();
                }
            }

            @Override
            public void onMessage(WebSocket socket, ByteString bytes) {
            }

            @Override
            public void onClosing(WebSocket socket, int code, String reason) {
                // Read once into a local so that a concurrent stop() nulling callBack between the
                // check and the call cannot cause a NullPointerException.
                OneshotAsrCallBack cb = callBack;
                if (cb != null) {
                    cb.onWebsokectClose(code);
                }
                Log.i(TAG, "newWebSocket onClosing code:" + code + "  reason:" + reason);
                // Answers the server's close with the normal code.
                socket.close(1000, "close connect");
                mHandler.post(() -> {
                    Log.i(TAG, "ready to callback listener : " + listener + ", oneshot over: " + TriggerDataConnectService.isRecentSession());
                    if (listener != null) {
                        // The final text or wake-only event is delivered only while
                        // TriggerDataConnectService.isRecentSession() returns true; otherwise
                        // nothing reaches the listener.
                        if (TriggerDataConnectService.isRecentSession()) {
                            if (TextUtils.isEmpty(curText)) {
                                listener.onWakeUpWithoutOneshot();
                                Log.i(TAG, "call wakeup without oneshot");
                            } else {
                                listener.onRecOneshotSuccess(curText);
                                Log.i(TAG, "call wakeup with oneshot : " + curText);
                            }
                        }
                    }
                });
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                super.onClosed(webSocket, code, reason);
                if (callBack != null) {
                    callBack.onWebsoketClosed(code);
                }
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                Log.i(TAG, "newWebSocket onFailure t:" + t.getMessage());
                if (callBack != null) {
                    callBack.onWebsoketError();
                }
                // Failure discards the carried-over wake text so the next session starts without
                // it.
                wakeupWords = "";
                mHandler.post(() -> {
                    if (listener != null) {
                        listener.onRecOneshotError();
                    }
                });
                t.printStackTrace();
            }
        });
    }

    /**
     * Regex-only variant that works on the characters themselves. Text of three characters or
     * fewer gives "", and text of nine characters or fewer with no wake phrase also gives "".
     */
    public String filterWakeUpWords(String words) {
        Log.i(TAG, "filterWakeUpWords start : " + words);
        if (words == null || words.length() <= 3) {
            Log.i(TAG, "filterWakeUpWords end : null or less than 3.");
            return "";
        }
        Pattern pattern = Pattern.compile(PATTERN_ONLY_WEAK_UP, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(words);
        if (!matcher.find() && words.length() <= 9) {
            Log.i(TAG, "filterWakeUpWords end can not find weakup words and char count less than 9 just return. ");
            return "";
        }
        Matcher filterMatcher = filter.matcher(words);
        // The outer group may repeat zero times, so longer text with no wake phrase comes back
        // unchanged. With a wake phrase, "hi小天明天天气咋样" becomes "明天天气咋样".
        String filtered = filterMatcher.replaceFirst("");
        Log.i(TAG, "filterWakeUpWords end : " + filtered + "\n");
        return filtered;
    }


    /**
     * Maps each character to pinyin so that sound-alike characters match, cuts the wake phrase
     * from the pinyin string, and maps the cut back to a position in the original text so the
     * result keeps the original characters.
     */
    public String filterWakeUpWordsByPY(String words) {
        // Loads the dictionary on first use, using the application instance.
        if (!ChineseToPinyin.isAlreadyInitDictionary()) {
            ChineseToPinyin.getPinyinDictionary(App.getInstance());
        }
        Log.i(TAG, "filterWakeUpWords start : " + words);
        if (words == null || words.length() <= 3) {
            Log.i(TAG, "filterWakeUpWords end : null or less than 3.");
            return "";
        }
        // sb collects the pinyin string, group counts separators and markCount counts marks.
        // indexMapPyToChar maps each separator's number to the index in words where the text after
        // it begins.
        StringBuilder sb = new StringBuilder();
        int group = 0, markCount = 0;
        boolean appendSplit = false;
        HashMap<Integer, Integer> indexMapPyToChar = new HashMap<>();

        for (int i = 0; i < words.length(); i++) {
            String word = words.substring(i, i + 1);
            String[] pinyin = ChineseToPinyin.getPinyin(word);
            // A character with a reading gets a separator before its first reading.
            if (pinyin != null && pinyin.length != 0) {
                appendSplit = true;
                sb.append(PY_GROUP_SPECIAL_CHAR);
                indexMapPyToChar.put(group++, i);
                sb.append(pinyin[0]);
            } else {
                // A character without a reading gets a separator only after a reading or a mark,
                // so a run of such characters stays one group while each mark stands apart.
                if (appendSplit) {
                    sb.append(PY_GROUP_SPECIAL_CHAR);
                    indexMapPyToChar.put(group++, i);
                    appendSplit = true;
                }

                if (MARKS.contains(word)) {
                    markCount++;
                    appendSplit = true;
                } else {
                    appendSplit = false;
                }
                sb.append(word);
            }
        }
        // A closing separator maps to words.length(), so cutting the whole pinyin string maps back
        // to an empty result.
        if (appendSplit) {
            sb.append(PY_GROUP_SPECIAL_CHAR);
            indexMapPyToChar.put(group++, words.length());
            appendSplit = true;
        }
        Log.i(TAG, "filterWakeUpWords pinyin : " + sb.toString());
        // The check for a wake phrase runs on the pinyin, while the mark fallback runs on the
        // original words.
        Matcher matcher = PY_FILTER_ONLY_WEAK_UP.matcher(sb.toString());
        Matcher filterMatcher = FILTER_ONLY_MARK.matcher(words);
        if (matcher.find() || words.length() > 9) {
            Matcher filterMatcherPy = PY_FILTER.matcher(sb.toString());
            String tmpPyStr = filterMatcherPy.replaceFirst("");
            // When there are no separators, or their count equals the mark count, the pinyin
            // remainder with its separators stripped is returned instead of being mapped back.
            if (group != 0 && group != markCount) {
                int specialCharCount = 0;
                for (int i = 0; i < tmpPyStr.length(); i++) {
                    String pyChar = tmpPyStr.substring(i, i + 1);
                    if (PY_GROUP_SPECIAL_CHAR.equals(pyChar)) {
                        specialCharCount++;
                    }
                }
                Log.i(TAG, "filterWakeUpWords pinyin end : " + tmpPyStr + "\n");
                // The separators left in the remainder show where the cut fell, and group - left -
                // 1 is the last removed separator. If only 小, 天 and 明 had readings, "hi小天明天"
                // becomes "hi`xiao`tian`ming`tian`" with group 5. The cut leaves "ming`tian`", so
                // separator 2 maps to index 4 and the result is "明天".
                Integer remainIndex = indexMapPyToChar.get(group - specialCharCount - 1);
                // A missing entry, such as index -1 when no separator was removed, falls back to
                // cutting through the first mark, or leaves words unchanged if there is no mark.
                if (remainIndex != null) {
                    words = words.substring(remainIndex);
                } else if (filterMatcher.find()) {
                    words = filterMatcher.replaceFirst("");
                    Log.i(TAG, "filterWakeUpWords end with first mark :" + sb.toString());
                } else if (filterMatcher.find()) {
                    words = filterMatcher.replaceFirst("");
                }
                Log.i(TAG, "filterWakeUpWords end : " + words + "\n");
                return words;
            } else {
                tmpPyStr = tmpPyStr.replaceAll(PY_GROUP_SPECIAL_CHAR, "");
                Log.i(TAG, "filterWakeUpWords end : " + tmpPyStr + "\n");

                return tmpPyStr;
            }

        } else {
            // Short text with no wake phrase keeps only what follows its first mark, or gives ""
            // when it has no mark.
            if (filterMatcher.find()) {
                String filtered = filterMatcher.replaceFirst("");
                Log.i(TAG, "filterWakeUpWords end with first mark :" + filtered);
                return filtered;
            }
            Log.i(TAG, "filterWakeUpWords end can not find weakup words and char count less than 9 just return. ");
            return "";
        }

    }

    /**
     * 是否有oneshot识别文字
     */
    public boolean hasOneshot() {
        // True while the latest filtered result is non-empty; wakeupWords is only logged here.
        Log.i(TAG, "check has oneshot : " + wakeupWords + ", " + curText);
        return !TextUtils.isEmpty(curText);
    }

    /**
     * 取消oneshot识别
     */
    public void cancelOneshotRec() {
        // Closes with CODE_CANCEL and clears the texts at once, while the listener stays
        // registered.
        Log.i(TAG, "cancel oneshot rec.");
        if (webSocket != null) {
            webSocket.close(CODE_CANCEL, "cancel connect");
        }
        clearText();
    }

    /**
     * Only one listener is held, so a new registration replaces the old one.
     */
    public void registerOneshortCallback(OneshotListener listener) {
        Log.i(TAG, "registerOneshortCallback");
        this.listener = listener;
    }

    public void testFilterWords() {
        for (String sample : testData) {
            filterWakeUpWords(sample);
        }
    }

    public void testFilterWordsByPY() {
        for (String sample : testData) {
            filterWakeUpWordsByPY(sample);
        }
    }

    public void sendPcmFileSync(File file) {
    }

    public void testSendPcm() {
        // Sends the cached test.pcm through sendPcm in 1280-byte chunks on a pool thread.
        ThreadPool.getInstance().execute(Priority.HIGH, new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(App.instance.getCacheDir(), "test.pcm");
                    FileInputStream iis = new FileInputStream(file.getPath());
                    try {
                        byte[] temp = new byte[1280];
                        int readCount = -1;
                        while ((readCount = iis.read(temp)) > 0)
                            sendPcm(temp, 0, readCount);
                        // After the file ends readCount is -1, so these calls resend the first 0
                        // through 99 bytes of the last buffer.
                        for (int i = 0; i < 100; i++) {
                            sendPcm(temp, 0, ++readCount);
                        }
                    } finally {
                        iis.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Simulates a session without a server: each prefix of the sample text is shown at 300 ms
     * steps, and the whole text succeeds at 3000 ms.
     */
    public void testOneshotShowText() {
        if (listener != null) {
            String test = "明天天气咋样";
            listener.onStartRecOneshot();
            for (int i = 0; i < test.length(); i++) {
                String temp = test.substring(0, i + 1);
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    listener.onOneShotText(temp);
                }, (i + 1) * 300);
            }

            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                listener.onRecOneshotSuccess(test);
            }, 3000);
        }
    }

    /**
     * 停止oneshot识别
     */
    public void stopOneshotAsr() {
        // Nulling the listener first means runnables already posted to mHandler deliver nothing.
        Log.i(TAG, "stopOneshotAsr");
        listener = null;
        if (webSocket != null) {
            webSocket.close(CODE_CANCEL, "cancel connect");
        }
        clearText();
    }

    /**
     * 立即停止oneshot识别
     */
    public void stopOneshotImmediately() {
        Log.i(TAG, "stopOneshotAsr");
        // Works like stopOneshotAsr, except that with no socket the callback still gets a close
        // event with CODE_CANCEL, even though no connection existed.
        listener = null;
        if (webSocket != null) {
            webSocket.close(CODE_CANCEL, "cancel connect");
        } else if (callBack != null) {
            callBack.onWebsokectClose(CODE_CANCEL);
        }
        clearText();
    }

}
