/*
 * Queues scenario beans and runs one at a time: it builds a scenario-specific process object for
 * the current bean and passes speech recognition events to it. Callers add beans with
 * setProcessBean and then call processFlow. That call picks the current bean, settles priority
 * against waiting beans, drops finished beans and starts a new process. Each process is built with
 * this object as its callback, and processFinish removes its bean and releases the wake lock. One
 * shared instance is kept until onDestroy clears it.
 */
package com.lenovo.menu_assistant.talktome.process;

import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.talktome.LVTTMConstant;
import com.lenovo.menu_assistant.talktome.LVTTMMonitorWrapper;
import com.lenovo.menu_assistant.talktome.Util.TTMUtils;
import com.lenovo.menu_assistant.talktome.beans.LVTTMProcessBean;
import com.lenovo.menu_assistant.talktome.inter.LVTTMBaseProcess;
import com.lenovo.menu_assistant.talktome.inter.LVTTMProcessFlowCallBack;
import com.lenovo.menu_assistant.talktome.inter.LVTTMServiceCallBack;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("SpellCheckingInspection")
public class LVTTMProcessFlow implements LVTTMProcessFlowCallBack {

    private static final String TAG = "LVTTMProcessFlow";
    /**
     * Shared instance; onDestroy resets it to null so the next getInstance builds a fresh one.
     */
    private static LVTTMProcessFlow instance = null;
    /**
     * Process built for the current bean; every recognition callback below is forwarded here and
     * ignored while it is null.
     */
    private LVTTMBaseProcess baseProcess;
    private List<LVTTMProcessBean> processBeanList;
    /**
     * Scratch list used only while processFlow prunes finished beans; it is cleared after each
     * use.
     */
    private List<LVTTMProcessBean> processBeenBackUp = new ArrayList<>();
    /**
     * Bean currently chosen to run; processFinish removes beans from the list but leaves this
     * field set.
     */
    private LVTTMProcessBean processBean = null;
    private LVTTMServiceCallBack callBack;
    private final Object processLock = new Object();

    private LVTTMProcessFlow(LVTTMServiceCallBack serviceCallBack) {
        this.callBack = serviceCallBack;
        processBeanList = new ArrayList<>();
    }

    /**
     * Only the first call's callback is kept; later calls return the existing instance and ignore
     * the argument.
     */
    public static LVTTMProcessFlow getInstance(LVTTMServiceCallBack serviceCallBack) {
        if (null == instance) {
            synchronized (LVTTMProcessFlow.class) {
                if (null == instance) {
                    Log.i(TAG, "getInstance: ");
                    instance = new LVTTMProcessFlow(serviceCallBack);
                }
            }
        }
        return instance;
    }

    /**
     * method description: clear the process list
     */
    public void clearProcessList() {

        Log.i(TAG, "clearProcessList: ");
        if (null != processBeanList) {
            processBeanList.clear();
        }
    }

    /**
     * method description: 中断流程执行
     */
    public void interruptionProcess() {

        Log.i(TAG, "interruptionProcess: ");
        // The wake lock is released before the process is told to stop, even when no process
        // exists.
        TTMUtils.releaseWakeLock();
        if (null != baseProcess)
            baseProcess.interruptionProcess();

    }

    /**
     * method description: 任务是否完成
     */
    public boolean isInProcess() {

        // A bean counts as pending until its finished flag is set, so any such bean means work
        // remains; after onDestroy this reports false.
        if (null == processBeanList) return false;
        for (LVTTMProcessBean processBean : processBeanList) {
            if (!processBean.isProcessHasFinish()) {
                return true;
            }
        }
        return false;
    }

    /**
     * method description: 在拒绝中
     */
    public boolean isInReject() {

        return null != baseProcess && baseProcess.isInReject();
    }

    /**
     * method description: delete the reference, in case of the memory leaks
     */
    public void onDestroy() {

        // With the list nulled, setProcessBean and clearProcessList do nothing and isInProcess
        // reports false.
        instance = null;
        callBack = null;
        processBeanList = null;
    }

    /**
     * method description: 设置语音识别中间态结果
     */
    public void onPartialResult(String results) {

        Log.d(TAG, "onPartialResult: " + results);
        if (null != baseProcess) baseProcess.onPartialResult(results);
    }

    /**
     * method description: 一个流程执行完成，将此流程移除
     */
    @Override
    public void processFinish(LVTTMProcessBean processBean) {

        // Removes the bean by equals, so only its first matching entry goes.
        Log.d(TAG, "processFinish: " + processBean);
        TTMUtils.releaseWakeLock();
        LVTTMMonitorWrapper monitorWrapper = LVTTMMonitorWrapper.getInstance();
        if (null != monitorWrapper) monitorWrapper.resetActivityState();

        if (null != processBeanList && processBeanList.size() > 0)
            processBeanList.remove(processBean);
    }

