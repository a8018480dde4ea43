/*
 * Builds the parameter bundles that go with reported app events, and holds the string constants
 * for event labels, categories, actions and parameter keys. Each bundle-returning method here
 * starts from getTrackCommon, which reads the current account id, account short name, launch
 * timestamp, device id value and entry source at call time and packs them into slot 1 of a fresh
 * ParamMap as one "key=value key=value" string. An event builder then collects its own values in a
 * HashMap and passes them to keyValueParam, which flattens them the same way into slot 2;
 * fileRequest alone also fills slot 3. The static skill category and name are shared state:
 * homeSkillClick writes them and clickHomeSkill reads them, so the first must run before the
 * second for its report to carry real values.
 */
package com.lenovo.oaid;

import android.provider.Settings;
import android.text.TextUtils;

import com.lenovo.lasf.util.Log;
import com.lenovo.levoice.trigger.SvaTrigger;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.menu_assistant.App;
import com.lenovo.menu_assistant.biz.AsrNluManager;
import com.lenovo.menu_assistant.biz.CheckUpdateBiz;
import com.lenovo.menu_assistant.biz.LenovoIDSdkBiz;
import com.lenovo.menu_assistant.biz.with.WithAIBiz;
import com.lenovo.menu_assistant.companion.CompanionActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CompanionChatController;
import unnamed.CompanionPictureSession;
import unnamed.CompanionShoppingHandler;
import unnamed.DocChatModule;
import unnamed.ImageAnalyseModule;
import unnamed.AigcChatController;
import unnamed.AppUtil;
import unnamed.BaseSkill;

public class EventData {
    public static final String TAG = "EventData";

    /**
     * Shared with curSkillCategory below: both are null until homeSkillClick first runs, then keep
     * the last clicked skill. clickHomeSkill reads them, so calling it first writes
     * "Skill_category=null Skill_name=null" into slot 2, because StringBuilder appends a null
     * String as the text "null".
     */
    private static String curSkillCategory;//当前点击的skill类型
    private static String curSkillName;//当前点击的skill名称

    /**
     * INSTALL_LABEL carries the value "interact", not a value that matches its name, so search by
     * the string value when tracing which label a report used.
     */
    public static class LABEL {
        public static final String INSTALL_LABEL = "interact";
        public static final String LOG = "log";
        public static final String USER = "user";
    }

    public static class CATEGORY {
        public static final String APP = "App";
        public static final String report = "report";
        public static final String User_action = "User_action";
        public static final String Status = "Status";
        public static final String User_click = "User_click";
        public static final String Page_view = "Page_view";
        public static final String Upgradation = "Upgradation";

        public static final String User_interaction = "User_interaction";
        public static final String System_file_function = "System_file_function";
    }

    /**
     * Most values equal their constant names, but not all: user_login is "Login",
     * ENERGY_CLAIMTIPS_SHOW and the other upper-case energy constants are lower-case strings, and
     * the answer_* constants further down use an "answer_func_" prefix. Match reports against the
     * values, not the names.
     */
    public static class ACTION {
        public static final String screen_Pie_Chart = "screen_Pie_Chart";
        public static final String user_login = "Login";
        public static final String Open_App = "Open_App";
        public static final String Add_desktop_lnk = "Add_desktop_lnk";

        //启动App
        public static final String Ass_open_app = "Ass_open_app";
        //添加助手按钮
        public static final String Ass_add_status = "Ass_add_status";
        public static final String Stop_answering_button = "Stop_answering_button";
        // 回复完毕
        public static final String Complete_reply = "Complete_reply";
        public static final String Create_desktop_icon = "Create_desktop_icon";
        // 导览点击
        public static final String App_guide = "App_guide";

        // 广播按钮
        public static final String Broadcast_button = "Broadcast_button";

        public static final String User_voice_wake_up_click = "User_voice_wake_up_click";

        public static final String User_feedback = "User_feedback";

        public static final String Setting_page = "Setting_page";

        public static final String Details_page = "Details_page";

        public static final String Upgrade_popup = "Upgrade_popup";

        //消息广播点击
        public static final String User_message_broadcast_click = "User_message_broadcast_click";

        public static final String Customized_reply_click = "Customized_reply_click";
        public static final String Login_card = "Login_card";
        //点击开始说话
        public static final String Click_to_speak = "Click_to_speak";
        public static final String User_slide_cancel = "User_slide_cancel";
        public static final String Cancel_voice_input = "Cancel_voice_input";
        public static final String Touch_click = "Touch_click";
        public static final String App_homepage = "App_homepage";

        public static final String Chat_full_screen = "Chat_full_screen";
        public static final String Client_up = "Client_up";
        public static final String installation_complete = "installation_complete";
        public static final String Wakeup_half_screen = "Wakeup_half_screen";
        //弹出wakeup_small_screen小对话框页面
        public static final String Wakeup_small_screen = "Wakeup_small_screen";

        public static final String Wakeup_page_new = "Wakeup_page_new";
        //下载完成
        public static final String Download_completed = "Download_completed";
        //立即更新
        public static final String Upgrade_now_click = "Upgrade_now_click";

        public static final String User_functional_status = "User_functional_status";


        public static final String Enable_radio_reception = "Enable_radio_reception";//接收广播
        public static final String Ec_enterclick = "Ec_enterclick";

        public static final String Instruction_input = "Instruction_input";//指令输入
        public static final String Information_input = "Information_input";
        public static final String Information_output = "Information_output";
        public static final String Information_output_order = "Information_output_order";
        public static final String Account_login_button_click = "Account_login_button_click";
        public static final String Account_set_button = "Account_set_button";
        public static final String Resident_entrance_click = "Resident_entrance_click";
        public static final String Home_function = "Home_function";

