/*
 * Maps operation strings to the IModule classes that handle them, and builds handler instances by
 * reflection along two separate routes. The outer class holds a replaceable static HashMap from
 * operation to class. generateModule looks an operation up in that map and calls newInstance, so
 * it finds nothing until setMODULES has installed a map. The nested enum is a fixed table in which
 * each constant carries an operation string, a module class and a short Chinese description.
 * findEnumByOperation turns a string into a constant, falling back to no_this_command, and
 * getiModule instantiates that constant's class. Each instantiation yields a fresh object, and
 * neither route passes the operation to the object it creates.
 */
package com.lenovo.menu_assistant.base.lv_module;

import com.lenovo.lasf.util.Log;

import java.util.HashMap;

import unnamed.IdentifyObjectModule;
import unnamed.SmartConnectModule;
import unnamed.CompanionPictureSession;
import unnamed.SystemSetHandler;
import unnamed.CompanionShoppingHandler;
import unnamed.MdMusicSkill;
import unnamed.CountdownModule;
import unnamed.UninstallIntentHandler;
import unnamed.AppInstallModule;
import unnamed.WeChatModule;
import unnamed.AuthorityModule;
import unnamed.IntentDirectSkill;
import unnamed.ContactQueryHandler;
import unnamed.AlarmHandler;
import unnamed.LaunchAppSkill;
import unnamed.CalendarRule;
import unnamed.CallModule;
import unnamed.MapNavigationSkill;
import unnamed.SmsFlow;

/**
 * 操作名称与处理该操作的模块类之间的映射。
 */
public class MODULES {
    /**
     * Log tag shared by the outer class and the nested enum, so both lookup routes log under the
     * same name.
     */
    private static final String TAG = "MODULES";
    /**
     * Starts empty, so generateModule returns null for every operation until setMODULES replaces
     * it; each value class needs an accessible no-argument constructor for newInstance to succeed.
     */
    private static HashMap<String, Class<? extends IModule>> sMODULES = new HashMap<>();

    /**
     * Looks the operation up in sMODULES and instantiates the mapped class. For example, if the
     * installed map holds "applets_music_play" to MdMusicSkill.class, the call returns a new
     * MdMusicSkill on each call; an unmapped string returns null without logging; a class that
     * cannot be built logs a warning and returns null. The method is synchronized on the class,
     * like setMODULES, so a lookup never runs while the map reference is being swapped. Callers
     * must handle null.
     */
    public static synchronized IModule generateModule(String operation) {

        Class<? extends IModule> moduleCls;

        try {
            // HashMap.get returns null for an absent key, and a null operation is looked up as
            // HashMap's null key rather than throwing.
            moduleCls = sMODULES.get(operation);

            if (moduleCls != null) {
                // Class.newInstance needs a public or otherwise accessible no-argument
                // constructor; an abstract class, an inaccessible constructor, or an exception
                // thrown by the constructor all surface as exceptions that the catch below turns
                // into null.
                return moduleCls.newInstance();
            }
        } catch (Exception e) {
            // Only the exception message is logged, not the stack trace, and any Exception is
            // caught here, including a NullPointerException from a null map; Errors are not
            // caught.
            Log.w(TAG, "catched exception:" + e.getMessage());
        }
        // Reached both for an unmapped operation and after a caught failure, so the return value
        // alone does not tell the two apart.
        return null;
    }


    /**
     * Stores the caller's map by reference without copying it, so entries the caller adds or
     * removes later are seen by generateModule. Passing null makes each later lookup throw inside
     * the try, which generateModule logs before returning null.
     */
    public static synchronized void setMODULES(HashMap<String, Class<? extends IModule>> modules) {
        sMODULES = modules;
    }

