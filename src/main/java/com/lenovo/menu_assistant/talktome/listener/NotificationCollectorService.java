/*
 * Notification listener that turns chat notifications into LVTTMMessageBean objects for spoken
 * read-out. For each posted notification it first shows a show-mode badge when that setting is on.
 * It then stops unless the locale is Chinese, no game is running, a pad is not in PC mode, no call
 * is active, a read-out setting is on, and the package is the single one checked. The ticker text
 * is split into sender and body. Only notifications whose sender equals the title are classified,
 * by bracketed labels, bracket groups or URLs, and passed to LVTTMProcessWechatSms. Any exception
 * is logged, and the notification is dropped. onDestroy marks notification access as off in
 * ThreeWayCallNotificationContainer.
 */
package com.lenovo.menu_assistant.talktome.listener;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.showmode.ShowModeClockActivity;
import com.lenovo.menu_assistant.talktome.process.LVTTMProcessWechatSms;
import com.lenovo.menu_assistant.talktome.beans.LVTTMMessageBean;
import com.lenovo.menu_assistant.talktome.beans.ThreeWayCallNotificationContainer;
import com.lenovo.menu_assistant.util.Settings;
import com.lenovo.menu_assistant.util.SystemStateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.AppContext;
import unnamed.AppUtil;
import unnamed.MainControl;
import unnamed.RomUtils;

public class NotificationCollectorService extends NotificationListenerService {
    private final static String TAG = "NotificationCService";
    private int callNotificationID;
    private boolean isCalling;

    /**
     * Matches a URL with an http, https or ftp scheme, or a dotted host ending in two to four
     * letters, optionally with a port and a path. It is used two ways: whole-body matching picks
     * LINK, and replaceAll strips URLs to detect MIXED_LINK.
     */
    private final String httpRegex = "((http[s]{0,1}|ftp)://[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)|((www.)|[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)";

    /**
     * One bracket group: "[" followed by any characters other than "]", then "]". There is no
     * nesting, so "[a]b[c]" gives two matches.
     */
    public final String bracketRegex = "(\\[[^\\]]*\\])";