        public static final String Home_functions = "Home_functions";
        public static final String Home_pointsmenu = "Home_pointsmenu";//主页面积分菜单

        public static final String Sidebar_functions = "Sidebar_functions";
        public static final String Sidebar_function = "Sidebar_function";
        public static final String ENERGY_CLAIMTIPS_SHOW = "energy_claimtips_show";
        public static final String keyboard_Icon_click = "keyboard_Icon_click";// 键盘图标
        public static final String REMINDER_TIPS_SHOW = "Reminder_Tips_show";
        public static final String Trigger_skills = "Trigger_skills";
        public static final String ai_pic_phone = "ai_pic_phone";
        public static final String ai_pic_close = "ai_pic_close";
        public static final String func_entrance_photogra = "func_entrance_photogra";
        public static final String func_entrance_orc = "func_entrance_orc";
        public static final String ENERGYCLAIMTIPS_PICKUP_CLICK = "energyclaimtips_pickup_click";//积分领取按钮
        public static final String LACKENERGY_POPSHOW = "lackenergy_popshow";
        public static final String LACKENERGY_POPCLICK = "lackenergy_popclick";
        public static final String SmallTalk = "SmallTalk";
        //文档文件处理技能触发
        public static final String Trigger_file_skill = "Trigger_file_skill";
        public static final String File_handle_req = "File_handle_req";
        public static final String File_process_function = "File_process_function";
        //文件解析成功
        public static final String File_processing_successful = "File_processing_successful";

        //效果评估-复制
        public static final String answer_copy = "answer_func_copy";
        /**
         * Like the other answer_* constants, the value differs from the name; answer_reload, for
         * one, is reported as "answer_func_regenerate".
         */
        public static final String answer_dislike = "answer_func_dislike";
        //效果评估-赞同
        public static final String answer_like = "answer_func_like";
        //点击朗读
        public static final String answer_read = "answer_func_read";
        //效果评测-重新生成
        public static final String answer_reload = "answer_func_regenerate";


        public static final String Sidebar_switch = "Sidebar_switch";
        public static final String Chat_new = "Chat_new";        //添加新对话
        public static final String Chat_log = "Chat_log";        //聊天记录
        public static final String Chat_log_open = "Chat_log_open";  //点击聊天记录
        public static final String Chat_log_clear = "Chat_log_clear";  //清空聊天记录
        public static final String Chat_log_delete = "Chat_log_delete"; //删除聊天记录
        public static final String Stop_generating_click = "Stop_generating_click"; //停止输出
        public static final String Barge_in = "Barge_in"; //中断对话
        //图片识别器入口
        public static final String Pic_recognise_entrance = "Pic_recognise_entrance";
        //上传图片成功
        public static final String Pic_recognise_up_suc = "Pic_recognise_up_suc";
        public static final String nps_card = "nps_card";
        public static final String nps_card_back = "nps_card_back";
        public static final String nps_card_close = "nps_card_close";
        public static final String nps_card_submit = "nps_card_submit";
        public static final String fs_card = "fs_card";
        public static final String fs_card_back = "fs_card_back";
        public static final String fs_card_close = "fs_card_close";
        public static final String fs_card_submit = "fs_card_submit";
        public static final String Add = "Add";
        public static final String Add_button_click = "Add_button_click";
        public static final String Submit_button = "Submit_button";
        public static final String Continuation_click = "Continuation_click";
        public static final String Translation_click = "Translation_click";
        public static final String Summary_click = "Summary_click";
        public static final String Center_skills_click = "Center_skills_click";
        public static final String User_skill_details_click = "User_skill_details_click";
        public static final String Skill_center_page = "Skill_center_page";
        public static final String Mod_command_click = "Mod_command_click";
        public static final String Introducer_click = "Introducer_click";
        public static final String breeno_query_click = "breeno_query_click";
        public static final String breeno_query_show = "breeno_query_show";
    }


    /**
     * Keys written into the slot 2 strings by the builders below; several builders use literal
     * strings such as "source", "content" and "Play_status" that equal these constants, so
     * renaming a constant does not change those keys.
     */
    public static class Param {
        public static final String orderid = "orderid";
        /**
         * Not final, unlike most keys here, so assigning it anywhere changes the key that fsBack,
         * fsClose, fsSubmit and fsExpo write from then on.
         */
        public static String function = "function";
        public static final String source = "source";
        public static final String content = "content";
        public static final String Lenovoid = "Lenovoid";
        public static final String Lenovoid_encryption = "Lenovoid_encryption";
        public static final String SessionId = "SessionId";
        public static final String OAID = "OAID";
        public static final String Source = "Source";
        public static final String Click_source = "Click_source";
        public static final String Skills_type = "Skills_type";
        public static final String Skill_category = "Skill_category";
        public static final String Skill_name = "Skill_name";
        /**
         * Holds the same string as Skill_name, so writing either constant into the same map puts
         * to one key and the later put replaces the earlier value.
         */
        public static final String New_Skill_name = "Skill_name";
        public static final String Click_Skill_options = "Click_Skill_options";
        public static final String clicktype = "clicktype";
        public static final String User_input = "User_input";
        public static final String Voice_wake_up_status = "Voice_wake_up_status";
        public static final String Message_broadcast_on_status = "Message_broadcast_on_status";
        public static final String Telephone_broadcast_status = "Telephone_broadcast_status";//电话
        public static final String Group_message_status = "Group_message_status";//消息 群
        public static final String Text_message_status = "Text_message_status";//消息
        public static final String Self_upgrade_status = "Self_upgrade_status";//升级
        public static final String Powakeup_button_status = "Powakeup_button_status";//唤醒按钮
        public static final String Login_status = "Login_status";
        public static final String Registration_status = "Registration_status";
        public static final String App_up_authorization_status = "App_up_authorization_status";//启动时判断状态
        public static final String Authorization_status = "Authorization_status";
        public static final String Upgrade_policy_id = "Upgrade_policy_id";//升级策略id
        public static final String Upgrade_version = "Upgrade_version";//升级版本
        public static final String Login_type = "Login_type";//登录方式
        public static final String Play_status = "Play_status";
        public static final String state = "state";

