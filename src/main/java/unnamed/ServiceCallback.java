package unnamed;

/**
 * What CallAccessController reports to AccessibilityExportedService while it drives a WeChat/QQ
 * call screen: the caller's information, the call answered (the flow is over), and a request to
 * close the service.
 */
public interface ServiceCallback {
    void onCallInfo(String callingInfo, String answerInfo);

    void onCallAnswered();

    void closeService();
}