    /**
     * Fixed table of known operations. Each constant names its own operation string, the IModule
     * class that handles it, and a Chinese description of the command. Several module classes
     * serve many constants, most of all SystemSetHandler. Because the operation is not handed to
     * the instance here, the table alone does not tell a shared module which command it was
     * created for.
     */
    public enum OPERATION_MODULES {
        /**
         * Network switches: wireless, hotspot, Bluetooth and mobile data, each as a matching
         * enable/disable pair handled by SystemSetHandler.
         */
        device_assistant_mobile_network_wireless_set_enable(
                "device_assistant_mobile_network_wireless_set_enable",
                SystemSetHandler.class, "打开无线"),
        device_assistant_mobile_network_wireless_set_disable(
                "device_assistant_mobile_network_wireless_set_disable",
                SystemSetHandler.class, "关闭无线"),
        device_assistant_mobile_network_wifi_hotspot_set_enable(
                "device_assistant_mobile_network_wifi_hotspot_set_enable",
                SystemSetHandler.class, "打开wifi热点"),
        device_assistant_mobile_network_wifi_hotspot_set_disable(
                "device_assistant_mobile_network_wifi_hotspot_set_disable",
                SystemSetHandler.class, "关闭wifi热点"),
        device_assistant_mobile_network_bluetooth_set_enable(
                "device_assistant_mobile_network_bluetooth_set_enable",
                SystemSetHandler.class, "打开蓝牙"),
        device_assistant_mobile_network_bluetooth_set_disable(
                "device_assistant_mobile_network_bluetooth_set_disable",
                SystemSetHandler.class, "关闭蓝牙"),
        device_assistant_mobile_network_set_enable(
                "device_assistant_mobile_network_set_enable",
                SystemSetHandler.class, "打开移动网络"),
        device_assistant_mobile_network_set_disable(
                "device_assistant_mobile_network_set_disable",
                SystemSetHandler.class, "关闭移动网络"),

        /**
         * Ringtone volume. The degree entry's description uses xx% as a placeholder; no percentage
         * is stored in the constant, which holds only the operation name.
         */
        device_assistant_mobile_volume_ringtone_set_up(
                "device_assistant_mobile_volume_ringtone_set_up",
                SystemSetHandler.class, "增大铃声音量"),
        device_assistant_mobile_volume_ringtone_set_down(
                "device_assistant_mobile_volume_ringtone_set_down",
                SystemSetHandler.class, "减小铃声音量"),
        device_assistant_mobile_volume_ringtone_set_max(
                "device_assistant_mobile_volume_ringtone_set_max",
                SystemSetHandler.class, "最大铃声音量"),
        device_assistant_mobile_volume_ringtone_set_min(
                "device_assistant_mobile_volume_ringtone_set_min",
                SystemSetHandler.class, "最小铃声音量"),
        device_assistant_mobile_volume_ringtone_set_degree(
                "device_assistant_mobile_volume_ringtone_set_degree",
                SystemSetHandler.class, "铃声音量调整至xx%"),

        /**
         * Media volume, with the same max, min, up, down and degree set as the ringtone group,
         * declared in a different order.
         */
        device_assistant_mobile_volume_media_set_max(
                "device_assistant_mobile_volume_media_set_max",
                SystemSetHandler.class, "最大媒体音量"),
        device_assistant_mobile_volume_media_set_min(
                "device_assistant_mobile_volume_media_set_min",
                SystemSetHandler.class, "最小媒体音量"),
        device_assistant_mobile_volume_media_set_up(
                "device_assistant_mobile_volume_media_set_up",
                SystemSetHandler.class, "增大媒体音量"),
        device_assistant_mobile_volume_media_set_down(
                "device_assistant_mobile_volume_media_set_down",
                SystemSetHandler.class, "减小媒体音量"),
        device_assistant_mobile_volume_media_set_degree(
                "device_assistant_mobile_volume_media_set_degree",
                SystemSetHandler.class, "媒体音量调整至xx%"),

        /**
         * Alarm clock volume, again the five-step set, all routed to SystemSetHandler.
         */
        device_assistant_mobile_volume_alarmclock_set_up(
                "device_assistant_mobile_volume_alarmclock_set_up",
                SystemSetHandler.class, "增大闹钟音量"),
        device_assistant_mobile_volume_alarmclock_set_down(
                "device_assistant_mobile_volume_alarmclock_set_down",
                SystemSetHandler.class, "减小闹钟音量"),
        device_assistant_mobile_volume_alarmclock_set_max(
                "device_assistant_mobile_volume_alarmclock_set_max",
                SystemSetHandler.class, "最大闹钟音量"),
        device_assistant_mobile_volume_alarmclock_set_min(
                "device_assistant_mobile_volume_alarmclock_set_min",
                SystemSetHandler.class, "最小闹钟音量"),
        device_assistant_mobile_volume_alarmclock_set_degree(
                "device_assistant_mobile_volume_alarmclock_set_degree",
                SystemSetHandler.class, "闹钟音量调整至xx%"),