        public static final String Entry_mode = "Entry_mode";
        public static final String Entry_type = "Entry_type";

        public static final String Act_type = "Act_type";

        public static final String Location_type = "Location_type";

        public static final String Introducer_name = "Introducer_name";

        public static final String Introducer_source = "Introducer_source";

        public static final String Introducer = "Introducer";

        //会话id
        public static final String Chat_sessionid = "Chat_sessionid";

        //输入方式
        public static final String Input_method = "Input_method";

        public static final String Reply_type = "Reply_type";

        public static final String Wakeup_method = "Wakeup_method";
        public static final String File_source = "File_source";
        public static final String File_type = "File_type";

        public static final String Input_content = "Input_content";

        public static final String App_introducer = "App_introducer";
        public static final String Return_results = "Return_results";
        public static final String Wakeup_introducer = "Wakeup_introducer";

        public static final String Pic_recognise_entrance = "Pic_recognise_entrance";
        public static final String cost = "cost";
        public static final String way = "way";

        /**
         * from, froms, copy_mode and type are not final; a new value assigned to any of them
         * changes the key that fileRequest, chatInput, chatOutput, answerCopy, openAppCompanion,
         * sidebarSwitch and fromSourceCommon write.
         */
        public static String from = "from";
        public static String froms = "froms";
        public static String copy_mode = "copy_mode";
        public static String type="type";

        /**
         * Private, so within this class smallTalk is its only reader.
         */
        private static String model="model";

        /**
         * Produces slot 2 as "source=… copy_mode=…" in HashMap iteration order, which is not the
         * put order; consumers should parse by key, not position.
         */
        public static ParamMap answerCopy(String source, String type){
            ParamMap common = getTrackCommon();
            Map<String, String> params = new HashMap<>();
            params.put(Param.source,source);
            params.put(copy_mode,type);
            return EventData.keyValueParam(params,common,false);
        }

        /**
         * Same two keys as answerLike, source and state, each passed through unchanged; a null
         * argument shows up as the text "null" in slot 2.
         */
        public static ParamMap answerDisLike(String source, String state){
            ParamMap common = getTrackCommon();
            Map<String, String> params = new HashMap<>();
            params.put(Param.source,source);
            params.put(Param.state,state);
            return EventData.keyValueParam(params,common,false);
        }

        public static ParamMap answerLike(String source, String state){
            ParamMap common = getTrackCommon();
            Map<String, String> params = new HashMap<>();
            params.put(Param.source,source);
            params.put(Param.state,state);
            return EventData.keyValueParam(params,common,false);
        }

        /**
         * 进入主页面
         */

        public static ParamMap openApp(){
            // Carries no event-specific keys: the result holds only the common slot 1, since
            // nothing is passed to keyValueParam for slot 2.
            return getTrackCommon();
        }

        /**
         * Reads six settings flags and App.initialized at call time and encodes each as "1" or
         * "0", so the report reflects the switches as they stand when this runs.
         */
        public static ParamMap openAppFunState(){
            boolean enableWechatMsgReport = com.lenovo.menu_assistant.util.Settings.isEnableWechatMsgReport();
            boolean voiceTriggerOn = AppUtil.isVoiceTriggerOn();
            boolean group = com.lenovo.menu_assistant.util.Settings.isEnableWechatMsgReportExceptGroup();
            boolean text = com.lenovo.menu_assistant.util.Settings.isEnableWechatMsgReportExceptNotText();

            boolean telephone = com.lenovo.menu_assistant.util.Settings.isEnableWechatMsgReportExceptWXCall();

            boolean enableAutoCheckUpdate = com.lenovo.menu_assistant.util.Settings.isEnableAutoCheckUpdate();

            ParamMap common = getTrackCommon();
            Map<String, String> params = new HashMap<>();
            params.put(Param.Message_broadcast_on_status,enableWechatMsgReport?"1":"0");
            params.put(Param.Voice_wake_up_status,voiceTriggerOn?"1":"0");
            // Encoded the opposite way from the flags around it: "0" when the except-group setting
            // is on and "1" when it is off. A reader of Group_message_status must apply that
            // reversal.
            params.put(Param.Group_message_status,group?"0":"1");
            params.put(Param.Text_message_status,text?"1":"0");
            params.put(Param.Telephone_broadcast_status,telephone?"1":"0");
            params.put(Param.Self_upgrade_status,enableAutoCheckUpdate?"1":"0");
            // Taken from App.initialized rather than from a stored setting, so it reports "1" only
            // once that flag has been set.
            params.put(Param.Powakeup_button_status,App.initialized?"1":"0");
            return EventData.keyValueParam(params,common,false);
        }


        public static ParamMap openAppStatus(){
            // hasRecordWord is asked with the application instance; true becomes
            // Registration_status=1.
            boolean isRegist = SvaTrigger.getInstance().hasRecordWord(App.getInstance());
            boolean overlay = Settings.canDrawOverlays(App.getInstance());
            ParamMap common = getTrackCommon();
            Map<String, String> params = new HashMap<>();
            params.put(Param.Registration_status,isRegist?"1":"0");
            // Settings.canDrawOverlays is the Android check for drawing over other apps; here the
            // result is written under App_up_authorization_status, while homePageStatus writes the
            // same check under Authorization_status.
            params.put(Param.App_up_authorization_status,overlay?"1":"0");
            return EventData.keyValueParam(params,common,false);
        }