    /**
     * Returns the inner text of each bracket group, in order, and drops text outside brackets. For
     * example, "[Ha][Joy]" gives ["Ha", "Joy"], and "[]" gives an empty string.
     */
    public List<String> extractMessageByRegular(String msg) {
        List<String> list = new ArrayList<>();
        Pattern p = Pattern.compile(bracketRegex);
        Matcher m = p.matcher(msg);
        while (m.find()) {
            list.add(m.group().substring(1, m.group().length() - 1));
        }
        return list;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // MainControl is initialised with the application before any notification is handled.
        MainControl.getInstance().init(this.getApplication());
        Log.i(TAG, "onCreate: ");
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy: ");
        // Lets other code that reads isNotificationEnable see that this listener is gone.
        ThreeWayCallNotificationContainer.getInstance().setNotificationEnable(false);
        super.onDestroy();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        try {
            // && binds tighter than ||, so the missedCall channel test applies only to the dialer
            // package. The badge logic runs before every other guard.
            if (Settings.isNotifyShowMode() && ("com.tencent.mm".equals(sbn.getPackageName())
                    || "com.tencent.mobileqq".equals(sbn.getPackageName())
                    || "com.android.dialer".equals(sbn.getPackageName()) && "missedCall".equals(sbn.getNotification().getChannelId()))) {
                ShowModeClockActivity.showAppBadge(sbn.getPackageName());
            }

            if (!SystemStateUtil.isChineseLocale()) {
                Log.w(TAG, "locale lang type is not CHN, return ");
                return;
            }

            if (AppUtil.isGameStarted()) {
                Log.w(TAG, "in game mode do nothing: ");
                return;
            }
            if (RomUtils.isPadDevice()) {
                if (SystemStateUtil.isUnderZuiPcMode(AppContext.getContext())) {
                    Log.w(TAG, "in pc mode do nothing: ");
                    return;
                }
            }

            int wechatBroadcastScenes = Settings.isEnableBroadcastWechatMessageScenes();
            boolean wechatScenes = Settings.isEnableScenesReport("com.lenovo.setting.scenario_report_wechat");

            AudioManager am = (AudioManager) AppContext.getContext().getSystemService(Context.AUDIO_SERVICE);
            // Any audio mode other than MODE_NORMAL, such as ringing or in-call, counts as a phone
            // call and stops processing.
            boolean isPhoneCall = am.getMode() != AudioManager.MODE_NORMAL;
            Log.d(TAG, "onNotificationPosted " + wechatBroadcastScenes + "-" + wechatScenes);

            String packageName = sbn.getPackageName();
            // Continues only when there is no call, the broadcast setting equals exactly 1 or the
            // scenes report is enabled, and the notification comes from the one package accepted
            // here.
            if (isPhoneCall || (wechatBroadcastScenes != 1 && !wechatScenes) || !"com.tencent.mm".equals(packageName)) {
                return;
            }
            int id = sbn.getId();
            Notification nf = sbn.getNotification();
            Bundle bundle = nf.extras;
            CharSequence who = nf.tickerText;
            PendingIntent intent = nf.contentIntent;
            // The title names the conversation and is compared with the ticker's sender to tell
            // single chats apart.
            String myWho = (String) bundle.get("android.title");
            String body = (String) bundle.get("android.text");

            // The split is at the first ':' only. For example, ticker "Ann: hi: there" gives
            // sender "Ann" and body "hi: there" after trim.
            if (who != null && who.toString().contains(":")) {//微信信息
                int index = who.toString().indexOf(":");
                String thisBody = who.toString().substring(index + 1).trim();
                String thisWho = who.toString().substring(0, index);
                Log.i(TAG, "来自" + thisWho + "的微信消息，内容是" + thisBody);
                // A sender that differs from the title is logged as a group chat, and no bean is
                // passed on.
                if (thisWho.equals(myWho)) {
                    LVTTMMessageBean lvttmMessageBean = new LVTTMMessageBean();
                    lvttmMessageBean.setId(System.currentTimeMillis());
                    lvttmMessageBean.setName(thisWho);
                    lvttmMessageBean.setNotificationId(id);
                    lvttmMessageBean.setJumpIntent(intent);

                    Log.d(TAG, "single chat: ");
                    if (thisBody.startsWith("[") && thisBody.contains("]")) {
                        Log.d(TAG, "Special message: ");
                        // The text before the first "]" picks the kind. A body starting with "["
                        // but holding no "]" is handled by the branches below instead.
                        String type = thisBody.substring(1, thisBody.indexOf("]"));
                        Log.d(TAG, "type: " + type);
                        // For label-only kinds, the content becomes the label itself. Link and
                        // music keep the body with all bracket groups removed. Among the labels,
                        // only the audio case allows a reply.
                        switch (type) {
                            case "微信红包"://微信红包
                                Log.d(TAG, "LUCKY_MONEY_TYPE: ");
                                lvttmMessageBean.setType(LVTTMMessageBean.TYPE.LUCKY_MONEY);
                                lvttmMessageBean.setContent(type);
                                lvttmMessageBean.setReply(false);
                                break;
                            case "语音"://语音
                                Log.d(TAG, "AUDIO_TYPE: ");
                                lvttmMessageBean.setType(LVTTMMessageBean.TYPE.AUDIO);
                                lvttmMessageBean.setContent(type);
                                lvttmMessageBean.setReply(true);
                                break;
                            case "图片"://拍照图片
                                Log.d(TAG, "PICTURE_TYPE: ");
                                lvttmMessageBean.setType(LVTTMMessageBean.TYPE.PICTURE);
                                lvttmMessageBean.setContent(type);
                                lvttmMessageBean.setReply(false);
                                break;
                            case "位置"://位置
                                Log.d(TAG, "LOCATION_TYPE: ");
                                lvttmMessageBean.setType(LVTTMMessageBean.TYPE.LOCATION);
                                lvttmMessageBean.setContent(type);
                                lvttmMessageBean.setReply(false);
                                break;
                            case "视频"://视频
                                Log.d(TAG, "VIDEO_TYPE: ");
                                lvttmMessageBean.setType(LVTTMMessageBean.TYPE.VIDEO);
                                lvttmMessageBean.setContent(type);
                                lvttmMessageBean.setReply(false);
                                break;
                            case "链接"://分享链接
                                Log.d(TAG, "LINK_TYPE: ");
                                lvttmMessageBean.setType(LVTTMMessageBean.TYPE.SHORT_MESSAGE);
                                lvttmMessageBean.setContent(thisBody.replaceAll(bracketRegex, ""));
                                lvttmMessageBean.setReply(false);
                                break;
                            case "小程序"://打开小程序
                                Log.d(TAG, "APPLETS_TYPE: ");
                                lvttmMessageBean.setType(LVTTMMessageBean.TYPE.APPLETS);
                                lvttmMessageBean.setContent(type);
                                lvttmMessageBean.setReply(false);
                                break;
                            case "音乐":
                                Log.d(TAG, "MUSIC_TYPE: ");
                                lvttmMessageBean.setType(LVTTMMessageBean.TYPE.MUSIC);
                                lvttmMessageBean.setContent(thisBody.replaceAll(bracketRegex, ""));
                                lvttmMessageBean.setReply(false);
                                break;
                            case "转账":
                                Log.d(TAG, "TRANSFER_TYPE: ");
                                lvttmMessageBean.setType(LVTTMMessageBean.TYPE.TRANSFER);
                                lvttmMessageBean.setContent(type);
                                lvttmMessageBean.setReply(false);
                                break;
                            default:
                                // The whole body is exactly one bracket group, so it is a single
                                // emoji. Labels longer than two characters are kept as-is, while
                                // shorter ones gain "表情". For example, "[Ha]" becomes "Ha表情".
                                if (thisBody.equals("[" + type + "]")) {
                                    Log.d(TAG, "EMJOY type: ");
                                    lvttmMessageBean.setType(LVTTMMessageBean.TYPE.EMJOY);
                                    if (type.length() > 2) {
                                        lvttmMessageBean.setContent(type);
                                    } else {
                                        lvttmMessageBean.setContent(type + "表情");
                                    }
                                    lvttmMessageBean.setReply(true);
                                    break;
                                }
                                // The body is rebuilt from its extracted groups. Equality means
                                // the body is nothing but adjacent bracket groups, with no text
                                // between or around them.
                                List<String> msgList = extractMessageByRegular(thisBody);
                                StringBuilder mixedContent = new StringBuilder();
                                for (String s : msgList) {
                                    mixedContent.append("[");
                                    mixedContent.append(s);
                                    mixedContent.append("]");
                                }
                                if (thisBody.equals(mixedContent.toString())) {
                                    Log.d(TAG, "lots of EMJOY type ");
                                    StringBuilder stringBuilder = new StringBuilder();
                                    for (String m : msgList) {
                                        stringBuilder.append(m);
                                        stringBuilder.append("表情,");
                                    }
                                    // Drops the trailing comma, so "[A][B]" becomes "A表情,B表情". The
                                    // list cannot be empty here, because the body starts with "["
                                    // and contains "]", so the regex matches from the first
                                    // character.
                                    stringBuilder.delete(stringBuilder.length() - 1, stringBuilder.length());
                                    lvttmMessageBean.setType(LVTTMMessageBean.TYPE.EMJOY);
                                    lvttmMessageBean.setContent(stringBuilder.toString());
                                    lvttmMessageBean.setReply(true);
                                } else {
                                    Log.d(TAG, "Mixed message: ");
                                    lvttmMessageBean.setType(LVTTMMessageBean.TYPE.MIXED_MESSAGE);
                                    // Text around brackets is kept and the bracket groups are
                                    // removed. For example, "[Ha] ok" becomes " ok".
                                    lvttmMessageBean.setContent(thisBody.replaceAll(bracketRegex, ""));
                                    lvttmMessageBean.setReply(true);
                                }
                                Log.d(TAG, "other type: ");
                                break;
                        }
                    } else if (thisBody.contains("[") && thisBody.contains("]")) {
                        Log.d(TAG, "Mixed message: ");
                        lvttmMessageBean.setType(LVTTMMessageBean.TYPE.MIXED_MESSAGE);
                        lvttmMessageBean.setContent(thisBody.replaceAll(bracketRegex, ""));
                        lvttmMessageBean.setReply(true);
                    } else if (Pattern.matches(httpRegex, thisBody)) {
                        Log.d(TAG, "link message: ");
                        lvttmMessageBean.setType(LVTTMMessageBean.TYPE.LINK);
                        lvttmMessageBean.setContent("链接");
                        lvttmMessageBean.setReply(false);
                    } else {
                        // If stripping URLs changes nothing, the body is plain text. Otherwise it
                        // is MIXED_LINK, and only the text outside the URLs is kept.
                        String temp = thisBody.replaceAll(httpRegex, "");
                        if (temp.equals(thisBody)) {
                            lvttmMessageBean.setType(LVTTMMessageBean.TYPE.SHORT_MESSAGE);
                            lvttmMessageBean.setContent(thisBody);
                            Log.d(TAG, "Text message: ");
                            lvttmMessageBean.setReply(true);
                        } else {
                            Log.d(TAG, "link message: ");
                            lvttmMessageBean.setType(LVTTMMessageBean.TYPE.MIXED_LINK);
                            lvttmMessageBean.setContent(temp);
                            lvttmMessageBean.setReply(false);
                        }
                    }
                    if (lvttmMessageBean.getType() == LVTTMMessageBean.TYPE.EMJOY) {
                        String content = lvttmMessageBean.getContent();
                        // A single emoji labelled with either of the two call labels is a call
                        // notice and returns without handing on a bean.
                        if ("视频通话".equals(content) || "语音通话".equals(content)) {
                            return;
                        }
                    }
                    // This is the only point where a bean leaves the service.
                    LVTTMProcessWechatSms.getInstance().setMessageBean(lvttmMessageBean);
                } else {
                    Log.d(TAG, "group chat: ");
                }
            }
            Log.d(TAG, "notification finished");
        } catch (Exception e) {
            Log.w(TAG, e.getMessage());
        }
    }
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        // Logs the removed notification's id. No bean or container state is changed here, and
        // exceptions are logged.
        if (sbn != null) {
            try {
                Settings.isEnableBroadcastWechatMessageScenes();
                Settings.isEnableScenesReport("com.lenovo.setting.scenario_report_wechat");
                Log.d(TAG, "onNotificationRemoved: " + sbn.getId());
                sbn.getPackageName();
            } catch (Exception e) {
                Log.e(TAG, "onNotificationRemoved have a exception: " + e.getMessage());
            }
        }
    }
}
