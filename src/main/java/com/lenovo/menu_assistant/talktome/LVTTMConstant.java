/*
 * Shared constants for call and message handling: command words, reply texts, action codes for
 * WeChat and QQ calls, processing priorities, scene ids, notification texts and message-type
 * labels. The only logic is containsAnswerCmd and containsRejectCmd, which both pass their word
 * list to containsCmd. containsCmd reports whether the text contains any listed word as a
 * substring.
 */
package com.lenovo.menu_assistant.talktome;

import android.net.Uri;
import android.text.TextUtils;

public class LVTTMConstant {

    /**
     * Holds the four answer words, the four reject words, 拒绝, and the ignore, cancel and broadcast
     * words in one array.
     */
    public static String[] TTM_COMMAND = {"接听", "我要接听", "接听电话", "接电话", "拒接", "挂断", "拒接电话", "挂断电话", "拒绝", "忽略", "取消", "播报"};
    public static final String BLUETOOTH_MATCH = "bluetoothMatch";
    public static final String WIFI_MATCH = "wifiMatch";
    public static final String FILE_NAME_RULE = "rule.xml";
    public static final String REJECT_CALL_ANSWER = "已挂断";
    public static final String REJECT_SMS_ANSWER = "已忽略";
    public static final String ACTION_FAIL_ANSWER = "操作失败";
    public static final String IGNORE = "忽略";
    public static final String IGNORE2 = "取消";
    public static final String REJECT1 = "拒接";
    public static final String REJECT2 = "挂断";
    public static final String REJECT3 = "拒接电话";
    public static final String REJECT4 = "挂断电话";
    public static final String ANSWER1 = "接听";
    public static final String ANSWER2 = "我要接听";
    public static final String ANSWER3 = "接听电话";
    public static final String ANSWER4 = "接电话";
    public static final String BROADCAST = "播报";

    /**
     * Points at the equipmentSetting path of this app's content provider and is parsed once when
     * the class loads.
     */
    public static final Uri uri = Uri.parse("content://com.lenovo.menu_assistant/equipmentSetting");
    /**
     * 通话拒绝/回复
     */
    public static final int ANSWER_WECHAT_CALL_CODE = 111;
    /**
     * WeChat codes start with 1 and QQ codes with 2; the second digit marks plain call actions
     * (1), QQ lock-screen actions (2) and call-info queries (3).
     */
    public static final int HANG_UP_WECHAT_CALL_CODE = 112;
    public static final int VOICE_ANSWER_WECHAT_VIDEO_CALL_CODE = 113;
    public static final int HAND_FREE_WECHAT_CALL_CODE = 114;
    public static final int ANSWER_WECHAT_CALL_CODE_FOR_NEAR_EAR = 115;
    public static final int HANG_UP_WECHAT_CALL_CODE_FOR_NEAR_EAR = 116;

    public static final int ANSWER_QQ_CALL_CODE = 211;
    public static final int HANG_UP_QQ_CALL_CODE = 212;
    public static final int VOICE_ANSWER_QQ_VIDEO_CALL_CODE = 213;
    public static final int HAND_FREE_QQ_CALL_CODE = 214;
    public static final int CLOSE_HAND_FREE_QQ_CALL_CODE = 215;
    public static final int HANG_UP_QQ_CALL_CODE_FOR_NEAR_EAR = 216;

    public static final int ANSWER_QQ_LOCK_CALL_CODE = 221;
    public static final int HANG_UP_QQ_LOCK_CALL_CODE = 222;
    public static final int HANG_UP_QQ_LOCK_CALL_CODE_FOR_NEAR_EAR = 223;

    public static final int GEI_WECHAT_CALL_INFO_CODE = 130;
    public static final int GEI_WECHAT_CALL_INFO_FOR_NEAR_EAR = 131;

    public static final int GET_QQ_LOCK_CALLING_INFO_CODE = 231;
    public static final int GET_QQ_CALL_INFO_CODE = 230;
    /**
     * 处理进程
     */