        public static ParamMap settingAddWidget(){
            ParamMap common = getTrackCommon();
            Map<String, String> params = new HashMap<>();
            // The map stays empty, and keyValueParam skips empty maps, so the result equals
            // getTrackCommon's output with no slot 2.
            return EventData.keyValueParam(params,common,false);
        }


        public static ParamMap userSettingsLoginClick(){
            ParamMap common = getTrackCommon();
            Map<String, String> params = new HashMap<>();
            // Login state is read fresh from the account helper on each call: logged in gives
            // "Login_status=1", otherwise "Login_status=0".
            params.put(Param.Login_status,LenovoIDSdkBiz.INIT.isLogin(App.getInstance())?"1":"0");
            return EventData.keyValueParam(params,common,false);
        }


        /**
         * 唤醒页事件
         */

        public static ParamMap showWakeupPage(){
            // Returns only the common slot 1, like clickWakeupState, showFeedbackPage, loginClick,
            // clickMsgState, clickButton and userLoginClick.
            return getTrackCommon();
        }

        /**
         * 点击设置
         *
         */

        public static ParamMap showSettingPage(){
            ParamMap common = getTrackCommon();
            Map<String, String> params = new HashMap<>();
            // Same single key as userSettingsLoginClick, evaluated at call time.
            params.put(Param.Login_status,LenovoIDSdkBiz.INIT.isLogin(App.getInstance())?"1":"0");
            return EventData.keyValueParam(params,common,false);
        }



        public static ParamMap clickWakeupState(){
            return getTrackCommon();
        }

        public static ParamMap showFeedbackPage(){
            return getTrackCommon();
        }
        public static ParamMap loginClick(){
            return getTrackCommon();
        }

        public static ParamMap clickMsgState(){
            return getTrackCommon();
        }
        /**
         * 点击开关
         *
         */
        public static ParamMap clickButton(){
            return getTrackCommon();
        }




        /**
         * The option string s is added to the category and name left behind by the most recent
         * homeSkillClick; if no such call has happened, both of those are written as "null".
         */
        public static ParamMap clickHomeSkill(String s){
            ParamMap common = getTrackCommon();
            Map<String, String> params = new HashMap<>();
            params.put(Param.Skill_category,EventData.curSkillCategory);
            params.put(Param.Skill_name,EventData.curSkillName);
            params.put(Param.Click_Skill_options,s);
            return EventData.keyValueParam(params,common,false);
        }

        /**
         * 记录当前点击的skill，供clickHomeSkill使用
         */
        public static ParamMap homeSkillClick(String category, String name){
            // The statics are set before the bundle is built so that a later clickHomeSkill sees
            // this click even if building this bundle throws.
            EventData.curSkillCategory = category;
            EventData.curSkillName = name;
            ParamMap common = getTrackCommon();
            Map<String, String> params = new HashMap<>();
            params.put(Param.Skill_category,category);
            params.put(Param.Skill_name,name);
            return EventData.keyValueParam(params,common,false);
        }




        /**
         * Combines three live checks: account login, recorded wake word and overlay permission,
         * each as "1" or "0".
         */
        public static ParamMap homePageStatus(){
            boolean isRegist = SvaTrigger.getInstance().hasRecordWord(App.getInstance());
            boolean overlay = Settings.canDrawOverlays(App.getInstance());
            ParamMap common = getTrackCommon();
            Map<String, String> params = new HashMap<>();
            params.put(Param.Login_status,LenovoIDSdkBiz.INIT.isLogin(App.getInstance())?"1":"0");
            params.put(Param.Registration_status,isRegist?"1":"0");
            params.put(Param.Authorization_status,overlay?"1":"0");
            return EventData.keyValueParam(params,common,false);
        }

        /**
         * 事件-快捷开关
         *
         */
        public static ParamMap widgetEntryApp(int entryMode) {
            ParamMap common = getTrackCommon();
            Map<String, String> params = new HashMap<>();
            // The int is turned into text by string concatenation; entryMode 3 gives
            // "Location_type=3".
            params.put(Param.Location_type, "" + entryMode);
            return EventData.keyValueParam(params, common, false);
        }

        /**
         * 事件-快捷开关指令点击
         *
         */
        public static ParamMap widgetCmdClick(int entryMode, String command) {
            ParamMap common = getTrackCommon();
            Map<String, String> params = new HashMap<>();
            params.put(Param.Location_type, "" + entryMode);
            // command is written as given under Introducer_name; a null command appears as "null".
            params.put(Param.Introducer_name, command);
            return EventData.keyValueParam(params, common, false);
        }

        /**
         * 事件-快捷开关添加移除
         */
        public static ParamMap widgetAddOrRemove(boolean add) {
            ParamMap common = getTrackCommon();
            Map<String, String> params = new HashMap<>();
            // Two-valued code, not a boolean flag: adding reports "Act_type=1" and removing
            // reports "Act_type=2".
            String value = add ? "1" : "2";
            params.put(Param.Act_type, value);
            return EventData.keyValueParam(params, common, false);
        }


        /**
         * 事件-点击首页功能
         */

        public static ParamMap homeFunctions(String content) {
            ParamMap common = getTrackCommon();
            Map<String, String> params = new HashMap<>();
            // The literal "content" equals Param.content, so this and homeFunctionClick write the
            // same key with the same shape of output.
            params.put("content", content);
            return EventData.keyValueParam(params, common, false);
        }

