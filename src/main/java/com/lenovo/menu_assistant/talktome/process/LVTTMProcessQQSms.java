/*
 * Announces an incoming QQ message by speaking its sender and content. When playback ends, it
 * marks the bean finished and notifies the flow callback. There is no dialog: the recognition
 * callbacks do nothing, and an interruption marks the process finished and stops speech.
 */
package com.lenovo.menu_assistant.talktome.process;

import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.talktome.beans.LVTTMProcessBean;
import com.lenovo.menu_assistant.talktome.inter.LVTTMBaseProcess;
import com.lenovo.menu_assistant.talktome.inter.LVTTMProcessFlowCallBack;
import com.lenovo.menu_assistant.talktome.inter.LVTTMServiceCallBack;
import com.lenovo.menu_assistant.talktome.inter.TTSListener;

public class LVTTMProcessQQSms implements LVTTMBaseProcess {
    private static final String TAG = "LVTTMProcessQQSms";
    private LVTTMProcessBean processBean;
    private LVTTMServiceCallBack callBack;
    private LVTTMProcessFlowCallBack flowCallBack;
    private boolean isInReject = false;

    public LVTTMProcessQQSms(LVTTMServiceCallBack callBack, LVTTMProcessBean processBean, LVTTMProcessFlowCallBack flowCallBack) {
        this.callBack = callBack;
        this.processBean = processBean;
        this.flowCallBack = flowCallBack;
    }

    @Override
    public void executeProcess() {
        try {
            isInReject = false;
            Log.i(TAG, "executeProcess: ");
            callBack.setInterruption(false);
            String speak = "来自" + processBean.getSourceName() + "的QQ消息，内容是" + processBean.getSourceContent();
            // Blocks the calling thread for two seconds before speaking.
            Thread.sleep(2000);
            callBack.speak(speak, new TTSListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onDone() {
                    // Completion is signalled only from onDone, so the flow moves on after the
                    // whole message has been read.
                    processBean.setProcessHasFinish(true);
                    flowCallBack.processFinish(processBean);
                }
            },false);
        } catch (Exception e) {
            Log.e(TAG, "executeProcess have a exception : " + e.getMessage());
        }
    }

    @Override
    public void onPartialResult(String text) {

    }

    @Override
    public void setRecognizeResults(String speechWords) {
    }

    @Override
    public void recognizeError() {
    }

    @Override
    public void interruptionProcess() {
        try {
            processBean.setProcessHasFinish(true);
            callBack.setInterruption(true);
            Log.i(TAG, "interruptionProcess: " + processBean.isProcessHasFinish());
            callBack.stopTTS();
        } catch (Exception e) {
            Log.e(TAG, "interruptionProcess have a exception: " + e.getMessage());
        }

    }

    @Override
    public boolean isInReject() {
        return isInReject;
    }

}