    public static final int PROCESS_PRIORITY_DEFAULT = -1;
    /**
     * The ordering is call 5, WeChat/QQ video and call both 4, message 3, WeChat/QQ message 2; the
     * default -1 is below every defined priority.
     */
    public static final int MESSAGE_PROCESS_PRIORITY = 3;
    public static final int CALL_PROCESS_PRIORITY = 5;
    public static final int WECHAT_OR_QQ_MESSAGE_PROCESS_PRIORITY = 2;
    public static final int WECHAT_OR_QQ_VIDEO_PROCESS_PRIORITY = 4;
    public static final int WECHAT_OR_QQ_CALL_PROCESS_PRIORITY = 4;

    /**
     * Key name under which a scene id is stored; the ids run from 1 to 10 with no gaps.
     */
    public static final String SCENES = "Scenes";
    public static final int SCENES_CALL = 1;
    public static final int SCENES_MESSAGE = 2;
    public static final int SCENES_WECHAT_CALL = 3;
    public static final int SCENES_WECHAT_VIDEO = 4;
    public static final int SCENES_WECHAT_MESSAGE = 5;
    public static final int SCENES_QQ_CALL = 6;
    public static final int SCENES_QQ_VIDEO = 7;
    public static final int SCENES_QQ_MESSAGE = 8;
    public static final int SCENES_QQ_CALL_LOCK = 9;
    public static final int SCENES_QQ_VIDEO_LOCK = 10;
    
    public static final String NOTIFICATION_COMMAND_CONTENT = "您主动开启免提模式";
    /**
     * The Bluetooth and WiFi prefixes each open a quote that NOTIFICATION_CONNECTION_CONTENT
     * closes, so a device name goes between them, e.g. prefix + "Car" + suffix gives
     * 检测到蓝牙设备"Car"已连接.
     */
    public static final String NOTIFICATION_BLUETOOTH_CONTENT = "检测到蓝牙设备\"";
    public static final String NOTIFICATION_CONNECTION_CONTENT = "\"已连接";
    public static final String NOTIFICATION_WIFI_CONTENT = "检测到WiFi\"";
    public static final String NOTIFICATION_WIRE_HEAD_SET_CONTENT = "检测到\"有线耳机\"已连接";

    public static final String LUCKY_MONEY_TYPE = "微信红包";
    public static final String TRANSFER_TYPE = "转账";
    public static final String PICTURE_TYPE = "图片";
    public static final String VIDEO_TYPE = "视频";
    public static final String AUDIO_TYPE = "语音";
    public static final String LINK_TYPE = "链接";
    public static final String LOCATION_TYPE = "位置";
    public static final String MUSIC_TYPE = "音乐";
    public static final String APPLETS_TYPE = "小程序";


    /**
     * 通话拒绝/回复
     */
    public static final String[] TTM_ANSWER_CMD = {
            ANSWER1, ANSWER2, ANSWER3, ANSWER4};
    /**
     * Holds the four reject words plus 拒绝, so containsRejectCmd also matches text containing 拒绝.
     */
    public static final String[] TTM_REJECT_CMD = {
            REJECT1, REJECT2, REJECT3, REJECT4, "拒绝"};

    /**
     * 是否含有接听命令词
     */
    public static boolean containsAnswerCmd(String msg) {
        // Matching is by substring, so 拒绝接听 returns true here because it contains 接听, and it also
        // returns true for containsRejectCmd.
        return containsCmd(msg, TTM_ANSWER_CMD);
    }

    /**
     * 是否含有拒绝命令词
     */
    public static boolean containsRejectCmd(String msg) {
        return containsCmd(msg, TTM_REJECT_CMD);

    }

    /**
     * 是否含有命令词
     */
    private static boolean containsCmd(String msg, String[] cmds) {
        // TextUtils.isEmpty is true for both null and "", so such input returns false without
        // scanning the list.
        if (TextUtils.isEmpty(msg)) {
            return false;
        }
        // Returns on the first word found, so the result is the same whatever the list order; e.g.
        // 帮我接听一下 contains 接听 and yields true.
        for (String cmd : cmds) {
            if (msg.contains(cmd)) {
                return true;
            }
        }
        return false;
    }

}