        /**
         * 事件-首页功能点击
         */
        public static ParamMap homeFunctionClick(String content) {
            ParamMap common = getTrackCommon();
            Map<String, String> params = new HashMap<>();
            params.put("content", content);
            return EventData.keyValueParam(params, common, false);
        }


        public static ParamMap smallTalk(boolean startStop) {
            ParamMap common = getTrackCommon();
            Map<String, String> params = new HashMap<>();
            // Reports the model type from AsrNluManager.INIT under the private "model" key,
            // converted to text by concatenation; the boolean argument does not reach the output.
            params.put(model,""+ AsrNluManager.INIT.getModelType());
            return EventData.keyValueParam(params, common, false);
        }


        /**
         * 事件-tts标准播报播放状态
         */
        public static ParamMap ttsButtonPlayState(String state) {
            ParamMap common = getTrackCommon();
            Map<String, String> params = new HashMap<>();
            // The literal key matches Param.Play_status; state is stored unchanged.
            params.put("Play_status", state);
            return EventData.keyValueParam(params, common, false);
        }

        public static ParamMap energyPay(String source) {
            ParamMap common = getTrackCommon();
            Map<String, String> params = new HashMap<>();
            // energyPay and energyGiftClick build the same single "source" key; only their callers
            // tell them apart.
            params.put("source", source);
            return EventData.keyValueParam(params, common, false);
        }

        public static ParamMap energyGiftClick(String source) {
            ParamMap common = getTrackCommon();
            Map<String, String> params = new HashMap<>();
            params.put("source", source);
            return EventData.keyValueParam(params, common, false);
        }

        public static ParamMap toPay(String clickType) {
            ParamMap common = getTrackCommon();
            Map<String, String> params = new HashMap<>();
            // clickType is stored under the lower-case "clicktype" key.
            params.put(Param.clicktype, clickType);
            return EventData.keyValueParam(params, common, false);
        }

        /**
         * 事件-点击导览
         */
        public static ParamMap clickUserGuide(int source, String introducer) {
            ParamMap common = getTrackCommon();
            Map<String, String> params = new HashMap<>();
            // The int source is converted to text; introducer is stored as given.
            params.put(Param.Introducer_source, "" + source);
            params.put(Param.Introducer, introducer);
            return EventData.keyValueParam(params, common, false);
        }

        /**
         * 事件-技能执行成功失败
         */
        public static ParamMap userSkillTrigger(String params, String skillName, String speech) {
            ParamMap common = getTrackCommon();
            Map<String, String> parmas = new HashMap<>();
            // Null or empty inputs are replaced by "" so the report shows "Return_results="
            // instead of "Return_results=null"; the same holds for the skill name and the speech.
            params = TextUtils.isEmpty(params) ? "" : params;
            skillName = TextUtils.isEmpty(skillName) ? "" : skillName;
            speech = TextUtils.isEmpty(speech) ? "" : speech;
            parmas.put(Param.Return_results, params);
            parmas.put(Param.Skill_name, skillName);
            parmas.put(Param.Input_content, speech);
            // Reports "adjoint_r" while CompanionActivity.resumed is true and "main_apge"
            // otherwise, spelled exactly as these literals; chatInput and chatOutput use the same
            // two values.
            parmas.put(froms,CompanionActivity.resumed?"adjoint_r":"main_apge");
            return EventData.keyValueParam(parmas, common, false);
        }

        public static ParamMap fileSkill(int entryMethod, String speech) {
            ParamMap common = getTrackCommon();
            Map<String, String> params = new HashMap<>();
            // The entryMethod argument is written under the File_type key, the same key fileType
            // writes, so both reports carry that field name.
            params.put(Param.File_type, "" + entryMethod);
            params.put(Param.User_input, speech);
            return EventData.keyValueParam(params, common, false);
        }

        /**
         * 文件类型
         */
        public static ParamMap fileType(int fileType) {
            // fileType 2 becomes "File_type=2" in slot 2.
            ParamMap common = getTrackCommon();
            Map<String, String> params = new HashMap<>();
            params.put(Param.File_type, "" + fileType);
            return EventData.keyValueParam(params, common, false);
        }

        /**
         * 文件来源
         */
        public static ParamMap fileSource(int source) {
            // Same pattern keyed by File_source; the int is converted by string concatenation.
            ParamMap common = getTrackCommon();
            Map<String, String> params = new HashMap<>();
            params.put(Param.File_source, "" + source);
            return EventData.keyValueParam(params, common, false);
        }

        /**
         * fromType为2时只上报from，否则另以param3上报source
         */
        public static ParamMap fileRequest(int fromType, int source) {
            ParamMap common = getTrackCommon();
            Map<String, String> params = new HashMap<>();
            // from is always written to slot 2, whatever fromType is.
            params.put(from, "" + fromType);
            int i = 0;
            // With fromType 2 the method stops here: the result has slot 1 and "from=2" in slot 2
            // and no slot 3.
            if (fromType == 2) {
                return EventData.keyValueParam(params, common, false);
            }
            // Slot 2 is filled before slot 3 is built, so both sit on the same ParamMap returned
            // at the end.
            ParamMap paramMap = EventData.keyValueParam(params, common, false);
            Map<String, String> extra = new HashMap<>();
            extra.put("source", "" + source);
            // Flattens the extra map the same way keyValueParam does: entries joined as key=value
            // with one space between them. With one entry there is no separator, so source 7 gives
            // "source=7".
            if (extra.size() > 0) {
                Iterator<Map.Entry<String, String>> it = extra.entrySet().iterator();
                StringBuilder sb = new StringBuilder();
                while (it.hasNext()) {
                    i++;
                    Map.Entry<String, String> entry = it.next();
                    sb.append(entry.getKey()).append("=").append(entry.getValue());
                    if (i < extra.size()) {
                        sb.append(" ");
                    }
                }
                // Only this method writes index 3; for fromType 1 and source 7 the result has
                // "from=1" in slot 2 and "source=7" in slot 3.
                paramMap.put(3, "param3", sb.toString());
            }
            return paramMap;
        }

