/*
 * Runs offline command recognition on a stream of audio chunks: each chunk goes through a voice
 * activity detector, and only the audio it releases is forwarded to a recognizer engine. In
 * sendAudioData the detector codes move vadState from 0 to 1, which starts a session, and then to
 * 2 or to a code of 3 or more, where finishSession resets the detector and stops or cancels the
 * recognizer. recognizerCallback drops repeated messages, optionally matches text against the
 * preferred commands and reports to the listener. With saveFiles on, raw input and detector output
 * are also written to two PCM files.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.lenovo.lasf.util.Log;
import com.lenovo.levoice.Lvosr;
import com.lenovo.levoice.libmfe.JNI;
import com.lenovo.levoice.libmfe.MfeStandIn;
import com.lenovo.levoice.libmfe.TrackMfeJni;
import com.lenovo.menu_assistant.base.lv_util.VoiceActivationDetector;
import com.lenovo.menu_assistant.ovr.VrEngine;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class OfflineSpeechRecognizer {

    private final String logTag = "LasfOfflineWrapper";
    /**
     * Preferred commands in the spaced form made by normalizeCommands; empty by default, null
     * after a null or empty list is set, and holding null slots for empty items.
     */
    private String[] commands = new String[0];
    /**
     * Kept so initVad can reapply it; it reaches the detector divided by 8, so the default 6000
     * becomes 750.
     */
    private int vadMaxWaitTime = 6000;

    private Context context;

    private OsrEngine recognitionEngine;
    private boolean recognizing;
    /**
     * Last detector code acted on: 0 idle, 1 after begin of speech and 2 after end of speech, as
     * sendAudioData logs them; resetVad puts it back to 0.
     */
    private int vadState = 0;
    private VoiceResultCallback listener;
    /**
     * Set false when a session starts and true in finishSession; while true, sendAudioData stops
     * forwarding audio to the recognizer.
     */
    private boolean sessionEnded;
    /**
     * When true, recognizer text is matched against the commands instead of being passed straight
     * to the listener.
     */
    private boolean rawResults;
    /**
     * Set by the callback on a partial match; the next sendAudioData call sees it, ends the
     * session and clears it.
     */
    private boolean commandMatched;  // 是否已匹配到命令，如果匹配到就结束识别
    // Last recognizer message seen, cleared when a session starts, so that only repeats within a
    // session are dropped.
    private String key = "";
    private String value = "";

    /**
     * Picked once per instance from the VoiceActivationDetector flag; both classes are driven
     * through the same TrackMfeJni calls below.
     */
    private final TrackMfeJni vadEngine = VoiceActivationDetector.HAS_MFE_LIBRARY ? new JNI() : new MfeStandIn();
    /**
     * 160 * 1000 * 2 = 320000 bytes; receives the detector output on each call, and the count
     * returned by mfeGetCallbackData bounds what is written to file and sent to the recognizer.
     */
    private final byte[] vadBuffer = new byte[160 * 1000 * 2];

    /* 用来保存单独的识别文件 */
    private boolean saveFiles = false;                    //save  vad data
    private File recordFile;//保存数据

    private File vadRecordFile;//保存收到的数据
    /**
     * Read by deleteFiles; while true, the files from the last session stay on disk.
     */
    private boolean keepFiles = true;    // 保存上一次的识别文件
    
    /**
     * Both streams stay null unless openFiles succeeded, and the writes in sendAudioData are
     * skipped while they are null.
     */
    private FileOutputStream recordStream = null;
    private FileOutputStream vadRecordStream = null;

    public OfflineSpeechRecognizer(Context ctx) {
        this.context = ctx;
        recognitionEngine = OsrEngine.getInstance();
    }

    public void setSaveFiles(boolean save) {
        saveFiles = save;
    }

    /* 设置VAD最长等待时间 */
    public void setVadMaxWaitTime(int maxWait) {
        vadMaxWaitTime = maxWait;
        // Updates the running detector as well as the field, for example 8000 gives 1000.
        vadEngine.mfeSetParam(1, vadMaxWaitTime / 8);
        Log.d(logTag, "set vad max wait time: " + maxWait);
    }

    private void startRecognition() {
        Log.i(logTag, "start");
        // The recognizing flag is cleared only by stopRecognition, so a second begin of speech
        // before a stop is reported as error 8 and leaves the running session untouched.
        if (recognizing) {
            Log.w(logTag, "start: lvosr already started");
            if (listener != null) {
                listener.onError(8);
            }
            return;
        }
        // Clears the repeat filter so the first message of the new session is not dropped as a
        // copy of the previous session's last one.
        key = value = "";
        recognitionEngine.start(commands, null, null, null, null, recognizerCallback);
        setSessionEnded(false);
        recognizing = true;
    }

    public void stopRecognition() {
        Log.i(logTag, "stop()");
        // With a session running the recognizer is stopped; otherwise it is cancelled and
        // deleteFiles runs, which is the path taken when the detector reports no speech before any
        // begin of speech.
        if (recognizing) {
            recognizing = false;
            Log.i(logTag, "stop: lvosr stopped: " + recognitionEngine.stop());
        } else {
            Log.i(logTag, "stop: lvosr cancelled: " + recognitionEngine.cancel());
            deleteFiles();
        }
    }

    public void closeFiles() {
        if (!saveFiles) {
            Log.d(logTag, "closeFiles: no file save");
            return;
        }
        // Each stream is closed in its own try, so a failure on one still lets the other close;
        // setting them to null stops later writes in sendAudioData.
        try {
            if (recordStream != null) {
                recordStream.close();
                recordStream = null;
            }
        } catch (Exception e) {
            Log.w(logTag, "close pcm:" + e.getMessage());
        }
        try {
            if (vadRecordStream != null) {
                vadRecordStream.close();
                vadRecordStream = null;
            }
        } catch (Exception e) {
            Log.w(logTag, "close b4vad:" + e.getMessage());
        }
    }

    public void openFiles() {
        // Does nothing unless setSaveFiles(true) was called first; the base name comes from the
        // current time, formatted as MMdd-HHmmss.
        if (saveFiles) {
            try {
                String fileName = "";
                {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("shot-2020_");
                    SimpleDateFormat s = new SimpleDateFormat("MMdd-HHmmss", Locale.CHINA);
                    stringBuilder.append(s.format(Calendar.getInstance().getTimeInMillis()));
                    fileName = stringBuilder.toString();
                }
                String fileNameBeforeVad = fileName + "beforeVad";
                File root = context.getExternalFilesDir(null);
                if (root != null) {
                    Log.d(logTag, "save data file path = " + root.getAbsolutePath());
                }
                String vadout = "";
                {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(fileName);
                    stringBuilder.append("vad-out");
                    vadout = stringBuilder.toString();
                }
                {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(vadout);
                    stringBuilder.append(".pcm");
                    vadout = stringBuilder.toString();
                }
                Log.d(logTag, "vadout file: " + vadout);
                {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(fileNameBeforeVad);
                    stringBuilder.append(".pcm");
                    fileNameBeforeVad = stringBuilder.toString();
                }
                Log.d(logTag, "before vad file: " + fileNameBeforeVad);

                // Without an external files directory root is null, no file is created and both
                // streams stay null, so nothing is saved.
                if (root != null) {
                    // recordFile receives the detector output (name ending vad-out.pcm) and
                    // vadRecordFile the raw input (name ending beforeVad.pcm), side by side in the
                    // app's external files directory.
                    recordFile = new File(root.getAbsolutePath(), vadout);
                    File recordFile = this.recordFile;
                    boolean ok = recordFile.createNewFile();
                    Log.d(logTag, "create fileSavePcm return: " + ok);
                    recordStream = new FileOutputStream(recordFile);
                    vadRecordFile = new File(root.getAbsolutePath(), fileNameBeforeVad);
                    File vadRecordFile = this.vadRecordFile;
                    ok = vadRecordFile.createNewFile();
                    Log.d(logTag, "create fileSavePcm_beforevad return: " + ok);
                    vadRecordStream = new FileOutputStream(vadRecordFile);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void deleteFiles() {
        if (!saveFiles) {
            return;
        }
        // While keepFiles is true the call returns here and both files stay on disk.
        if (keepFiles) {
            return; /* not deleting file */
        }
        try {
            // The delete results are only logged; an exception such as one from a null file field
            // is caught and logged.
            boolean ok = recordFile.delete();
            Log.d(logTag, "delete useless pcm [" + recordFile.getName() + "] : " + ok);
            ok = vadRecordFile.delete();
            Log.d(logTag, "delete useless pcm [" + vadRecordFile.getName() + "] : " + ok);
        } catch (Exception e) {
            Log.w(logTag, "deleteFiles: " + e.getMessage());
        }
    }


    public void releaseRecognizer() {
        Log.i(logTag, "exitOsr");
        recognitionEngine.exit();
    }

    /**
     * Undoes initVad in reverse order: stop, close, exit, then destroy the instance, after which
     * initVad must run again before more audio is sent.
     */
    public void releaseVad() {
        Log.i(logTag, "exitVad");
        vadEngine.mfeStop();
        vadEngine.mfeClose();
        vadEngine.mfeExit();
        vadEngine.mfeDestroyInstance();
    }

    private Lvosr.aiengine_callback recognizerCallback = new Lvosr.aiengine_callback() {

        @Override
        public int run(byte[] cmd, int type, byte[] data, int dataLen) {
            // Returns -1 for a non-plain message or when no listener is set, and 0 in every other
            // case.
            if (type != Lvosr.AIENGINE_MESSAGE_TYPE_PLAIN) {
                Log.w(logTag, "Unsupported type: %s", type);
                return -1;
            }
            if (listener == null) {
                Log.w(logTag, "no listener, abort.");
                return -1;
            }
            // The command bytes and the first dataLen data bytes are decoded with the platform
            // default charset and trimmed before they are compared.
            String cmdStr = new String(cmd).trim();
            String dataStr = new String(data, 0, dataLen).trim();
            if (cmdStr.equals(key) && dataStr.equals(value)) {
                return 0; /* Duplicated callback, ignore */
            }
            // The stored pair makes an identical next message, such as the same partial text sent
            // twice, return 0 without reaching the listener.
            key = cmdStr;
            value = dataStr;
            Log.v(logTag, "callback: %s, %s, %s, %s", key, type, value, dataLen);

            // A data value of no_match is reported as error 7 whatever the key is.
            if (value.equals("no_match")) {
                Log.i(logTag, "result: %s", value);
                listener.onError(7);
                return 0;
            }

            // callbackKey 有三种情况，返回的结果分类如下：
            //      1. partial   : 表示识别中途中间结果:
            //      2. final     : 表示最终结果
            //      3. nomatch   : 表示无有效结果
            if ("ERROR".equalsIgnoreCase(value)) {
                deleteFiles();
            } else if (key.endsWith("partial")) {
                // Without rawResults every partial text goes straight to onPartialResult. In raw
                // mode only a command match is reported, through onResult, and it sets
                // commandMatched, so later messages report nothing and the next audio chunk ends
                // the session.
                if (!rawResults) {
                    listener.onPartialResult(value);
                } else if (!commandMatched) {
                    // 进行匹配
                    String matchedText = findMatchingCommand(value);
                    if (!TextUtils.isEmpty(matchedText)) {
                        commandMatched = true;
                        listener.onResult(matchedText);
                        renameFiles();
                    }
                }
            } else if (key.endsWith("final")) {
                // In raw mode the matched command is preferred over the whole text, e.g. with
                // commands {"o n"} and text "t u r n o n" the listener gets "o n"; nothing is sent
                // once a partial result has already matched.
                if (!rawResults) {
                    listener.onResult(value);
                } else if (!commandMatched) {
                    // 进行匹配
                    String matchedText = findMatchingCommand(value);
                    listener.onResult(matchedText == null ? value : matchedText);
                }
                // Runs in both modes, even when commandMatched suppressed the report.
                renameFiles(); /* rename files */
            } else if (key.endsWith("nomatch")) {
                // In raw mode a nomatch message is reported only if its text still contains a
                // command.
                if (!rawResults) {
                    listener.onResult(value);
                } else if (!commandMatched) {
                    // 进行匹配
                    String matchedText = findMatchingCommand(value);
                    if (!TextUtils.isEmpty(matchedText)) {
                        listener.onResult(matchedText);
                        renameFiles();
                    }
                }
            }
            return 0;
        }
    };

    /**
     * Must run before sendAudioData: it creates the instance and sets the parameters before
     * mfeInit, then opens and starts the detector; the wait time comes from vadMaxWaitTime, so a
     * value set earlier is kept.
     */
    public void initVad() {
        Log.i(logTag, "initVad");
        vadEngine.mfeCreateInstance();
        vadEngine.mfeSetLogLevel(0);
        vadEngine.mfeSetParam(1, vadMaxWaitTime / 8);
        vadEngine.mfeSetParam(8, 0);
        vadEngine.mfeSetParam(6, 320);
        vadEngine.mfeSetParam(7, 280);
        vadEngine.mfeSetParam(3, 25);
        vadEngine.mfeSetParam(11, 200);
        vadEngine.mfeSetParam(13, 0);
        vadEngine.mfeSetParam(12, 0);
        vadEngine.mfeSetParam(4, 15);
        vadEngine.mfeSetParam(44, 0);
        vadEngine.mfeSetParam(10, 0);
        vadEngine.mfeInit(16000, 5);
        vadEngine.mfeOpen();
        vadEngine.mfeStart();
    }

    /**
     * Must run before the first session starts; releaseRecognizer undoes it.
     */
    public void initRecognizer() {
        Log.i(logTag, "initOsr");
        recognitionEngine.init();
    }

    private void renameFiles() {
        if (!saveFiles) {
            return;
        }
        try {
            // The regex removes the last extension, so a name ending vad-out.pcm becomes one
            // ending vad-out-rec.pcm in the same directory.
            File f = new File(context.getExternalFilesDir(null), recordFile.getName().replaceAll("[.][^.]+$", "") + "-rec.pcm");
            boolean ok = recordFile.renameTo(f);
            Log.d(logTag, "rename rec pcm [" + recordFile.getName() + "] to [" + f.getName() + "]: " + ok);
            f = new File(context.getExternalFilesDir(null), vadRecordFile.getName().replaceAll("[.][^.]+$", "") + "-rec.pcm");
            ok = vadRecordFile.renameTo(f);
            Log.d(logTag, "rename rec pcm b4vad [" + vadRecordFile.getName() + "] to [" + f.getName() + "]: " + ok);
        } catch (Exception e) {
            Log.w(logTag, "renameFiles: " + e.getMessage());
        }
    }


    /**
     * Restarts the detector without destroying it and sets vadState to 0, so the next code 1
     * begins a new session.
     */
    private void resetVad() {
        Log.i(logTag, "resetVad");
        vadEngine.mfeStop();
        vadEngine.mfeClose();
        vadState = 0;
        vadEngine.mfeOpen();
        vadEngine.mfeStart();
    }

    public void sendAudioData(byte[] audioData, int audioLen) {
        // A partial command match from the callback ends the session here, and this chunk is
        // dropped instead of being fed to the detector.
        if (commandMatched) {
            Log.w(logTag, "sendData: partial matched, stop session");
            finishSession();
            commandMatched = false;
            return;
        }
        // Raw input is saved before detection, so this file holds every chunk sent while it is
        // open.
        if(vadRecordStream != null){
            try {
                vadRecordStream.write(audioData, 0, audioLen);
                vadRecordStream.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        vadEngine.mfeSendDataByte(audioData, audioLen);
        int mfeCode = vadEngine.mfeDetect();
        int manualEnd = 0;
        // Codes 1 and 2 copy the detector output into vadBuffer and set manualEnd to its length;
        // any other code leaves manualEnd at 0.
        if (mfeCode == 1) {
            manualEnd = vadEngine.mfeGetCallbackData(vadBuffer, vadBuffer.length);
            if (saveFiles && recordStream != null) {
                try {
                    recordStream.write(vadBuffer, 0, manualEnd);
                    recordStream.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (mfeCode == 2) {
            manualEnd = vadEngine.mfeGetCallbackData(vadBuffer, vadBuffer.length);
            if (saveFiles && recordStream != null) {
                try {
                    recordStream.write(vadBuffer, 0, manualEnd);
                    recordStream.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Files are closed at end of speech or on a no-speech code, before finishSession, which
        // may delete them through stopRecognition.
        if (saveFiles && (mfeCode == 2 || mfeCode >= 3)) {
            closeFiles();
        }
        if (mfeCode != vadState) {
            Log.i(logTag, "mfeDetect as " + mfeCode + ", prev is " + vadState);
        }
        // Transitions: 0 to 1 opens a session, 1 to 2 sends the last chunk and finishes, and 3 or
        // more finishes at once; any other code is only stored, e.g. 1 after 1 stays 1 and its
        // audio is sent at the end of the method.
        if (vadState == 0 && mfeCode == 1) {
            Log.i(logTag, "begin of speech");
            vadState = mfeCode;
            VrEngine.setRecognizing(true);
            // The session starts before the first chunk, which the shared send at the end of the
            // method then forwards.
            startRecognition();
        } else if (vadState == 1 && mfeCode == 2) {
            Log.i(logTag, "end of speech");
            vadState = mfeCode;
            // The last chunk is sent here because the return below skips the shared send at the
            // end.
            if (!isSessionEnded()) {
                recognitionEngine.sendData(vadBuffer, manualEnd);
            }
            finishSession();
            return;
        } else if (mfeCode >= 3) {
            Log.w(logTag, "no speech detected[" + mfeCode + "]");
            finishSession();
            return;
        } else {
            vadState = mfeCode;
        }
        // Forwards the released audio while speech goes on, e.g. vadState 1 with code 1; skipped
        // once the session has ended.
        if ((mfeCode == 1 || mfeCode == 2) && !isSessionEnded()) {
            recognitionEngine.sendData(vadBuffer, manualEnd);
        }
    }

    /**
     * The order matters: the detector is reset first so vadState is 0 again, then sessionEnded
     * blocks further sends, then stopRecognition stops a running session or, when none is running,
     * cancels and calls deleteFiles.
     */
    private void finishSession() {
        Log.i(logTag, "finishSession");
        VrEngine.setRecognizing(false);
        resetVad();
        setSessionEnded(true);
        stopRecognition();
    }

    /**
     * Returns null for a null or empty list; empty items leave a null slot in the array, which
     * findMatchingCommand skips.
     */
    private String[] normalizeCommands(List<String> cmdList) {
        if (cmdList == null || cmdList.isEmpty()) {
            return null;
        }
        String[] commands = new String[cmdList.size()];
        for (int i = 0; i < cmdList.size(); i++) {
            String item = cmdList.get(i);
            if (TextUtils.isEmpty(item)) {
                continue;
            }
            // replace("", " ") puts a space before every character and after the last one, and
            // trim drops the outer two, so "open up" becomes "openup" and then "o p e n u p".
            String nitem = item.replace(" ", "").replace("", " "); // separate characters
            commands[i] = nitem.trim();
            Log.v(logTag, "cmd: " + commands[i]);
        }
        return commands;
    }

    public boolean isSessionEnded() {
        return sessionEnded;
    }
    
    public void setRawResults(boolean raw) {
        this.rawResults = raw;
    }
    
    public void setSessionEnded(boolean ended) {
        this.sessionEnded = ended;
    }
    
    public void setListener(VoiceResultCallback listener) {
        Log.i(logTag, "setListener: " + listener);
        this.listener = listener;
    }

    public void setEngineOption(int option) {
        if (recognitionEngine != null) {
            recognitionEngine.setOption(option);
        }
    }

    /**
     * The array is passed to the engine at the next startRecognition and is used by the callback
     * for matching right away.
     */
    public void setPreferredCommands(List<String> commands) {
        Log.d(logTag, "setPreferredCmd: " + commands);
        this.commands = normalizeCommands(commands);
    }
    
    /**
     * Returns the first command, in list order, found as a substring of result, or null for empty
     * text, no commands or no match; the result text must carry the same spaced form for a match.
     */
    private String findMatchingCommand(String result) {
        if (!TextUtils.isEmpty(result) && commands != null) {
            for (String cmd : commands) {
                if (cmd != null && result.contains(cmd)) {
                    return cmd;
                }
            }
        }
        return null;
    }

}
