package com.lenovo.menu_assistant.talktome.inter;

/**
 * for process interface
 */
public interface LVTTMBaseProcess {
    /**
     * start process
     */
    void executeProcess();

    /**
     * interrupt process
     */
    void interruptionProcess();

    /**
     * is in reject status
     *
     * @return in reject or not
     */
    boolean isInReject();

    /**
     * callback for on result partial
     *
     * @param result result
     */
    void onPartialResult(String result);

    /**
     * recognize error
     */
    void recognizeError();

    /**
     * set results
     *
     * @param result results
     */
    void setRecognizeResults(String result);
}