        /**
         * imageAnalyseEntrance and imageUploadSuccess each report the int source as "source=N".
         */
        public static ParamMap imageAnalyseEntrance(int source) {
            ParamMap common = getTrackCommon();
            Map<String, String> params = new HashMap<>();
            params.put("source", "" + source);
            return EventData.keyValueParam(params, common, false);
        }

        public static ParamMap imageUploadSuccess(int source) {
            ParamMap common = getTrackCommon();
            Map<String, String> params = new HashMap<>();
            params.put("source", "" + source);
            return EventData.keyValueParam(params, common, false);
        }

        public static ParamMap listenAndThinkClick(boolean think) {
            ParamMap common = getTrackCommon();
            Map<String, String> params = new HashMap<>();
            // Two-valued code: think true gives "source=2", false gives "source=1".
            params.put("source", think ? "2" : "1");
            return EventData.keyValueParam(params, common, false);
        }

        public static ParamMap powerGuideAddIcon(boolean on) {
            ParamMap common = getTrackCommon();
            Map<String, String> params = new HashMap<>();
            // Reports the words "on" or "off", not the "1"/"0" used by most flags here.
            params.put(Param.state, on ? "on" : "off");
            return EventData.keyValueParam(params, common, false);
        }

        public static ParamMap updateVersion() {
            ParamMap common = getTrackCommon();
            Map<String, String> params = new HashMap<>();
            CheckUpdateBiz biz = CheckUpdateBiz.INIT;
            // The policy id is turned into text by concatenation; the target version is stored as
            // returned, so a null version appears as "null".
            params.put(Param.Upgrade_policy_id, "" + biz.getPolicyId());
            params.put(Param.Upgrade_version, biz.getTargetVersion());
            return EventData.keyValueParam(params, common, false);
        }





        public static ParamMap changeToFullScreen(int mode,boolean ball){
            ParamMap common = getTrackCommon();
            // Entry type derived from the boolean: ball true gives 1, false gives 2, so mode 4
            // with ball false reports "Entry_mode=4 Entry_type=2".
            int type = ball ? 1:2;//1，悬浮球，2，微动效
            Map<String, String> params = new HashMap<>();
            params.put(Param.Entry_mode, "" + mode);
            params.put(Param.Entry_type, "" + type);
            return EventData.keyValueParam(params, common, false);
        }


        /**
         * 上报唤醒方式
         */

        public static ParamMap wakeupSmallScreen(int wakeMethod,int login,int auth,boolean full){
            // Login and auth codes come from the caller as ints, while registration is checked
            // here; full true gives Entry_type 1, false gives 2.
            int type = full ? 1:2;
            ParamMap common = getTrackCommon();
            boolean isRegist = SvaTrigger.getInstance().hasRecordWord(App.getInstance());
            Map<String, String> params = new HashMap<>();
            params.put(Param.Wakeup_method, "" + wakeMethod);//唤醒方式
            params.put(Param.Login_status, "" + login);//登录状态
            params.put(Param.Registration_status, isRegist ? "1" : "0");
            params.put(Param.Authorization_status, "" + auth);//开通状态
            params.put(Param.Entry_type, "" + type);//组件形态
            return EventData.keyValueParam(params, common, false);
        }


        public static ParamMap skillCenterPage(String source){
            // Logs each call under TAG, as do skillCenterClick, wakeupGuide and
            // userGuideMainParam, before building the bundle.
            Log.i(TAG," skillCenterPage");
            ParamMap common = getTrackCommon();
            Map<String, String> params = new HashMap<>();
            params.put(Param.Click_source, source);
            return EventData.keyValueParam(params, common, false);
        }
        /**
         * Skills_type skill_name
         * User_skill_details_click
         */
        public static ParamMap skillCenterClick(String type,String name){
            // type and name are written under Skills_type and Skill_name as given.
            Log.i(TAG," skillCenterClick");
            ParamMap common = getTrackCommon();
            Map<String, String> params = new HashMap<>();
            params.put(Param.Skills_type, type);
            params.put(Param.Skill_name, name);
            return EventData.keyValueParam(params, common, false);
        }

        /**
         * Wakeup_introducer
         */
        public static ParamMap wakeupGuide(String type){
            Log.i(TAG," wakeupGuide");
            ParamMap common = getTrackCommon();
            Map<String, String> params = new HashMap<>();
            // type is stored unchanged under Wakeup_introducer.
            params.put(Param.Wakeup_introducer, type);
            return EventData.keyValueParam(params, common, false);
        }

        /**
         * App_introducer
         */
        public static ParamMap userGuideMainParam(String ... type){
            Log.i(TAG," userGuideMainParam");
            ParamMap common = getTrackCommon();
            Map<String, String> params = new HashMap<>();
            // Arrays.toString renders the varargs as bracketed, comma-and-space separated text, so
            // ("a","b") becomes "App_introducer=[a, b]", and that inner space lands inside the
            // space-separated slot 2 string.
            params.put(Param.App_introducer, Arrays.toString(type));
            return EventData.keyValueParam(params, common, false);
        }