        /**
         * Notification volume; declaration order differs from the other groups, which matters only
         * for the order of values() and ordinal().
         */
        device_assistant_mobile_volume_notification_set_up(
                "device_assistant_mobile_volume_notification_set_up",
                SystemSetHandler.class, "增大通知音量"),

        device_assistant_mobile_volume_notification_set_down(
                "device_assistant_mobile_volume_notification_set_down",
                SystemSetHandler.class, "减小通知音量"),
        device_assistant_mobile_volume_notification_set_degree(
                "device_assistant_mobile_volume_notification_set_degree",
                SystemSetHandler.class, "通知音量调整至xx%"),
        device_assistant_mobile_volume_notification_set_max(
                "device_assistant_mobile_volume_notification_set_max",
                SystemSetHandler.class, "通知音量最大"),
        device_assistant_mobile_volume_notification_set_min(
                "device_assistant_mobile_volume_notification_set_min",
                SystemSetHandler.class, "通知音量最小"),

        /**
         * Call volume, the same five operations in yet another order.
         */
        device_assistant_mobile_volume_phonecall_set_up(
                "device_assistant_mobile_volume_phonecall_set_up",
                SystemSetHandler.class, "调高通话音量"),
        device_assistant_mobile_volume_phonecall_set_down(
                "device_assistant_mobile_volume_phonecall_set_down",
                SystemSetHandler.class, "调低通话音量"),
        device_assistant_mobile_volume_phonecall_set_max(
                "device_assistant_mobile_volume_phonecall_set_max",
                SystemSetHandler.class, "通话音量最大"),
        device_assistant_mobile_volume_phonecall_set_degree(
                "device_assistant_mobile_volume_phonecall_set_degree",
                SystemSetHandler.class, "通话音量调整至xx%"),
        device_assistant_mobile_volume_phonecall_set_min(
                "device_assistant_mobile_volume_phonecall_set_min",
                SystemSetHandler.class, "通话音量最小"),

        /**
         * Sound modes: ringing, silent, vibration and do-not-disturb, each an enable/disable pair.
         */
        device_assistant_mobile_volume_ring_mode_set_enable(
                "device_assistant_mobile_volume_ring_mode_set_enable",
                SystemSetHandler.class, "打开响铃模式"),
        device_assistant_mobile_volume_ring_mode_set_disable(
                "device_assistant_mobile_volume_ring_mode_set_disable",
                SystemSetHandler.class, "关闭响铃模式"),
        device_assistant_mobile_volume_silent_mode_set_enable(
                "device_assistant_mobile_volume_silent_mode_set_enable",
                SystemSetHandler.class, "打开静音模式"),
        device_assistant_mobile_volume_silent_mode_set_disable(
                "device_assistant_mobile_volume_silent_mode_set_disable",
                SystemSetHandler.class, "关闭静音模式"),
        device_assistant_mobile_volume_vibration_set_enable(
                "device_assistant_mobile_volume_vibration_set_enable",
                SystemSetHandler.class, "打开振动"),
        device_assistant_mobile_volume_vibration_set_disable(
                "device_assistant_mobile_volume_vibration_set_disable",
                SystemSetHandler.class, "关闭振动"),
        device_assistant_mobile_volume_focus_mode_set_enable(
                "device_assistant_mobile_volume_focus_mode_set_enable",
                SystemSetHandler.class, "打开勿扰模式"),
        device_assistant_mobile_volume_focus_mode_set_disable(
                "device_assistant_mobile_volume_focus_mode_set_disable",
                SystemSetHandler.class, "关闭勿扰模式"),





        /**
         * Screen lock and screenshot, both single actions without an enable/disable pair.
         */
        device_assistant_mobile_screen_screenlock(
                "device_assistant_mobile_screen_screenlock",
                SystemSetHandler.class, "锁屏"),
        device_assistant_mobile_screen_screenshot(
                "device_assistant_mobile_screen_screenshot",
                SystemSetHandler.class, "截屏"),