    /**
     * method description: 判断是否有新的流程加入
     */
    public void processFlow() {

        try {
            Log.i(TAG, "processFlow: ");
            // On the first run the oldest queued bean is taken; an empty list throws here and is
            // caught below, so nothing runs.
            if (null == processBean) {
                processBean = processBeanList.get(0);
            } else {
                // When the current bean has already finished, the newest queued bean is taken
                // instead.
                if (!processBean.isProcessHasFinish()) {
                    Log.d(TAG, "when the process is not completed, other processes come in ");
                    // Kept so the method can tell whether any incoming bean displaced the running
                    // one.
                    LVTTMProcessBean runningBean = processBean;
                    for (LVTTMProcessBean tmpProcessBean : processBeanList) {
                        if (!tmpProcessBean.equals(processBean)) {
                            // Priority ties go to the incoming bean: it interrupts the running
                            // process and becomes current, and the loop keeps comparing later
                            // beans against it. A lower-priority bean is marked finished; if the
                            // running bean stays current, the method returns before pruning.
                            if (processBean.getPriority() <= tmpProcessBean.getPriority()) {
                                baseProcess.interruptionProcess();
                                processBean = tmpProcessBean;
                            } else {
                                tmpProcessBean.setProcessHasFinish(true);
                            }
                        }
                    }
                    // Example: running priority 2 with waiting A(1) and B(3): A is marked
                    // finished, B interrupts and becomes current, so execution goes on and starts
                    // B. Had every waiting bean been lower, they would all be marked finished and
                    // the running process continues untouched.
                    if (processBean == runningBean) return;
                } else processBean = processBeanList.get(processBeanList.size() - 1);
            }

            // Only beans whose finished flag is unset are kept; this method never sets that flag
            // on a displaced running bean, so it stays queued.
            for (LVTTMProcessBean processBean : processBeanList) {
                if (!processBean.isProcessHasFinish()) processBeenBackUp.add(processBean);
            }
            // A fresh copy replaces the list so the scratch list can be cleared.
            processBeanList = new ArrayList<>(processBeenBackUp);
            processBeenBackUp.clear();
            // A replaced process is not released here; baseProcess is simply reassigned to the new
            // one.
            synchronized (processLock) {
                Log.d(TAG, "scenesCode: " + processBean.getScenesCode());
                baseProcess = createProcess(processBean);
                if (null != baseProcess) baseProcess.executeProcess();
            }
        } catch (Exception e) {
            // Any failure, such as an empty or destroyed list, is only logged and leaves the
            // previous process in place.
            Log.e(TAG, "processFlow have a exception " + e.getMessage());
        }
    }

    /**
     * method description: 按场景创建流程
     */
    private LVTTMBaseProcess createProcess(LVTTMProcessBean bean) {
        // Every process gets the service callback, its bean and this flow, so it can call
        // processFinish when done.
        switch (bean.getScenesCode()) {
            case LVTTMConstant.SCENES_CALL:
                return new LVTTMProcessCall(callBack, bean, this);
            case LVTTMConstant.SCENES_MESSAGE:
                return new LVTTMProcessSms(callBack, bean, this);
            case LVTTMConstant.SCENES_WECHAT_CALL:
                return new LVTTMProcessWeChatCall(callBack, bean, this, LVTTMProcessWeChatCall.CALL);
            case LVTTMConstant.SCENES_WECHAT_VIDEO:
                return new LVTTMProcessWeChatCall(callBack, bean, this, LVTTMProcessWeChatCall.VIDEO);
            case LVTTMConstant.SCENES_QQ_CALL:
                return new LVTTMProcessQQCall(callBack, bean, this, LVTTMProcessQQCall.CALL);
            case LVTTMConstant.SCENES_QQ_VIDEO:
                return new LVTTMProcessQQCall(callBack, bean, this, LVTTMProcessQQCall.VIDEO);
            case LVTTMConstant.SCENES_QQ_MESSAGE:
                return new LVTTMProcessQQSms(callBack, bean, this);
            case LVTTMConstant.SCENES_QQ_CALL_LOCK:
                return new LVTTMProcessQQCallForLock(callBack, bean, this, LVTTMProcessQQCallForLock.CALL);
            case LVTTMConstant.SCENES_QQ_VIDEO_LOCK:
                return new LVTTMProcessQQCallForLock(callBack, bean, this, LVTTMProcessQQCallForLock.VIDEO);
            // An unknown scene code yields null, so processFlow starts nothing and later
            // recognition events are dropped.
            default:
                return null;
        }
    }

    /**
     * method description: 设置错误码
     */
    public void setErrorCode(int errorCode) {

        // The numeric code is only logged; the process is just told that recognition failed.
        Log.d(TAG, "setErrorCode: " + errorCode);
        if (null != baseProcess) baseProcess.recognizeError();
    }

    /**
     * method description: 添加一个流程
     */
    public void setProcessBean(LVTTMProcessBean processBean) {

        Log.d(TAG, "setProcessBean: " + processBean);
        // Adding does not start anything; processFlow must be called to act on the new bean.
        if (null != processBeanList) processBeanList.add(processBean);
    }

    /**
     * method description: 设置识别结果
     */
    public void setResults(String results) {

        Log.d(TAG, "setResults: " + results);
        // Final recognition text goes to the current process only.
        if (null != baseProcess) baseProcess.setRecognizeResults(results);
    }
}