        public static ParamMap stopAnswerClickParma(){
            ParamMap common = getTrackCommon();
            Map<String, String> params = new HashMap<>();
            // Always reports Reply_type 0 and no session id.
            params.put(Param.Reply_type,"0");
            return EventData.keyValueParam(params, common, false);
        }

        public static ParamMap halfScreen(){
            ParamMap common = getTrackCommon();
            Map<String, String> params = new HashMap<>();
            // Empty map, so like settingAddWidget the result carries only slot 1.
            return EventData.keyValueParam(params, common, false);
        }




        /**
         * 左滑取消
         */

        public static ParamMap slideToCancel(){
            ParamMap common = getTrackCommon();
            Map<String, String> params = new HashMap<>();
            // Empty map; the result is the common bundle alone.
            return EventData.keyValueParam(params, common, false);
        }


        public static ParamMap chatInput(String content,boolean isFuncCall){
            ParamMap common = getTrackCommon();
            Map<String, String> params = new HashMap<>();
            params.put(Param.Input_method,content);
            // The session id comes from WithAIBiz.INIT when isFuncCall is true and from
            // AsrNluManager.INIT otherwise, with froms set to "adjoint_r" or "main_apge" to match.
            if (isFuncCall) {
                params.put(Param.Chat_sessionid, WithAIBiz.INIT.getCID());
                params.put(froms,"adjoint_r");
            }else {
                params.put(Param.Chat_sessionid,AsrNluManager.INIT.getCID());
                params.put(froms,"main_apge");
            }
            return EventData.keyValueParam(params, common, false);
        }

        public static ParamMap chatOutput(BaseSkill skillName,boolean isFuncCall){
            ParamMap common = getTrackCommon();
            Map<String, String> params = new HashMap<>();
            // Reply type starts at "0" and is overridden by the checks below; later checks win.
            // With isFuncCall true, a CompanionChatController keeps "0", a CompanionPictureSession
            // or CompanionShoppingHandler ends at "3", and any other skill, null included, gives
            // "1".
            String type = "0";
            if (isFuncCall) {
                if (!(skillName instanceof CompanionChatController)) {
                    type = "1";
                }
                // Runs after the "1" assignment, so for these two types "3" replaces the "1" just
                // set.
                if (skillName instanceof CompanionPictureSession || skillName instanceof CompanionShoppingHandler) {
                    type = "3";
                }
            }else {
                // Outside the function-call path an AigcChatController keeps "0"; null or any
                // other skill starts as "1".
                if (!(skillName instanceof AigcChatController)) {
                    type = "1";
                }
                // DocChatModule gives "4" and ImageAnalyseModule gives "3"; since the checks run
                // in order, a skill matching both would end with "3".
                if (skillName instanceof DocChatModule) {
                    type = "4";
                }
                if (skillName instanceof ImageAnalyseModule) {
                    type = "3";
                }
            }
            params.put(Param.Reply_type,type);
            // Same session-id and froms choice as chatInput, keyed by the same flag.
            if (isFuncCall) {
                params.put(Param.Chat_sessionid,WithAIBiz.INIT.getCID());
                params.put(froms,"adjoint_r");
            }else {
                params.put(Param.Chat_sessionid,AsrNluManager.INIT.getCID());
                params.put(froms,"main_apge");
            }
            return EventData.keyValueParam(params, common, false);
        }


        /**
         * Always takes the session id from AsrNluManager.INIT and writes no froms key, unlike
         * chatInput and chatOutput.
         */
        public static ParamMap chatOutputOrder(String type,String orderId){
            ParamMap common = getTrackCommon();
            Map<String, String> params = new HashMap<>();
            params.put(Param.Reply_type,type);
            params.put(Param.orderid,orderId);
            params.put(Param.Chat_sessionid,AsrNluManager.INIT.getCID());
            return EventData.keyValueParam(params, common, false);
        }


        /**
         * Only the order id goes into slot 2, with no reply type or session id.
         */
        public static ParamMap chatOutputOrderDoc(String orderId){
            ParamMap common = getTrackCommon();
            Map<String, String> params = new HashMap<>();
            params.put(Param.orderid,orderId);
            return EventData.keyValueParam(params, common, false);
        }

        public static ParamMap fsBack(String function){
            ParamMap common = getTrackCommon();
            Map<String, String> params = new HashMap<>();
            // Written under the non-final Param.function key; fsSubmit builds the same one-key
            // shape.
            params.put(Param.function, function);
            return EventData.keyValueParam(params, common, false);
        }


        public static ParamMap fsClose(String source,String function){
            ParamMap common = getTrackCommon();
            Map<String, String> params = new HashMap<>();
            // fsClose and fsExpo build the same two keys, source and function, with identical
            // output shapes.
            params.put("source", source);
            params.put(Param.function, function);
            return EventData.keyValueParam(params, common, false);

        }

        public static ParamMap fsSubmit(String function){
            ParamMap common = getTrackCommon();
            Map<String, String> params = new HashMap<>();
            params.put(Param.function, function);
            return EventData.keyValueParam(params, common, false);

        }

        public static ParamMap fsExpo(String source,String function){
            ParamMap common = getTrackCommon();
            Map<String, String> params = new HashMap<>();
            params.put("source", source);
            params.put(Param.function, function);
            return EventData.keyValueParam(params, common, false);
        }

        public static ParamMap userLoginClick(){
            return getTrackCommon();
        }