        /**
         * These two brightness constants carry a windows_setting segment in their names while the
         * rest of the screen group uses mobile_screen; the strings must be sent exactly as
         * written.
         */
        device_assistant_windows_setting_screen_set_bright(
                "device_assistant_windows_setting_screen_set_bright",
                SystemSetHandler.class, "屏幕变亮"),
        device_assistant_windows_setting_screen_set_dark(
                "device_assistant_windows_setting_screen_set_dark",
                SystemSetHandler.class, "屏幕变暗"),
        /**
         * Absolute brightness settings plus rotation, auto-brightness and
         * stay-awake-while-watching switches, all handled by SystemSetHandler.
         */
        device_assistant_mobile_screen_brightness_set_max(
                "device_assistant_mobile_screen_brightness_set_max",
                SystemSetHandler.class, "最大屏幕亮度"),
        device_assistant_mobile_screen_brightness_set_min(
                "device_assistant_mobile_screen_brightness_set_min",
                SystemSetHandler.class, "最小屏幕亮度"),
        device_assistant_mobile_screen_brightness_set_degree(
                "device_assistant_mobile_screen_brightness_set_degree",
                SystemSetHandler.class, "屏幕亮度调整至xx%"),
        device_assistant_mobile_screen_rotation_set_enable(
                "device_assistant_mobile_screen_rotation_set_enable",
                SystemSetHandler.class, "打开屏幕旋转"),
        device_assistant_mobile_screen_rotation_set_disable(
                "device_assistant_mobile_screen_rotation_set_disable",
                SystemSetHandler.class, "关闭屏幕旋转"),
        device_assistant_mobile_screen_autobrightness_set_enable(
                "device_assistant_mobile_screen_autobrightness_set_enable",
                SystemSetHandler.class, "打开自动调节亮度"),
        device_assistant_mobile_screen_autobrightness_set_disable(
                "device_assistant_mobile_screen_autobrightness_set_disable",
                SystemSetHandler.class, "关闭自动调节亮度"),
        device_assistant_mobile_screen_watch_alwayson_set_enable(
                "device_assistant_mobile_screen_watch_alwayson_set_enable",
                SystemSetHandler.class, "打开观看防息屏"),
        device_assistant_mobile_screen_watch_alwayson_set_disable(
                "device_assistant_mobile_screen_watch_alwayson_set_disable",
                SystemSetHandler.class, "关闭观看防息屏"),



        /**
         * Navigation actions, power control and miscellaneous toggles; shut_down and restart also
         * use the windows_setting prefix, and the two power-saving constants are named
         * set_energy_saving and set_disable_energy_saving rather than enable/disable.
         */
        device_assistant_mobile_others_return_desktop(
                "device_assistant_mobile_others_return_desktop",
                SystemSetHandler.class, "返回桌面"),
        device_assistant_mobile_others_switch_window(
                "device_assistant_mobile_others_switch_window",
                SystemSetHandler.class, "切换窗口"),
        device_assistant_mobile_others_close_all_apps(
                "device_assistant_mobile_others_close_all_apps",
                SystemSetHandler.class, "关闭所有应用"),
        device_assistant_windows_setting_shut_down(
                "device_assistant_windows_setting_shut_down",
                SystemSetHandler.class, "关机"),
        device_assistant_windows_setting_restart(
                "device_assistant_windows_setting_restart",
                SystemSetHandler.class, "重启"),
        device_assistant_power_power_modes_set_energy_saving(
                "device_assistant_power_power_modes_set_energy_saving",
                SystemSetHandler.class, "打开省电模式"),
        device_assistant_power_power_modes_set_disable_energy_saving(
                "device_assistant_power_power_modes_set_disable_energy_saving",
                SystemSetHandler.class, "关闭省电模式"),
        device_assistant_mobile_others_location_set_enable(
                "device_assistant_mobile_others_location_set_enable",
                SystemSetHandler.class, "打开定位"),
        device_assistant_mobile_others_location_set_disable(
                "device_assistant_mobile_others_location_set_disable",
                SystemSetHandler.class, "关闭定位"),
        device_assistant_mobile_others_turnover_not_disturb_set_enable(
                "device_assistant_mobile_others_turnover_not_disturb_set_enable",
                SystemSetHandler.class, "打开翻转勿扰"),
        device_assistant_mobile_others_turnover_not_disturb_set_disable(
                "device_assistant_mobile_others_turnover_not_disturb_set_disable",
                SystemSetHandler.class, "关闭翻转勿扰"),
        device_assistant_mobile_others_volume_button_cut_song_set_enable(
                "device_assistant_mobile_others_volume_button_cut_song_set_enable",
                SystemSetHandler.class, "打开音量键切歌"),
        device_assistant_mobile_others_volume_button_cut_song_set_disable(
                "device_assistant_mobile_others_volume_button_cut_song_set_disable",
                SystemSetHandler.class, "关闭音量键切歌"),
        device_assistant_mobile_others_pick_up_to_mute_set_enable(
                "device_assistant_mobile_others_pick_up_to_mute_set_enable",
                SystemSetHandler.class, "打开拿起静音"),
        device_assistant_mobile_others_pick_up_to_mute_set_disable(
                "device_assistant_mobile_others_pick_up_to_mute_set_disable",
                SystemSetHandler.class, "关闭拿起静音"),
        device_assistant_mobile_others_battery_percentage_set_enable(
                "device_assistant_mobile_others_battery_percentage_set_enable",
                SystemSetHandler.class, "打开电池百分比"),
        device_assistant_mobile_others_battery_percentage_set_disable(
                "device_assistant_mobile_others_battery_percentage_set_disable",
                SystemSetHandler.class, "关闭电池百分比"),
        /**
         * Storage clean-up, a single action with no pair, followed by the flashlight switch pair.
         */
        device_assistant_pcm_space_clearing(
                "device_assistant_pcm_space_clearing",
                SystemSetHandler.class, "释放存储空间"),
        device_assistant_mobile_others_flashlight_set_enable(
                "device_assistant_mobile_others_flashlight_set_enable",
                SystemSetHandler.class, "打开手电筒"),
        device_assistant_mobile_others_flashlight_set_disable(
                "device_assistant_mobile_others_flashlight_set_disable",
                SystemSetHandler.class, "关闭手电筒"),



