/*
 * Declares every action the web page can ask the native side to perform; each method takes the
 * page's request id and its raw parameter string. WebCallJavaInterface.nativeCall picks one of
 * these methods by name and passes both strings through unchanged. Four methods are abstract
 * (login, closeWindow, dataReport, getUserInfo), so any implementer must provide them; all the
 * rest may be left as they are. JavaCallWebInterface.nativeResponse takes an id of the same form
 * when answering the page.
 */
package com.lenovo.menu_assistant.chitchat;

public interface AndroidSupportH5Interface {

    /**
     * 获取设备端版本号
     */
    default void getClientVersion(String id, String inParam){};
    /**
     * Each default body here is empty, so a call the implementer does not override returns without
     * doing anything and sends nothing back to the page.
     */
    default void getMyUIVersion(String id, String inParam){};
    default void getSpeakerVolume(String id, String inParam){};
    default void setSpeakerVolume(String id, String inParam){};
    default void getNetworkStatus(String id, String inParam){};
    default void getMachineBaseInfo(String id, String inParam){};
    default void getCLIScreen(String id, String inParam){};


    default void getEntrySource(String id, String inParam){};
    default void getAppEnvConfig(String id, String inParam){};

    /**
     * 同步问答数据
     */
    default void QAsSyncToNative(String id, String inParam){};

    default void isInstalledWeChat(String id, String inParam){};

    default void isInstalledAlipay(String id, String inParam){};

    /**
     * Webview运行时data存储
     */
    default void StorageSetItem(String id, String inParam){};

    /**
     * Webview运行时data获取
     */
    default void StorageGetItem(String id, String inParam){};

    /**
     * Webview加载指定页面
     */
    default void WebviewLoadURL(String id, String inParam){};

    /**
     * 同步数据到原生
     */
    default void SyncDataToNative(String id, String inParam){};

    /**
     * RSAsign加签
     */
    default void RSASign(String id, String inParam){};

    /**
     * 调起原生输入框
     */
    default void openNativeInput(String id, String inParam){};

    /**
     * 去登录
     */
    void login(String id, String inParam);

    /**
     * 调起内屏小天，打开【首页】或【充值页面】
     */
    default void openXiaoTian(String id, String inParam){};


    /**
     * 挂断关闭闺蜜小天
     */
    void closeWindow(String id, String inParam);

    /**
     * 数据上报
     */
    void dataReport(String id, String inParam);

    /**
     * 获取用户信息
     */
    void getUserInfo(String id, String inParam);

}