        public static ParamMap userLoginSuccess(String loginType){
            ParamMap common = getTrackCommon();
            Map<String, String> params = new HashMap<>();
            // The account user id is already in slot 1 from getTrackCommon, so this report carries
            // it twice, once in each slot.
            params.put(Param.Lenovoid, LenovoIDSdkBiz.INIT.getUserId(App.getInstance()));
            params.put(Param.Login_type, loginType);
            return EventData.keyValueParam(params, common, false);
        }

    }
    /**
     * Built fresh on each call, so it reflects login state and entry source at the moment an event
     * is built, not when the app started.
     */
    public static ParamMap getTrackCommon(){
        Map<String, String> params = new HashMap<>();
        params.put(Param.Lenovoid, LenovoIDSdkBiz.INIT.getUserId(App.getInstance()));
        params.put(Param.Lenovoid_encryption, LenovoIDSdkBiz.INIT.getShorName());
        // Every event built in the same run carries whatever App.launchTimestamp holds at call
        // time under SessionId.
        params.put(Param.SessionId, App.launchTimestamp);
        // The OAID key is filled from LeMachineHelper.getIMEI(); whatever that returns is reported
        // under this name.
        params.put(Param.OAID, LeMachineHelper.getIMEI());
        // Concatenation with "" turns sourceMainActivity into text and never yields a Java null,
        // though a null field becomes "null".
        params.put(Param.Source, AsrNluManager.INIT.sourceMainActivity+"");
        ParamMap paramMap = new ParamMap();
        // Passing true routes these five common entries to slot 1 named "param1"; all other
        // callers pass false and land in slot 2.
        return keyValueParam(params,paramMap,true);
    }

    /**
     * Flattens params into one string and stores it on paramMap, which is changed in place and
     * also returned. For {a=1, b=2} the string is "a=1 b=2" or "b=2 a=1", whichever order the map
     * iterates.
     */
    private static ParamMap keyValueParam(Map<String, String> params,ParamMap paramMap,boolean isParams) {
        // An empty map adds nothing, so paramMap comes back unchanged rather than with an empty
        // slot.
        if(params.size() > 0){
            Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
            int i = 0;
            StringBuilder sb = new StringBuilder();
            while (it.hasNext()){
                i++;
                Map.Entry<String, String> entry = it.next();
                sb.append(entry.getKey()).append("=").append(entry.getValue());
                // The counter puts a space after every entry but the last, so there is no trailing
                // space; one entry gives just "key=value".
                if(i < params.size()){
                    sb.append(" ");
                }
            }
            // isParams selects both index and name together: true gives 1 and "param1", false
            // gives 2 and "param2".
            paramMap.put(isParams ? 1 : 2, isParams ? "param1" : "param2", sb.toString());
        }
        return paramMap;
    }


    /**
     * source is written under the froms key, not under source.
     */
    public static ParamMap openAppCompanion (String source,String entryWay) {
        ParamMap common = getTrackCommon();
        Map<String, String> params = new HashMap<>();
        params.put(Param.froms, source);
        // way is written only when entryWay is non-null and non-empty, so a blank entry way leaves
        // slot 2 with froms alone.
        if (!TextUtils.isEmpty(entryWay)) {
            params.put(Param.way, entryWay);
        }
        return EventData.keyValueParam(params, common, false);
    }

    public static ParamMap sidebarSwitch(String type){
        ParamMap common = getTrackCommon();
        Map<String, String> params = new HashMap<>();
        // type is written as given under the non-final Param.type key.
        params.put(Param.type, type);
        return EventData.keyValueParam(params, common, false);
    }

    public static ParamMap fromSourceCommon(String from,String source){
        ParamMap common = getTrackCommon();
        Map<String, String> params = new HashMap<>();
        // from goes under Param.from and source under the literal "source" key.
        params.put(Param.from, from);
        params.put("source", source);
        return EventData.keyValueParam(params, common, false);
    }


    public static ParamMap sourceCommon(String source){
        ParamMap common = getTrackCommon();
        Map<String, String> params = new HashMap<>();
        // Single-key bundle; the same shape as several specific builders above that write only
        // "source".
        params.put("source", source);
        return EventData.keyValueParam(params, common, false);
    }




    public static ParamMap triggerDataParams(HashMap<String, String> params){
        // The caller's map is flattened as passed, so its keys and values reach slot 2 without
        // checks; an empty map yields only slot 1.
        Log.i(TAG," triggerDataParams");
        ParamMap common = getTrackCommon();
        return EventData.keyValueParam(params, common, false);
    }

    /**
     * Same as triggerDataParams but takes any Map; key order in slot 2 follows that map's own
     * iteration order, so an ordered map keeps its order here.
     */
    public static ParamMap trackH5(Map<String, String> map){
        ParamMap common = getTrackCommon();
        return EventData.keyValueParam(map, common, false);
    }


    public static ParamMap breeno_query_click(String query,String group,String position){
        // The three values are packed into a JSON object whose text becomes the single "content"
        // value; that text may contain spaces, so the slot 2 string is not split safely on spaces
        // alone.
        JSONObject content = new JSONObject();

            try {
                content.put("query", query);
                content.put("group", group);
                content.put("position", position);
            } catch (JSONException e) {
            }

        // The common bundle is built after the JSON, so the JSON step finishes before the account
        // and session values are read.
        ParamMap common = getTrackCommon();
        Map<String,String> params = new HashMap<>();
        params.put("content", content.toString());
        return EventData.keyValueParam(params, common, false);
    }

    public static ParamMap breeno_query_show(String group,String query){
        // Same packing as the method above with two fields, group and query, stored in one JSON
        // string under "content".
        JSONObject content = new JSONObject();

        try {
            content.put("group", group);
            content.put("query", query);
        } catch (JSONException e) {
        }

        ParamMap common = getTrackCommon();
        Map<String,String> params = new HashMap<>();
        params.put("content", content.toString());
        return EventData.keyValueParam(params, common, false);
    }


}