        /**
         * Contact operations split across three modules: searching, dialing and messaging each go
         * to a different class.
         */
        device_assistant_mobile_contact_search(
                "device_assistant_mobile_contact_search",
                ContactQueryHandler.class, "查找联系人"),
        device_assistant_mobile_contact_dial(
                "device_assistant_mobile_contact_dial",
                CallModule.class, "拨打联系人"),
        device_assistant_mobile_contact_sms(
                "device_assistant_mobile_contact_sms",
                SmsFlow.class, "短信联系人"),

        /**
         * Turning the alarm clock on and off are routed to different modules, AlarmHandler for
         * enable and IntentDirectSkill for disable. Stopwatch and countdown also go to different
         * classes.
         */
        device_assistant_mobile_clock_alarmclock_set_enable(
                "device_assistant_mobile_clock_alarmclock_set_enable",
                AlarmHandler.class, "制定闹钟"),
        device_assistant_mobile_clock_alarmclock_set_disable(
                "device_assistant_mobile_clock_alarmclock_set_disable",
                IntentDirectSkill.class, "关闭闹钟"),
        device_assistant_mobile_clock_stopwatch_open(
                "device_assistant_mobile_clock_stopwatch_open",
                SystemSetHandler.class, "打开秒表"),
        device_assistant_mobile_clock_countdown_open(
                "device_assistant_mobile_clock_countdown_open",
                CountdownModule.class, "打开倒计时"),

        /**
         * All three calendar operations share CalendarRule: adding an entry, searching entries and
         * opening the calendar app.
         */
        device_assistant_mobile_calendar_open_calendar(
                "device_assistant_mobile_calendar_open_calendar",
                CalendarRule.class, "添加日历/日程"),
        device_assistant_mobile_calendar_search_calendar(
                "device_assistant_mobile_calendar_search_calendar",
                CalendarRule.class, "查询日程"),
        device_assistant_mobile_calendar_open_calendar_app(
                "device_assistant_mobile_calendar_open_calendar_app",
                CalendarRule.class, "打开日程"),

        /**
         * Opening the map and setting a route share MapNavigationSkill.
         */
        device_assistant_mobile_navigation_open_map(
                "device_assistant_mobile_navigation_open_map",
                MapNavigationSkill.class, "地图"),
        device_assistant_mobile_navigation_set_route(
                "device_assistant_mobile_navigation_set_route",
                MapNavigationSkill.class, "导航"),

        /**
         * Opening an app by name; the description's xxx stands for the app name the user gave,
         * which is not stored here.
         */
        coreapps_store_open_application(
                "coreapps_store_open_application",
                LaunchAppSkill.class, "打开xxx应用"),

        /**
         * Music playback has its own module, while video playback below goes to IntentDirectSkill.
         */
        applets_music_play(
                "applets_music_play",
                MdMusicSkill.class, "播放音乐"),

        applets_video_play(
                "applets_video_play",
                IntentDirectSkill.class, "视频播放"),

        /**
         * Shopping shortcuts for two stores, each sent to IntentDirectSkill.
         */
        device_assistant_mobile_shopping_taobao(
                "device_assistant_mobile_shopping_taobao",
                IntentDirectSkill.class, "淘宝购买商品"),
        device_assistant_mobile_shopping_jd(
                "device_assistant_mobile_shopping_jd",
                IntentDirectSkill.class, "京东购买商品"),
        /**
         * Payment-app shortcuts such as payment and receiving codes, scanning, repayment, top-up,
         * bill payment and city services, each routed to IntentDirectSkill.
         */
        device_assistant_mobile_alipay_open_ant_forest(
                "device_assistant_mobile_alipay_open_ant_forest",
                IntentDirectSkill.class, "打开蚂蚁森林"),
        device_assistant_mobile_alipay_show_payment_qr_code(
                "device_assistant_mobile_alipay_show_payment_qr_code",
                IntentDirectSkill.class, "打开付款码"),
        device_assistant_mobile_alipay_show_receiving_qr_code(
                "device_assistant_mobile_alipay_show_receiving_qr_code",
                IntentDirectSkill.class, "打开收款码"),
        device_assistant_mobile_alipay_scanning(
                "device_assistant_mobile_alipay_scanning",
                IntentDirectSkill.class, "打开扫一扫"),
        device_assistant_mobile_alipay_credit_card_repay(
                "device_assistant_mobile_alipay_credit_card_repay",
                IntentDirectSkill.class, "打开支付宝还信用卡"),
        device_assistant_mobile_alipay_open_recharge_center(
                "device_assistant_mobile_alipay_open_recharge_center",
                IntentDirectSkill.class, "打开支付宝充值中心"),
        device_assistant_mobile_alipay_open_living_payment(
                "device_assistant_mobile_alipay_open_living_payment",
                IntentDirectSkill.class, "打开支付宝生活缴费"),
        device_assistant_mobile_alipay_open_sports_center(
                "device_assistant_mobile_alipay_open_sports_center",
                IntentDirectSkill.class, "打开支付宝运动中心"),
        device_assistant_mobile_alipay_open_taopiaopiao(
                "device_assistant_mobile_alipay_open_taopiaopiao",
                IntentDirectSkill.class, "打开支付宝淘票票"),
        device_assistant_mobile_alipay_open_ant_farm(
                "device_assistant_mobile_alipay_open_ant_farm",
                IntentDirectSkill.class, "打开支付宝蚂蚁庄园"),
        device_assistant_mobile_alipay_exchange_counter(
                "device_assistant_mobile_alipay_exchange_counter",
                IntentDirectSkill.class, "打开支付宝汇率计算"),
        device_assistant_mobile_alipay_open_city_service(
                "device_assistant_mobile_alipay_open_city_service",
                IntentDirectSkill.class, "打开支付宝城市服务"),


        /**
         * Messaging-app actions. Most go to the same module class, but scanning is routed to
         * IntentDirectSkill. The video-call operation keeps the spelling vedio, and callers must
         * send it exactly so.
         */
        device_assistant_mobile_wechat_contact_send_message(
                "device_assistant_mobile_wechat_contact_send_message",
                WeChatModule.class, "微信给xxx发消息"),
        device_assistant_mobile_wechat_contact_vedio_call(
                "device_assistant_mobile_wechat_contact_vedio_call",
                WeChatModule.class, "微信给xxx发视频"),
        device_assistant_mobile_wechat_contact_voice_call(
                "device_assistant_mobile_wechat_contact_voice_call",
                WeChatModule.class, "微信给xxx发语音通话"),
        device_assistant_mobile_wechat_scanning(
                "device_assistant_mobile_wechat_scanning",
                IntentDirectSkill.class, "打开微信扫一扫"),
        device_assistant_mobile_wechat_send_red_envelope(
                "device_assistant_mobile_wechat_send_red_envelope",
                WeChatModule.class, "微信发红包"),
        device_assistant_mobile_wechat_account_transfer(
                "device_assistant_mobile_wechat_account_transfer",
                WeChatModule.class, "微信转账"),
        device_assistant_mobile_wechat_post_moments(
                "device_assistant_mobile_wechat_post_moments",
                WeChatModule.class, "微信发朋友圈"),
        device_assistant_mobile_wechat_view_moments(
                "device_assistant_mobile_wechat_view_moments",
                WeChatModule.class, "微信查看朋友圈"),
        device_assistant_mobile_wechat_show_payment_qr_code(
                "device_assistant_mobile_wechat_show_payment_qr_code",
                WeChatModule.class, "微信打开付款码"),
        device_assistant_mobile_wechat_show_receiving_qr_code(
                "device_assistant_mobile_wechat_show_receiving_qr_code",
                WeChatModule.class, "微信打开收款码"),
        device_assistant_mobile_wechat_clear_storage_space(
                "device_assistant_mobile_wechat_clear_storage_space",
                WeChatModule.class, "微信清理微信存储空间"),
        device_assistant_mobile_wechat_font_setting(
                "device_assistant_mobile_wechat_font_setting",
                WeChatModule.class, "微信打开微信字体设置"),

        /**
         * Permission and notification toggles, all handled by AuthorityModule; the first entry
         * targets one app's permission, the others a permission or an app's notifications.
         */
        device_assistant_mobile_authority_for_app_set_enable(
                "device_assistant_mobile_authority_for_app_set_enable",
                AuthorityModule.class, "打开xx应用xx权限"),
        device_assistant_mobile_authority_set_enable(
                "device_assistant_mobile_authority_set_enable",
                AuthorityModule.class, "打开xx权限"),
        device_assistant_mobile_authority_set_disable(
                "device_assistant_mobile_authority_set_disable",
                AuthorityModule.class, "关闭xx权限"),
        device_assistant_mobile_authority_app_notification_set_enable(
                "device_assistant_mobile_authority_app_notification_set_enable",
                AuthorityModule.class, "打开xx的通知"),
        device_assistant_mobile_authority_app_notification_set_disable(
                "device_assistant_mobile_authority_app_notification_set_disable",
                AuthorityModule.class, "关闭xx的通知"),

        /**
         * App install and uninstall use separate modules, and uninstall again carries the
         * windows_setting prefix.
         */
        coreapps_store_install_application(
                "coreapps_store_install_application",
                AppInstallModule.class, "下载应用"),
        device_assistant_windows_setting_uninstall(
                "device_assistant_windows_setting_uninstall",
                UninstallIntentHandler.class, "卸载应用"),
        /**
         * Weather and stock inquiries are listed under SystemSetHandler like the device settings
         * above.
         */
        device_assistant_mobile_inquire_weather(
                "device_assistant_mobile_inquire_weather",
                SystemSetHandler.class, "天气"),
        device_assistant_mobile_inquire_stock(
                "device_assistant_mobile_inquire_stock",
                SystemSetHandler.class, "股票"),

        /**
         * Opening the personal knowledge base is mapped to the same class as the messaging-app
         * group.
         */
        coreapps_pkb_open_pkb(
                "coreapps_pkb_open_pkb",
                WeChatModule.class, "打开个人知识库"),

        /**
         * Cross-device connection features: pairing, mirroring, cross-screen apps, second screen,
         * network camera, casting and keyboard/mouse crossing, all in SmartConnectModule. The last
         * string keeps the spelling tranverse.
         */
        coreapps_smart_connect_pairing(
                "coreapps_smart_connect_pairing",
                SmartConnectModule.class, "超级互联配对"),
        coreapps_smart_connect_mobilephone_mirror(
                "coreapps_smart_connect_mobilephone_mirror",
                SmartConnectModule.class, "超级互联手机镜像"),
        coreapps_smart_connect_app_cross_screen(
                "coreapps_smart_connect_app_cross_screen",
                SmartConnectModule.class, "超级互联应用跨屏"),
        coreapps_smart_connect_extend_screen(
                "coreapps_smart_connect_extend_screen",
                SmartConnectModule.class, "超级互联电脑副屏"),
        coreapps_smart_connect_network_camera(
                "coreapps_smart_connect_network_camera",
                SmartConnectModule.class, "超级互联网络摄像头"),
        coreapps_smart_connect_mobilephone_cast_to_tv(
                "coreapps_smart_connect_mobilephone_cast_to_tv",
                SmartConnectModule.class, "超级互联手机投屏到TV"),
        coreapps_smart_connect_mobilephone_virtual_cast(
                "coreapps_smart_connect_mobilephone_virtual_cast",
                SmartConnectModule.class, "超级互联手机虚拟投屏"),
        coreapps_smart_connect_keyboard_mouse_tranverse(
                "coreapps_smart_connect_keyboard_mouse_tranverse",
                SmartConnectModule.class, "超级互联键鼠穿越(从Windows触发)"),

        /**
         * Operations driven by a photo or screenshot in the accompanying mode. Capture and
         * picture-based routing share IdentifyObjectModule, while shopping and description by
         * picture each have their own class.
         */
        device_assistant_mobile_identify_objects(
                "device_assistant_mobile_identify_objects",
                IdentifyObjectModule.class, "伴随态拍照或者截图"),
        device_assistant_mobile_shopping_by_identify(
                "device_assistant_mobile_shopping_by_identify",
                CompanionShoppingHandler.class, "伴随态识图购物"),
        device_assistant_mobile_describe_by_identify(
                "device_assistant_mobile_describe_by_identify",
                CompanionPictureSession.class, "伴随态识图商品描述"),
        device_assistant_mobile_navigation_set_route_by_picture(
                "device_assistant_mobile_navigation_set_route_by_picture",
                IdentifyObjectModule.class, "伴随态截图获取导航信息"),
        /**
         * The only constant whose operation string differs from its Java name: the string uses
         * hyphens. Lookups must therefore go through getOperation and findEnumByOperation, not
         * valueOf or name().
         */
        forward_to_dumi(
                "forward-to-dumi",
                SystemSetHandler.class, "调用度秘"),
        /**
         * Fallback returned by findEnumByOperation for any unmatched string. Because it maps to
         * SystemSetHandler, instantiating the fallback still yields a SystemSetHandler rather than
         * null.
         */
        no_this_command("no_this_command", SystemSetHandler.class, "没有这个指令");

        /**
         * Lookup key compared by findEnumByOperation. Like the two fields below it, it is set once
         * per constant by the constructor and is never null for the constants declared above.
         */
        public String operation;
        /**
         * Class instantiated by getiModule; it needs an accessible no-argument constructor.
         */
        public Class<? extends IModule> moduleClass;
        /**
         * Chinese text describing the command. Nothing here reads it except getDes.
         */
        public String des;

        /**
         * Copies the three arguments as given, with no checks; every constant above passes
         * non-null literals.
         */
        OPERATION_MODULES(String mOperation, Class<? extends IModule> mModuleClass, String mDes) {
            this.operation = mOperation;
            this.moduleClass = mModuleClass;
            this.des = mDes;
        }

        /**
         * Linear scan over values() in declaration order that returns the first constant whose
         * operation string equals the argument. For example, "forward-to-dumi" returns
         * forward_to_dumi, while "forward_to_dumi" matches nothing and returns no_this_command.
         * The result is never null, so callers need no null check but must test for
         * no_this_command to detect an unknown operation.
         */
        public static OPERATION_MODULES findEnumByOperation(String operation) {
            for (OPERATION_MODULES modules : OPERATION_MODULES.values()) {
                // Calling equals on the stored string instead of on the argument means a null
                // argument simply fails each comparison and ends in the fallback, instead of
                // throwing.
                if (modules.getOperation().equals(operation)) {

                    // Logs the constant through its default toString, which is the Java name, not
                    // the operation string; the two differ only for forward_to_dumi.
                    Log.i(TAG, " operationModules:" + modules);
                    return modules;
                }
            }
            // Reached for null, for empty strings and for any string not declared above, including
            // ones that differ only in case or spelling.
            return no_this_command;
        }


        /**
         * Returns the description text; it is not used by any lookup.
         */
        public String getDes() {
            return des;
        }

        /**
         * Key used by findEnumByOperation; this is the value that must match incoming operations,
         * not name().
         */
        public String getOperation() {
            return operation;
        }

        /**
         * Creates a new instance of this constant's module class on each call, so handler state is
         * not kept between calls through this path. For the fallback no_this_command the result is
         * a SystemSetHandler. Returns null when reflection cannot instantiate the class.
         */
        public IModule getiModule() {
            try {
                // This message is written before newInstance runs, so it also appears on calls
                // that end in the catch below.
                Log.i(TAG, "创建moduleClass newInatance成功");
                return moduleClass.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                // Only InstantiationException and IllegalAccessException are caught here; other
                // exceptions raised by the module's constructor are not in this multi-catch and
                // propagate to the caller, unlike generateModule, which catches every Exception.
                Log.i(TAG, "无法实例化模块类: " + moduleClass.getName(), e);
                return null;
            }
        }
    }

}
