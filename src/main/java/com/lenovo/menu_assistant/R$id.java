/*
 * Maps each view id name to a fixed int and holds no state or behaviour beyond these constants.
 * Every field is a public static final int set from a literal, so it is a compile-time constant:
 * javac copies the number into each class that reads it, and a changed value only reaches a caller
 * once that caller is recompiled. The fields are listed in ordinal string order of their names.
 * Each value is one above the field before it, running from 2131361792 for ALT to 2131363671 for
 * zui_themed across 1880 fields.
 */
package com.lenovo.menu_assistant;

/** Resource IDs (id) used in this application. */
public final class R$id {
  /**
   * The private constructor is the only one, and no static method returns an instance, so nothing
   * outside this class can create one. The class is a namespace for constants, read as R$id.NAME.
   */
  private R$id() {
  }
  /** value of id ALT */
  public static final int ALT = 2131361792;
  
  public static final int BOTTOM_END = 2131361793;
  
  public static final int BOTTOM_START = 2131361794;
  
  /**
   * Backward comes after BOTTOM_START because names are compared character by character by code.
   * At the second character, 'O' (0x4F) is below 'a' (0x61), so BOTTOM_* sorts first. Backward is
   * the fourth field: 2131361792 + 3 = 2131361795.
   */
  public static final int Backward = 2131361795;
  
  /**
   * Names starting with an upper-case letter are grouped by that first letter, whatever case
   * follows it. So CTRL follows Backward and Clear follows CTRL: at the second character, 'T'
   * (0x54) is below 'l' (0x6C).
   */
  public static final int CTRL = 2131361796;
  
  public static final int Clear = 2131361797;
  
  /**
   * Java identifiers are case sensitive, so FILL and fill (further down) are two separate
   * constants with different values. FILL is 2131361798 and fill is 2131362349. Code that picks
   * one by spelling must match the case exactly.
   */
  public static final int FILL = 2131361798;
  
  public static final int FUNCTION = 2131361799;
  
  /**
   * Forward and the lower-case forward further down are distinct fields. Forward is 2131361800 and
   * forward is 2131362374, so the two never compare equal.
   */
  public static final int Forward = 2131361800;
  
  /**
   * HelperView1 sits between FUNCTION and LinearLayout1 only by ordinal order of the first letters
   * F < H < L. A mixed-case name carries no other grouping.
   */
  public static final int HelperView1 = 2131361801;
  
  public static final int LinearLayout1 = 2131361802;
  
  public static final int META = 2131361803;
  
  public static final int NO_DEBUG = 2131361804;
  
  /**
   * SHIFT precedes SHOW_ALL because at the third character 'I' is below 'O'. The three SHOW_*
   * fields then order by what follows the underscore: ALL, PATH, PROGRESS.
   */
  public static final int SHIFT = 2131361805;
  
  public static final int SHOW_ALL = 2131361806;
  
  public static final int SHOW_PATH = 2131361807;
  
  public static final int SHOW_PROGRESS = 2131361808;
  
  /**
   * STROKE and the lower-case stroke are separate constants, 2131361809 and 2131363256. A switch
   * can hold both as case labels because their values differ.
   */
  public static final int STROKE = 2131361809;
  
  public static final int SYM = 2131361810;
  
  public static final int TOP_END = 2131361811;
  
  /**
   * TOP_START is the last name that starts with an upper-case letter. Its value, 2131361812, is
   * the top of the block of upper-case-initial names, which runs from 2131361792.
   */
  public static final int TOP_START = 2131361812;
  
  /**
   * abort is the first name starting with a lower-case letter. Every lower-case initial is above
   * every upper-case one in ordinal order, so the lower-case names occupy 2131361813 through
   * 2131363671.
   */
  public static final int abort = 2131361813;
  
  /**
   * The ac_* names precede accelerate because '_' (0x5F) is below 'c' (0x63) at the third
   * character. This shows that an underscore sorts after upper-case letters and digits but before
   * lower-case letters.
   */
  public static final int ac_active = 2131361814;
  
  public static final int ac_all = 2131361815;
  
  public static final int ac_all_layout = 2131361816;
  
  public static final int ac_cancel = 2131361817;
  
  public static final int ac_name_phone = 2131361818;
  
  public static final int ac_ok = 2131361819;
  
  public static final int ac_resend_btn = 2131361820;
  
  public static final int ac_title = 2131361821;
  
  public static final int ac_titlelayout = 2131361822;
  
  public static final int ac_verify_code_etext = 2131361823;
  
  public static final int accelerate = 2131361824;
  
  public static final int accept_btn = 2131361825;
  
  public static final int access_notification_content = 2131361826;
  
  public static final int access_notification_quit = 2131361827;
  
  public static final int access_notification_title = 2131361828;
  
  public static final int accessibility_action_clickable_span = 2131361829;
  
  /**
   * The accessibility_custom_action_0 to _31 fields take 32 consecutive values, 2131361830 to
   * 2131361861. Their suffixes sort as strings, not numbers, so the value for action N cannot be
   * computed as the value of _0 plus N.
   */
  public static final int accessibility_custom_action_0 = 2131361830;
  
  public static final int accessibility_custom_action_1 = 2131361831;
  
  /**
   * _10 follows _1 directly because, as strings, "10" sorts after "1" and before "2". Its value is
   * 2131361832, whereas _0 plus 10 would give 2131361840, which is _18.
   */
  public static final int accessibility_custom_action_10 = 2131361832;
  
  public static final int accessibility_custom_action_11 = 2131361833;
  
  public static final int accessibility_custom_action_12 = 2131361834;
  
  public static final int accessibility_custom_action_13 = 2131361835;
  
  public static final int accessibility_custom_action_14 = 2131361836;
  
  public static final int accessibility_custom_action_15 = 2131361837;
  
  public static final int accessibility_custom_action_16 = 2131361838;
  
  public static final int accessibility_custom_action_17 = 2131361839;
  
  public static final int accessibility_custom_action_18 = 2131361840;
  
  public static final int accessibility_custom_action_19 = 2131361841;
  
  /**
   * _2 comes only after _10 through _19, so its value is 2131361842. That is _0 plus 12, not _0
   * plus 2, which is why lookup by index needs these names or a table built from them.
   */
  public static final int accessibility_custom_action_2 = 2131361842;
  
  public static final int accessibility_custom_action_20 = 2131361843;
  
  public static final int accessibility_custom_action_21 = 2131361844;
  
  public static final int accessibility_custom_action_22 = 2131361845;
  
  public static final int accessibility_custom_action_23 = 2131361846;
  
  public static final int accessibility_custom_action_24 = 2131361847;
  
  public static final int accessibility_custom_action_25 = 2131361848;
  
  public static final int accessibility_custom_action_26 = 2131361849;
  
  public static final int accessibility_custom_action_27 = 2131361850;
  
  public static final int accessibility_custom_action_28 = 2131361851;
  
  public static final int accessibility_custom_action_29 = 2131361852;
  
  public static final int accessibility_custom_action_3 = 2131361853;
  
  /**
   * _30 and _31 fall between _3 and _4 in string order. _3 is 2131361853, _30 is 2131361854, _31
   * is 2131361855 and _4 is 2131361856.
   */
  public static final int accessibility_custom_action_30 = 2131361854;
  
  public static final int accessibility_custom_action_31 = 2131361855;
  
  public static final int accessibility_custom_action_4 = 2131361856;
  
  public static final int accessibility_custom_action_5 = 2131361857;
  
  public static final int accessibility_custom_action_6 = 2131361858;
  
  public static final int accessibility_custom_action_7 = 2131361859;
  
  public static final int accessibility_custom_action_8 = 2131361860;
  
  /**
   * _9 closes the run at 2131361861: it has the highest single-digit suffix, and none of the
   * two-digit suffixes starts with 9 to follow it. Any code stepping from _0 by one would cross 32
   * values in string order, not numeric order.
   */
  public static final int accessibility_custom_action_9 = 2131361861;
  
  public static final int accountName = 2131361862;
  
  public static final int accountPassword = 2131361863;
  
  public static final int account_binding_ok = 2131361864;
  
  public static final int account_bingding_scrollview = 2131361865;
  
  public static final int account_binging_edit_account = 2131361866;
  
  public static final int account_binging_edit_password = 2131361867;
  
  public static final int account_binging_input_layout = 2131361868;
  
  public static final int account_logo = 2131361869;
  
  public static final int accountbinding_title_back = 2131361870;
  
  public static final int accountbinding_title_layout = 2131361871;
  
  public static final int accountbinding_title_text = 2131361872;
  
  /**
   * action0 precedes actionDown because '0' (0x30) is below 'D' (0x44). Digits sort before
   * upper-case letters at the same position.
   */
  public static final int action0 = 2131361873;
  
  public static final int actionDown = 2131361874;
  
  public static final int actionDownUp = 2131361875;
  
  /**
   * actionUp sorts before action_bar because 'U' (0x55) is below '_' (0x5F). A name with an
   * upper-case letter after the stem therefore comes before the underscore-joined names that share
   * that stem.
   */
  public static final int actionUp = 2131361876;
  
  /**
   * The action_bar_* family starts here at 2131361877 and runs through action_bar_title at
   * 2131361885, nine consecutive values. Their order follows the text after "action_bar".
   */
  public static final int action_bar = 2131361877;
  
  public static final int action_bar_activity_content = 2131361878;
  
  public static final int action_bar_container = 2131361879;
  
  public static final int action_bar_home_icon = 2131361880;
  
  public static final int action_bar_left_icon = 2131361881;
  
  public static final int action_bar_root = 2131361882;
  
  public static final int action_bar_spinner = 2131361883;
  
  public static final int action_bar_subtitle = 2131361884;
  
  public static final int action_bar_title = 2131361885;
  
  public static final int action_card_joke_refresh = 2131361886;
  
  public static final int action_card_moveup = 2131361887;
  
  public static final int action_card_music_more = 2131361888;
  
  public static final int action_card_news_more = 2131361889;
  
  public static final int action_card_news_refresh = 2131361890;
  
  public static final int action_card_weather_refresh = 2131361891;
  
  public static final int action_container = 2131361892;
  
  public static final int action_context_bar = 2131361893;
  
  public static final int action_divider = 2131361894;
  
  public static final int action_image = 2131361895;
  
  public static final int action_menu_divider = 2131361896;
  
  public static final int action_menu_presenter = 2131361897;
  
  public static final int action_mode_bar = 2131361898;
  
  public static final int action_mode_bar_stub = 2131361899;
  
  public static final int action_mode_close_button = 2131361900;
  
  public static final int action_settings = 2131361901;
  
  public static final int action_text = 2131361902;
  
  public static final int actions = 2131361903;
  
  public static final int activity_chooser_view_content = 2131361904;
  
  public static final int add = 2131361905;
  
  public static final int add_short_cut_card = 2131361906;
  
  public static final int add_short_cut_icon = 2131361907;
  
  public static final int add_short_cut_title = 2131361908;
  
  public static final int address = 2131361909;
  
  public static final int address_info = 2131361910;
  
  public static final int agreement_btn = 2131361911;
  
  public static final int agreement_btn_cancel = 2131361912;
  
  public static final int agreement_btn_cancel_zui = 2131361913;
  
  public static final int agreement_btn_ok = 2131361914;
  
  public static final int agreement_btn_ok_zui = 2131361915;
  
  public static final int agreement_btn_zui = 2131361916;
  
  public static final int agreement_checkbox_label_zui = 2131361917;
  
  public static final int agreement_checkbox_zui = 2131361918;
  
  public static final int agreement_content = 2131361919;
  
  public static final int agreement_content_zui = 2131361920;
  
  public static final int agreement_division_zui = 2131361921;
  
  public static final int agreement_info_zui = 2131361922;
  
  public static final int agreement_scroll_item_content = 2131361923;
  
  public static final int agreement_scroll_item_tile = 2131361924;
  
  public static final int agreement_scroll_view_zui = 2131361925;
  
  public static final int agreement_title = 2131361926;
  
  public static final int agreement_title_text = 2131361927;
  
  public static final int agreement_title_zui = 2131361928;
  
  public static final int ai_tools_switch = 2131361929;
  
  public static final int airplane = 2131361930;
  
  public static final int alarm_content = 2131361931;
  
  public static final int alarm_day = 2131361932;
  
  public static final int alarm_time = 2131361933;
  
  public static final int alertTitle = 2131361934;
  
  public static final int alert_dialog_pb_loading = 2131361935;
  
  public static final int alert_title = 2131361936;
  
  public static final int alias_info = 2131361937;
  
  public static final int aligned = 2131361938;
  
  public static final int all = 2131361939;
  
  public static final int allStates = 2131361940;
  
  public static final int always = 2131361941;
  
  public static final int ampm = 2131361942;
  
  public static final int ampm_divider = 2131361943;
  
  public static final int analyse_img_small = 2131361944;
  
  public static final int animateToEnd = 2131361945;
  
  public static final int animateToStart = 2131361946;
  
  public static final int antiClockwise = 2131361947;
  
  public static final int anticipate = 2131361948;
  
  public static final int app_bar = 2131361949;
  
  public static final int app_list = 2131361950;
  
  public static final int applist_content = 2131361951;
  
  public static final int area_mic_window = 2131361952;
  
  public static final int asConfigured = 2131361953;
  
  public static final int ask_content_layout = 2131361954;
  
  public static final int ask_content_text = 2131361955;
  
  public static final int ask_icon = 2131361956;
  
  public static final int async = 2131361957;
  
  public static final int at_account = 2131361958;
  
  public static final int auto = 2131361959;
  
  public static final int autoComplete = 2131361960;
  
  public static final int autoCompleteToEnd = 2131361961;
  
  public static final int autoCompleteToStart = 2131361962;
  
  public static final int auto_listen_display = 2131361963;
  
  public static final int auto_listen_icon = 2131361964;
  
  public static final int auto_listen_layout = 2131361965;
  
  public static final int auto_listen_text = 2131361966;
  
  public static final int auto_listen_wave_img = 2131361967;
  
  public static final int automatic = 2131361968;
  
  public static final int avatar_icon = 2131361969;
  
  public static final int avatar_info = 2131361970;
  
  public static final int b_account_bindingclearAccountName = 2131361971;
  
  public static final int b_account_bindingshowPW = 2131361972;
  
  public static final int b_clearAccountName = 2131361973;
  
  public static final int b_done = 2131361974;
  
  public static final int b_findPW = 2131361975;
  
  public static final int b_login = 2131361976;
  
  public static final int b_showPW = 2131361977;
  
  public static final int b_showPW_again = 2131361978;
  
  public static final int back = 2131361979;
  
  public static final int back_button = 2131361980;
  
  public static final int barrier = 2131361981;
  
  public static final int base_mic = 2131361982;
  
  public static final int base_mic_bg = 2131361983;
  
  public static final int base_mic_fg = 2131361984;
  
  public static final int base_title_imb = 2131361985;
  
  public static final int baseline = 2131361986;
  
  public static final int beginOnFirstDraw = 2131361987;
  
  public static final int beginning = 2131361988;
  
  public static final int bestChoice = 2131361989;
  
  public static final int bevel = 2131361990;
  
  public static final int binding_text_forgetpwd = 2131361991;
  
  public static final int birthday_info = 2131361992;
  
  public static final int blank_tv = 2131361993;
  
  public static final int blocking = 2131361994;
  
  public static final int bluetooth_binding_device_address = 2131361995;
  
  public static final int bluetooth_binding_device_item = 2131361996;
  
  public static final int bluetooth_binding_device_name = 2131361997;
  
  public static final int bluetooth_binding_device_remove = 2131361998;
  
  public static final int bluetooth_binding_device_switch = 2131361999;
  
  public static final int blur_viewgroup_content = 2131362000;
  
  public static final int bottom = 2131362001;
  
  public static final int bottom_btn_layout = 2131362002;
  
  public static final int bottom_cmd_layout = 2131362003;
  
  public static final int bottom_container = 2131362004;
  
  public static final int bottom_input_layout = 2131362005;
  
  public static final int bottom_layout_container = 2131362006;
  
  public static final int bottom_listen_anim_view = 2131362007;
  
  public static final int bottom_time_tips_text = 2131362008;
  
  public static final int bottom_tips = 2131362009;
  
  public static final int bottom_tips_voice = 2131362010;
  
  public static final int bottom_toolbar_list = 2131362011;
  
  public static final int bottom_voice_layout = 2131362012;
  
  public static final int bottom_wait_anim_view = 2131362013;
  
  public static final int bottombar_item_container = 2131362014;
  
  public static final int bottombar_item_image = 2131362015;
  
  public static final int bottombar_item_text = 2131362016;
  
  public static final int bounce = 2131362017;
  
  public static final int bounceBoth = 2131362018;
  
  public static final int bounceEnd = 2131362019;
  
  public static final int bounceStart = 2131362020;
  
  public static final int bt_common = 2131362021;
  
  public static final int bt_common_button = 2131362022;
  
  public static final int bt_login_next_or_login = 2131362023;
  
  public static final int bt_logout = 2131362024;
  
  public static final int bt_qrcode = 2131362025;
  
  public static final int bt_showPW = 2131362026;
  
  public static final int btn_activate = 2131362027;
  
  public static final int btn_alarm = 2131362028;
  
  public static final int btn_bluetooth_connect = 2131362029;
  
  public static final int btn_calendar = 2131362030;
  
  public static final int btn_cancel = 2131362031;
  
  public static final int btn_close = 2131362032;
  
  public static final int btn_confirm = 2131362033;
  
  public static final int btn_container = 2131362034;
  
  public static final int btn_go = 2131362035;
  
  public static final int btn_home = 2131362036;
  
  public static final int btn_left = 2131362037;
  
  public static final int btn_login = 2131362038;
  
  public static final int btn_login_shade = 2131362039;
  
  public static final int btn_ok = 2131362040;
  
  public static final int btn_right = 2131362041;
  
  public static final int btn_send = 2131362042;
  
  public static final int btn_set = 2131362043;
  
  public static final int btn_weblogin_confirm = 2131362044;
  
  public static final int butt = 2131362045;
  
  public static final int button = 2131362046;
  
  /**
   * button01 precedes button1 because at the seventh character '0' is below '1'. The two are
   * unrelated constants, 2131362047 and 2131362048, and they happen to be neighbours only through
   * sort order.
   */
  public static final int button01 = 2131362047;
  
  /**
   * button1, button2 and button3 are consecutive, 2131362048 to 2131362050, because single-digit
   * suffixes sort in numeric order. buttonPanel follows because 'P' is above '3'.
   */
  public static final int button1 = 2131362048;
  
  public static final int button2 = 2131362049;
  
  public static final int button3 = 2131362050;
  
  public static final int buttonPanel = 2131362051;
  
  public static final int button_bar = 2131362052;
  
  public static final int button_divider = 2131362053;
  
  public static final int cache_measures = 2131362054;
  
  public static final int calendar_content = 2131362055;
  
  public static final int calendar_date = 2131362056;
  
  public static final int calendar_info = 2131362057;
  
  public static final int calendar_linear = 2131362058;
  
  public static final int calendar_relative1 = 2131362059;
  
  public static final int calendar_time = 2131362060;
  
  public static final int calendar_week = 2131362061;
  
  public static final int calender_more = 2131362062;
  
  public static final int callMeasure = 2131362063;
  
  public static final int call_cancel = 2131362064;
  
  public static final int call_confirm = 2131362065;
  
  public static final int call_webview = 2131362066;
  
  public static final int camera_info = 2131362067;
  
  public static final int cancel = 2131362068;
  
  public static final int cancel_action = 2131362069;
  
  public static final int cancel_btn = 2131362070;
  
  public static final int cancel_button = 2131362071;
  
  public static final int cancel_press_icon = 2131362072;
  
  public static final int cancle_text = 2131362073;
  
  public static final int capture = 2131362074;
  
  public static final int capture_anim = 2131362075;
  
  public static final int capture_guide = 2131362076;
  
  public static final int capture_img = 2131362077;
  
  public static final int capture_layout = 2131362078;
  
  public static final int capture_preview = 2131362079;
  
  public static final int card_bg_image = 2131362080;
  
  public static final int card_bg_layout = 2131362081;
  
  public static final int card_bottom_bar = 2131362082;
  
  public static final int card_bottom_help = 2131362083;
  
  public static final int card_center_icon = 2131362084;
  
  public static final int card_icon_1 = 2131362085;
  
  public static final int card_icon_2 = 2131362086;
  
  public static final int card_item = 2131362087;
  
  public static final int card_list = 2131362088;
  
  public static final int card_loading = 2131362089;
  
  public static final int card_loading_icon = 2131362090;
  
  public static final int card_menu_more = 2131362091;
  
  public static final int card_music_list = 2131362092;
  
  public static final int card_news_list = 2131362093;
  
  public static final int card_search_list = 2131362094;
  
  public static final int card_search_more = 2131362095;
  
  public static final int card_sub_1 = 2131362096;
  
  public static final int card_sub_2 = 2131362097;
  
  public static final int card_text = 2131362098;
  
  public static final int card_title = 2131362099;
  
  public static final int card_title_1 = 2131362100;
  
  public static final int card_title_2 = 2131362101;
  
  public static final int carryVelocity = 2131362102;
  
  public static final int categroy_type = 2131362103;
  
  public static final int cb_agree = 2131362104;
  
  /**
   * The cb_* checkbox-style fields are ordered alphabetically by the spelled-out number: eight,
   * five, four, one, seven, six, three, two. cb_one (2131362108) is therefore not the lowest, and
   * no arithmetic links a number word to its value.
   */
  public static final int cb_eight = 2131362105;
  
  public static final int cb_five = 2131362106;
  
  public static final int cb_four = 2131362107;
  
  public static final int cb_one = 2131362108;
  
  public static final int cb_provicy = 2131362109;
  
  public static final int cb_seven = 2131362110;
  
  public static final int cb_six = 2131362111;
  
  public static final int cb_three = 2131362112;
  
  /**
   * cb_two is the highest of the cb_* run at 2131362113, because "two" sorts last among the
   * spelled-out words. It is not the second value in the run.
   */
  public static final int cb_two = 2131362113;
  
  public static final int center = 2131362114;
  
  public static final int center_horizontal = 2131362115;
  
  public static final int center_input_text = 2131362116;
  
  public static final int center_text = 2131362117;
  
  public static final int center_vertical = 2131362118;
  
  public static final int chain = 2131362119;
  
  /**
   * chain2 follows chain and precedes chains because '2' is below 's'. A shorter name that is a
   * prefix of another always sorts first, which is why chain comes before chain2.
   */
  public static final int chain2 = 2131362120;
  
  public static final int chains = 2131362121;
  
  public static final int change_file_broswer = 2131362122;
  
  public static final int change_keyboardLayout = 2131362123;
  
  public static final int chat_main_view = 2131362124;
  
  public static final int chat_recycler = 2131362125;
  
  public static final int check = 2131362126;
  
  public static final int check_more = 2131362127;
  
  public static final int checkable_layout = 2131362128;
  
  public static final int checkbox = 2131362129;
  
  public static final int checked = 2131362130;
  
  public static final int child_container = 2131362131;
  
  public static final int chip = 2131362132;
  
  public static final int chip_group = 2131362133;
  
  public static final int chooser = 2131362134;
  
  public static final int chronometer = 2131362135;
  
  public static final int circle = 2131362136;
  
  public static final int civ_app_icon = 2131362137;
  
  public static final int civ_icon = 2131362138;
  
  public static final int cl_buttom_conent = 2131362139;
  
  public static final int cl_power_guide_parent = 2131362140;
  
  public static final int clear_text = 2131362141;
  
  public static final int cli_bottom_space = 2131362142;
  
  public static final int click_widget_background = 2131362143;
  
  public static final int clip_horizontal = 2131362144;
  
  public static final int clip_vertical = 2131362145;
  
  public static final int clockwise = 2131362146;
  
  public static final int close = 2131362147;
  
  public static final int close_guide = 2131362148;
  
  public static final int close_img = 2131362149;
  
  public static final int close_opnion = 2131362150;
  
  public static final int closest = 2131362151;
  
  public static final int collapseActionView = 2131362152;
  
  public static final int colorful_anim_border = 2131362153;
  
  public static final int column = 2131362154;
  
  public static final int column_reverse = 2131362155;
  
  public static final int command = 2131362156;
  
  public static final int command_add_shortcut = 2131362157;
  
  public static final int command_again = 2131362158;
  
  public static final int command_item = 2131362159;
  
  public static final int command_item_delete = 2131362160;
  
  public static final int command_item_num = 2131362161;
  
  public static final int command_item_src = 2131362162;
  
  public static final int command_item_text = 2131362163;
  
  public static final int command_keep = 2131362164;
  
  public static final int command_remove = 2131362165;
  
  public static final int commit_login = 2131362166;
  
  public static final int common_title_back = 2131362167;
  
  public static final int common_title_text = 2131362168;
  
  public static final int companion_chat_recycler = 2131362169;
  
  public static final int companion_click_speak_icon = 2131362170;
  
  public static final int companion_close = 2131362171;
  
  public static final int companion_edit = 2131362172;
  
  public static final int companion_edit_parent = 2131362173;
  
  public static final int companion_edit_root = 2131362174;
  
  public static final int companion_root = 2131362175;
  
  public static final int companion_root_view = 2131362176;
  
  public static final int compatible = 2131362177;
  
  public static final int complete = 2131362178;
  
  public static final int complete_icon = 2131362179;
  
  public static final int complete_text = 2131362180;
  
  public static final int confirm_button = 2131362181;
  
  public static final int constraint = 2131362182;
  
  public static final int contactsListView = 2131362183;
  
  public static final int container = 2131362184;
  
  public static final int container_background = 2131362185;
  
  public static final int container_content = 2131362186;
  
  public static final int container_title = 2131362187;
  
  public static final int container_view = 2131362188;
  
  public static final int content = 2131362189;
  
  public static final int contentPanel = 2131362190;
  
  public static final int contentView = 2131362191;
  
  public static final int content_layout = 2131362192;
  
  public static final int content_recycler = 2131362193;
  
  public static final int content_text = 2131362194;
  
  public static final int content_view_pager = 2131362195;
  
  public static final int continuousVelocity = 2131362196;
  
  public static final int coordinator = 2131362197;
  
  public static final int cos = 2131362198;
  
  public static final int count = 2131362199;
  
  public static final int countdown_view = 2131362200;
  
  public static final int crop_image_view = 2131362201;
  
  public static final int currentState = 2131362202;
  
  public static final int custom = 2131362203;
  
  public static final int customPanel = 2131362204;
  
  public static final int custom_switch_item = 2131362205;
  
  public static final int custom_title = 2131362206;
  
  public static final int cut = 2131362207;
  
  public static final int dataBinding = 2131362208;
  
  public static final int date = 2131362209;
  
  public static final int date_picker_actions = 2131362210;
  
  public static final int date_picker_dialog_title = 2131362211;
  
  public static final int day = 2131362212;
  
  public static final int decelerate = 2131362213;
  
  public static final int decelerateAndComplete = 2131362214;
  
  public static final int decor_content_parent = 2131362215;
  
  public static final int default_activity_button = 2131362216;
  
  public static final int delete_all = 2131362217;
  
  public static final int deltaRelative = 2131362218;
  
  public static final int dependency_ordering = 2131362219;
  
  public static final int design_bottom_sheet = 2131362220;
  
  public static final int design_menu_item_action_area = 2131362221;
  
  public static final int design_menu_item_action_area_stub = 2131362222;
  
  public static final int design_menu_item_text = 2131362223;
  
  public static final int design_navigation_view = 2131362224;
  
  public static final int dialogImageView = 2131362225;
  
  public static final int dialog_button = 2131362226;
  
  public static final int dialog_content = 2131362227;
  
  public static final int dialog_left_button = 2131362228;
  
  public static final int dialog_list_preference_title = 2131362229;
  
  public static final int dialog_right_button = 2131362230;
  
  public static final int dialog_title = 2131362231;
  
  public static final int dialog_title_part_1 = 2131362232;
  
  public static final int dialog_title_part_3 = 2131362233;
  
  public static final int dialview_footer_text = 2131362234;
  
  public static final int dialview_root_view = 2131362235;
  
  public static final int didi_toolbar = 2131362236;
  
  public static final int didi_toolbar_back = 2131362237;
  
  public static final int didi_toolbar_close = 2131362238;
  
  public static final int didi_webview = 2131362239;
  
  public static final int didi_webview_title = 2131362240;
  
  public static final int dimensions = 2131362241;
  
  public static final int dir_name = 2131362242;
  
  public static final int dir_recyclerview = 2131362243;
  
  public static final int direct = 2131362244;
  
  public static final int disableHome = 2131362245;
  
  public static final int disableIntraAutoTransition = 2131362246;
  
  public static final int disablePostScroll = 2131362247;
  
  public static final int disableScroll = 2131362248;
  
  public static final int discern = 2131362249;
  
  public static final int distance = 2131362250;
  
  public static final int div_center_line = 2131362251;
  
  public static final int div_line = 2131362252;
  
  public static final int div_text = 2131362253;
  
  public static final int div_top_line = 2131362254;
  
  public static final int divider = 2131362255;
  
  public static final int divider1 = 2131362256;
  
  public static final int divider2 = 2131362257;
  
  public static final int divider_line = 2131362258;
  
  public static final int dlg_card_container = 2131362259;
  
  public static final int dlg_text_root = 2131362260;
  
  public static final int dotsLinearLayout = 2131362261;
  
  public static final int dragAnticlockwise = 2131362262;
  
  public static final int dragClockwise = 2131362263;
  
  public static final int dragDown = 2131362264;
  
  public static final int dragEnd = 2131362265;
  
  public static final int dragFlowLayout = 2131362266;
  
  public static final int dragLeft = 2131362267;
  
  public static final int dragRight = 2131362268;
  
  public static final int dragStart = 2131362269;
  
  public static final int dragUp = 2131362270;
  
  public static final int drag_title = 2131362271;
  
  public static final int drag_title_icon = 2131362272;
  
  public static final int dropdown_menu = 2131362273;
  
  public static final int easeIn = 2131362274;
  
  public static final int easeInOut = 2131362275;
  
  public static final int easeOut = 2131362276;
  
  public static final int east = 2131362277;
  
  public static final int editText1 = 2131362278;
  
  public static final int edit_macros_action_search = 2131362279;
  
  public static final int edit_query = 2131362280;
  
  public static final int editor = 2131362281;
  
  public static final int editorPanel = 2131362282;
  
  public static final int empty_tip = 2131362283;
  
  public static final int emptyp_container = 2131362284;
  
  public static final int end = 2131362285;
  
  public static final int end_padder = 2131362286;
  
  public static final int energy_layout = 2131362287;
  
  public static final int energy_num = 2131362288;
  
  public static final int energy_webview = 2131362289;
  
  public static final int enterAlways = 2131362290;
  
  public static final int enterAlwaysCollapsed = 2131362291;
  
  public static final int equipment_bluetooth_headset_layout = 2131362292;
  
  public static final int equipment_bluetooth_headset_summary = 2131362293;
  
  public static final int equipment_bluetooth_headset_switch = 2131362294;
  
  public static final int equipment_bluetooth_headset_title = 2131362295;
  
  public static final int equipment_voice_command_confirm = 2131362296;
  
  public static final int equipment_voice_command_edit_text = 2131362297;
  
  public static final int equipment_voice_command_edit_view = 2131362298;
  
  public static final int equipment_voice_command_show = 2131362299;
  
  public static final int equipment_voice_command_summary = 2131362300;
  
  public static final int equipment_voice_command_title = 2131362301;
  
  public static final int equipment_wired_headset_layout = 2131362302;
  
  public static final int equipment_wired_headset_summary = 2131362303;
  
  public static final int equipment_wired_headset_switch = 2131362304;
  
  public static final int equipment_wired_headset_title = 2131362305;
  
  public static final int equipment_wireless_network_layout = 2131362306;
  
  public static final int equipment_wireless_network_summary = 2131362307;
  
  public static final int equipment_wireless_network_switch = 2131362308;
  
  public static final int equipment_wireless_network_title = 2131362309;
  
  public static final int error_btn = 2131362310;
  
  public static final int error_img = 2131362311;
  
  public static final int error_layout = 2131362312;
  
  public static final int error_msg = 2131362313;
  
  public static final int error_text = 2131362314;
  
  public static final int error_view = 2131362315;
  
  public static final int et_account = 2131362316;
  
  public static final int et_authen_code = 2131362317;
  
  public static final int et_common_input = 2131362318;
  
  public static final int et_common_input_confirm = 2131362319;
  
  public static final int et_countrycity = 2131362320;
  
  public static final int et_image_code = 2131362321;
  
  public static final int et_login_or_psw_edit = 2131362322;
  
  public static final int et_msg_content = 2131362323;
  
  public static final int et_password = 2131362324;
  
  public static final int et_password_agian = 2131362325;
  
  public static final int et_phonenum = 2131362326;
  
  public static final int et_qq = 2131362327;
  
  public static final int et_qq_phone = 2131362328;
  
  public static final int et_qustion = 2131362329;
  
  public static final int et_reply_content = 2131362330;
  
  public static final int except_group_switch = 2131362331;
  
  public static final int except_group_text = 2131362332;
  
  public static final int except_notext_switch = 2131362333;
  
  public static final int except_notext_text = 2131362334;
  
  public static final int except_wxcall_switch = 2131362335;
  
  public static final int except_wxcall_text = 2131362336;
  
  public static final int exitUntilCollapsed = 2131362337;
  
  public static final int exit_to_app_view = 2131362338;
  
  public static final int exit_tv = 2131362339;
  
  public static final int expand_activities_button = 2131362340;
  
  public static final int expand_text_view = 2131362341;
  
  public static final int expanded_menu = 2131362342;
  
  public static final int fade = 2131362343;
  
  public static final int feature_tag = 2131362344;
  
  public static final int feedback_add_img_txt = 2131362345;
  
  public static final int feedback_add_img_txt_sub = 2131362346;
  
  public static final int file = 2131362347;
  
  public static final int file_menu = 2131362348;
  
  /**
   * fill is 2131362349, far from FILL at 2131361798. The gap comes only from lower-case names
   * sorting after every upper-case-initial name.
   */
  public static final int fill = 2131362349;
  
  public static final int fillCenter = 2131362350;
  
  public static final int fillEnd = 2131362351;
  
  public static final int fillStart = 2131362352;
  
  public static final int fill_horizontal = 2131362353;
  
  public static final int fill_vertical = 2131362354;
  
  public static final int filled = 2131362355;
  
  public static final int filter_chip = 2131362356;
  
  public static final int fitCenter = 2131362357;
  
  public static final int fitEnd = 2131362358;
  
  public static final int fitStart = 2131362359;
  
  public static final int fitToContents = 2131362360;
  
  public static final int fixed = 2131362361;
  
  public static final int fl_feedback_detail = 2131362362;
  
  public static final int fl_question = 2131362363;
  
  public static final int flag = 2131362364;
  
  public static final int flash = 2131362365;
  
  public static final int flex_end = 2131362366;
  
  public static final int flex_start = 2131362367;
  
  public static final int flip = 2131362368;
  
  public static final int food_list_view = 2131362369;
  
  public static final int food_price = 2131362370;
  
  public static final int force_update_dialog_title = 2131362371;
  
  public static final int force_update_progress = 2131362372;
  
  public static final int forever = 2131362373;
  
  /**
   * forward (2131362374) is separate from Forward (2131361800). Comparing an id against one of
   * them never matches the other.
   */
  public static final int forward = 2131362374;
  
  public static final int foucs_animate = 2131362375;
  
  public static final int fragment_container_view_tag = 2131362376;
  
  public static final int frost = 2131362377;
  
  public static final int fullscreen_title = 2131362378;
  
  public static final int function_scanning_image_inception = 2131362379;
  
  public static final int function_scanning_image_inception1 = 2131362380;
  
  public static final int gallery = 2131362381;
  
  public static final int gallery_info = 2131362382;
  
  public static final int gallery_view = 2131362383;
  
  public static final int game_mode_result = 2131362384;
  
  public static final int gender_info = 2131362385;
  
  public static final int ghost_view = 2131362386;
  
  public static final int ghost_view_holder = 2131362387;
  
  public static final int glide_custom_view_target_tag = 2131362388;
  
  public static final int global_screenshot = 2131362389;
  
  public static final int global_screenshot_background = 2131362390;
  
  public static final int global_screenshot_flash = 2131362391;
  
  public static final int go_setting = 2131362392;
  
  public static final int gone = 2131362393;
  
  public static final int grand_perssmion = 2131362394;
  
  public static final int graph = 2131362395;
  
  public static final int graph_wrap = 2131362396;
  
  public static final int groupTitle = 2131362397;
  
  public static final int group_container = 2131362398;
  
  public static final int group_divider = 2131362399;
  
  public static final int group_title = 2131362400;
  
  public static final int grouping = 2131362401;
  
  public static final int groups = 2131362402;
  
  public static final int guide_icon_1 = 2131362403;
  
  public static final int guide_icon_2 = 2131362404;
  
  public static final int guide_img_1 = 2131362405;
  
  public static final int guide_img_2 = 2131362406;
  
  public static final int guide_item_1 = 2131362407;
  
  public static final int guide_item_2 = 2131362408;
  
  public static final int guide_main_view = 2131362409;
  
  public static final int guide_more_skills = 2131362410;
  
  public static final int guide_text_1 = 2131362411;
  
  public static final int guide_text_2 = 2131362412;
  
  public static final int guide_tick = 2131362413;
  
  public static final int gv_card_show = 2131362414;
  
  public static final int gv_contacts = 2131362415;
  
  public static final int hardware = 2131362416;
  
  public static final int headers = 2131362417;
  
  public static final int help_listview = 2131362418;
  
  public static final int helper_card_subtitle = 2131362419;
  
  public static final int helper_card_title = 2131362420;
  
  public static final int helper_image_arrow = 2131362421;
  
  public static final int helper_image_symbol = 2131362422;
  
  public static final int helper_title = 2131362423;
  
  public static final int hi = 2131362424;
  
  public static final int hide_capture = 2131362425;
  
  public static final int hideable = 2131362426;
  
  public static final int holder = 2131362427;
  
  public static final int home = 2131362428;
  
  public static final int homeAsUp = 2131362429;
  
  public static final int home_center_guide_title = 2131362430;
  
  public static final int home_center_img = 2131362431;
  
  public static final int home_center_refresh = 2131362432;
  
  public static final int home_center_title = 2131362433;
  
  public static final int home_guide_view = 2131362434;
  
  public static final int home_setting_red_point = 2131362435;
  
  public static final int honorRequest = 2131362436;
  
  public static final int horizontal_only = 2131362437;
  
  public static final int hour = 2131362438;
  
  public static final int ic_chat_history_delete = 2131362439;
  
  public static final int ic_click_speak_icon = 2131362440;
  
  public static final int ic_empty = 2131362441;
  
  public static final int ic_energy_num = 2131362442;
  
  public static final int icon = 2131362443;
  
  public static final int iconHint = 2131362444;
  
  public static final int icon_group = 2131362445;
  
  public static final int identify_notice_container = 2131362446;
  
  public static final int identify_picture = 2131362447;
  
  public static final int ifRoom = 2131362448;
  
  public static final int ignore = 2131362449;
  
  public static final int ignoreRequest = 2131362450;
  
  public static final int image = 2131362451;
  
  public static final int image_agic_arrow = 2131362452;
  
  public static final int image_baike_image = 2131362453;
  
  public static final int image_capture_button = 2131362454;
  
  public static final int image_deep_seek_switch = 2131362455;
  
  public static final int image_ic_function_mike_bg = 2131362456;
  
  public static final int image_ic_function_mike_bg_inception1 = 2131362457;
  
  public static final int image_ic_function_mike_inception = 2131362458;
  
  public static final int image_ic_function_mike_inception1 = 2131362459;
  
  public static final int image_root_view = 2131362460;
  
  public static final int imageview = 2131362461;
  
  public static final int img_back = 2131362462;
  
  public static final int img_calllog = 2131362463;
  
  public static final int img_divider = 2131362464;
  
  public static final int img_file_divider = 2131362465;
  
  public static final int img_file_download = 2131362466;
  
  public static final int img_file_type = 2131362467;
  
  public static final int img_getprop = 2131362468;
  
  public static final int img_help_item_thumb = 2131362469;
  
  public static final int img_link_select = 2131362470;
  
  public static final int img_main_item = 2131362471;
  
  public static final int img_main_item_1 = 2131362472;
  
  public static final int img_main_item_2 = 2131362473;
  
  public static final int img_map = 2131362474;
  
  public static final int img_no_data = 2131362475;
  
  public static final int img_opendir = 2131362476;
  
  public static final int img_preview = 2131362477;
  
  public static final int img_qrocde_back = 2131362478;
  
  public static final int img_share = 2131362479;
  
  public static final int img_weblogin = 2131362480;
  
  public static final int immediateStop = 2131362481;
  
  public static final int included = 2131362482;
  
  public static final int info = 2131362483;
  
  public static final int input_container = 2131362484;
  
  public static final int input_container_layout = 2131362485;
  
  public static final int input_et = 2131362486;
  
  public static final int input_pop_bg = 2131362487;
  
  public static final int invisible = 2131362488;
  
  public static final int italic = 2131362489;
  
  public static final int item_call = 2131362490;
  
  public static final int item_content_space = 2131362491;
  
  public static final int item_icon = 2131362492;
  
  public static final int item_img = 2131362493;
  
  public static final int item_list = 2131362494;
  
  public static final int item_name = 2131362495;
  
  public static final int item_number = 2131362496;
  
  public static final int item_pkg_download = 2131362497;
  
  public static final int item_pkg_download_icon = 2131362498;
  
  public static final int item_pkg_title = 2131362499;
  
  public static final int item_portrait = 2131362500;
  
  public static final int item_remote = 2131362501;
  
  public static final int item_sms = 2131362502;
  
  public static final int item_space = 2131362503;
  
  public static final int item_touch_helper_previous_elevation = 2131362504;
  
  public static final int iv_add_pic = 2131362505;
  
  public static final int iv_aigc_loading = 2131362506;
  
  public static final int iv_app_icon = 2131362507;
  
  public static final int iv_back = 2131362508;
  
  public static final int iv_background = 2131362509;
  
  public static final int iv_chat_copy = 2131362510;
  
  public static final int iv_chat_end = 2131362511;
  
  public static final int iv_chat_like = 2131362512;
  
  public static final int iv_chat_reload = 2131362513;
  
  public static final int iv_chat_start = 2131362514;
  
  public static final int iv_chat_unlike = 2131362515;
  
  public static final int iv_clear = 2131362516;
  
  public static final int iv_common_img = 2131362517;
  
  public static final int iv_common_img_confirm = 2131362518;
  
  public static final int iv_continue = 2131362519;
  
  public static final int iv_copy = 2131362520;
  
  public static final int iv_copy_parent = 2131362521;
  
  public static final int iv_delete = 2131362522;
  
  public static final int iv_doc = 2131362523;
  
  public static final int iv_imag_virfycode = 2131362524;
  
  public static final int iv_img = 2131362525;
  
  public static final int iv_last = 2131362526;
  
  public static final int iv_lenovo_logo = 2131362527;
  
  public static final int iv_login_facebook = 2131362528;
  
  public static final int iv_login_google = 2131362529;
  
  public static final int iv_login_qq = 2131362530;
  
  public static final int iv_login_sina = 2131362531;
  
  public static final int iv_login_wechat = 2131362532;
  
  public static final int iv_md_loading = 2131362533;
  
  public static final int iv_media = 2131362534;
  
  public static final int iv_new_message = 2131362535;
  
  public static final int iv_next = 2131362536;
  
  public static final int iv_one = 2131362537;
  
  public static final int iv_oobe_chit_chat = 2131362538;
  
  public static final int iv_oobe_devices = 2131362539;
  
  public static final int iv_oobe_files = 2131362540;
  
  public static final int iv_oobe_logo = 2131362541;
  
  public static final int iv_oobe_open_qa = 2131362542;
  
  public static final int iv_oobe_power = 2131362543;
  
  public static final int iv_otherlogin_divider_phone = 2131362544;
  
  public static final int iv_otherlogin_divider_phone1 = 2131362545;
  
  public static final int iv_otherlogin_divider_phone2 = 2131362546;
  
  public static final int iv_play = 2131362547;
  
  public static final int iv_polishing = 2131362548;
  
  public static final int iv_power_guide = 2131362549;
  
  public static final int iv_power_guide_title = 2131362550;
  
  public static final int iv_progress_dialog_tips = 2131362551;
  
  public static final int iv_qrocde_back = 2131362552;
  
  public static final int iv_regist_by_mail_visible_password = 2131362553;
  
  public static final int iv_reply = 2131362554;
  
  public static final int iv_ringt_arrow = 2131362555;
  
  public static final int iv_safe_png = 2131362556;
  
  public static final int iv_select = 2131362557;
  
  public static final int iv_setting = 2131362558;
  
  public static final int iv_show_mode = 2131362559;
  
  public static final int iv_song = 2131362560;
  
  public static final int iv_song_needle = 2131362561;
  
  public static final int iv_state = 2131362562;
  
  public static final int iv_summary = 2131362563;
  
  public static final int iv_three = 2131362564;
  
  public static final int iv_toNext = 2131362565;
  
  public static final int iv_top_logo = 2131362566;
  
  public static final int iv_translation = 2131362567;
  
  public static final int iv_tts_play = 2131362568;
  
  public static final int iv_two = 2131362569;
  
  public static final int iv_video = 2131362570;
  
  public static final int iv_weather = 2131362571;
  
  public static final int jump = 2131362572;
  
  public static final int jumpToEnd = 2131362573;
  
  public static final int jumpToStart = 2131362574;
  
  public static final int justsoso = 2131362575;
  
  public static final int keyboard_bottom_space = 2131362576;
  
  public static final int keyboardx_bottom_layout = 2131362577;
  
  public static final int keyboardx_content_layout = 2131362578;
  
  public static final int keyboardx_layout = 2131362579;
  
  public static final int keyboardx_top_layout = 2131362580;
  
  public static final int keyboardx_view_pucker = 2131362581;
  
  public static final int keyboardx_view_title = 2131362582;
  
  public static final int labeled = 2131362583;
  
  public static final int largeLabel = 2131362584;
  
  public static final int largeitem_mutile_image1 = 2131362585;
  
  public static final int largeitem_mutile_image2 = 2131362586;
  
  public static final int largeitem_signle_image = 2131362587;
  
  public static final int lasf_lite_bg = 2131362588;
  
  public static final int lasf_lite_bottom_btncancle = 2131362589;
  
  public static final int lasf_lite_bottom_left = 2131362590;
  
  public static final int lasf_lite_bottom_one_element_layout = 2131362591;
  
  public static final int lasf_lite_bottom_right = 2131362592;
  
  public static final int lasf_lite_bottom_two_element_layout = 2131362593;
  
  public static final int lasf_lite_center_anim_view = 2131362594;
  
  public static final int lasf_lite_center_layout = 2131362595;
  
  public static final int lasf_lite_center_mask = 2131362596;
  
  public static final int lasf_lite_container_layout = 2131362597;
  
  public static final int lasf_lite_error_message = 2131362598;
  
  public static final int lasf_lite_recording_center_layout = 2131362599;
  
  public static final int lasf_lite_recording_center_mic = 2131362600;
  
  public static final int lasf_lite_recording_center_mic_layout = 2131362601;
  
  public static final int layout = 2131362602;
  
  public static final int layout_container = 2131362603;
  
  public static final int layout_error = 2131362604;
  
  public static final int layout_getprop = 2131362605;
  
  public static final int layout_left = 2131362606;
  
  public static final int layout_opendir = 2131362607;
  
  public static final int layout_right = 2131362608;
  
  public static final int layout_scanning_inception = 2131362609;
  
  public static final int layout_scanning_inception1 = 2131362610;
  
  public static final int layout_share = 2131362611;
  
  public static final int left = 2131362612;
  
  public static final int left_btn_text = 2131362613;
  
  public static final int legacy = 2131362614;
  
  public static final int lenovodialog_cancel = 2131362615;
  
  public static final int lenovodialog_extralayout = 2131362616;
  
  public static final int lenovodialog_ok = 2131362617;
  
  public static final int lenovodialog_ok_cancel_mid = 2131362618;
  
  public static final int lenovodialog_tip = 2131362619;
  
  public static final int lenovodialog_tiplayout = 2131362620;
  
  public static final int lenovodialog_title = 2131362621;
  
  public static final int lenovodialog_titlelayout = 2131362622;
  
  public static final int license_content_textview = 2131362623;
  
  public static final int license_detail_scroll = 2131362624;
  
  public static final int license_listview = 2131362625;
  
  public static final int line = 2131362626;
  
  public static final int line1 = 2131362627;
  
  public static final int line3 = 2131362628;
  
  public static final int linear = 2131362629;
  
  public static final int linearLayout_view = 2131362630;
  
  public static final int linearLayout_view_inception1_horizontal = 2131362631;
  
  public static final int linearLayout_view_inception1_vertical = 2131362632;
  
  public static final int linearLayout_view_inception_horizontal = 2131362633;
  
  public static final int linearLayout_view_inception_vertical = 2131362634;
  
  public static final int linearLayout_view_mic = 2131362635;
  
  public static final int linearLayout_view_mic1 = 2131362636;
  
  public static final int linearLayout_view_mic_horizontal = 2131362637;
  
  public static final int linearLayout_view_mic_horizontal_inception1 = 2131362638;
  
  public static final int listMode = 2131362639;
  
  public static final int list_container = 2131362640;
  
  public static final int list_footer = 2131362641;
  
  public static final int list_item = 2131362642;
  
  public static final int list_macros_ation_search = 2131362643;
  
  public static final int list_preference_container = 2131362644;
  
  /**
   * list_preference_item0 to item5 are six consecutive values, 2131362645 to 2131362650. With
   * single-digit suffixes, string order equals numeric order, so itemK equals item0 plus K for K
   * from 0 to 5.
   */
  public static final int list_preference_item0 = 2131362645;
  
  public static final int list_preference_item1 = 2131362646;
  
  public static final int list_preference_item2 = 2131362647;
  
  public static final int list_preference_item3 = 2131362648;
  
  public static final int list_preference_item4 = 2131362649;
  
  public static final int list_preference_item5 = 2131362650;
  
  /**
   * list_preference_select0 to select5 follow the same rule: select0 is 2131362651, so selectK is
   * 2131362651 + K, and select5 is 2131362656.
   */
  public static final int list_preference_select0 = 2131362651;
  
  public static final int list_preference_select1 = 2131362652;
  
  public static final int list_preference_select2 = 2131362653;
  
  public static final int list_preference_select3 = 2131362654;
  
  public static final int list_preference_select4 = 2131362655;
  
  public static final int list_preference_select5 = 2131362656;
  
  /**
   * list_preference_title0 to title5 run from 2131362657 to 2131362662. Across the three families,
   * the field for index K in a family is 6 above the field for K in the family before it. For
   * example, item2 is 2131362647, select2 is 2131362653 and title2 is 2131362659.
   */
  public static final int list_preference_title0 = 2131362657;
  
  public static final int list_preference_title1 = 2131362658;
  
  public static final int list_preference_title2 = 2131362659;
  
  public static final int list_preference_title3 = 2131362660;
  
  public static final int list_preference_title4 = 2131362661;
  
  public static final int list_preference_title5 = 2131362662;
  
  public static final int listen_and_think_layout = 2131362663;
  
  public static final int listen_change_mode = 2131362664;
  
  public static final int listen_layout = 2131362665;
  
  public static final int listen_main_view = 2131362666;
  
  public static final int listen_text = 2131362667;
  
  public static final int listview_x_loading = 2131362668;
  
  public static final int listviewx_cancel = 2131362669;
  
  public static final int listviewx_edit_bar_divider = 2131362670;
  
  public static final int listviewx_edit_title = 2131362671;
  
  public static final int listviewx_select_all = 2131362672;
  
  public static final int ll_account_info = 2131362673;
  
  public static final int ll_add_trust = 2131362674;
  
  public static final int ll_add_type = 2131362675;
  
  public static final int ll_aigc_deepseek = 2131362676;
  
  public static final int ll_aigc_deepseek_title = 2131362677;
  
  public static final int ll_app = 2131362678;
  
  public static final int ll_calender_root = 2131362679;
  
  public static final int ll_call_desc = 2131362680;
  
  public static final int ll_call_header = 2131362681;
  
  public static final int ll_call_number_container = 2131362682;
  
  public static final int ll_chat_history = 2131362683;
  
  public static final int ll_chat_page = 2131362684;
  
  public static final int ll_chat_prompt = 2131362685;
  
  public static final int ll_contact = 2131362686;
  
  public static final int ll_content = 2131362687;
  
  public static final int ll_continue = 2131362688;
  
  public static final int ll_coo = 2131362689;
  
  public static final int ll_deep_seek_switch = 2131362690;
  
  public static final int ll_deep_seek_switch_bg = 2131362691;
  
  public static final int ll_dialog_container = 2131362692;
  
  public static final int ll_first_item = 2131362693;
  
  public static final int ll_footer = 2131362694;
  
  public static final int ll_force_update = 2131362695;
  
  public static final int ll_help_item = 2131362696;
  
  public static final int ll_images = 2131362697;
  
  public static final int ll_img_type = 2131362698;
  
  public static final int ll_item = 2131362699;
  
  public static final int ll_item_cmd_for_use = 2131362700;
  
  public static final int ll_link_container = 2131362701;
  
  public static final int ll_link_device = 2131362702;
  
  public static final int ll_msg_btn = 2131362703;
  
  public static final int ll_new_create_chat = 2131362704;
  
  public static final int ll_no_connect = 2131362705;
  
  public static final int ll_other_login = 2131362706;
  
  public static final int ll_polishing = 2131362707;
  
  public static final int ll_prefer_app_add = 2131362708;
  
  public static final int ll_privacy = 2131362709;
  
  public static final int ll_provicy = 2131362710;
  
  public static final int ll_register_by_email_account = 2131362711;
  
  public static final int ll_register_by_email_password = 2131362712;
  
  public static final int ll_reply = 2131362713;
  
  public static final int ll_root = 2131362714;
  
  public static final int ll_skill_center = 2131362715;
  
  public static final int ll_source_license = 2131362716;
  
  public static final int ll_summary = 2131362717;
  
  public static final int ll_third_login = 2131362718;
  
  public static final int ll_title = 2131362719;
  
  public static final int ll_translation = 2131362720;
  
  public static final int ll_trust_container = 2131362721;
  
  public static final int ll_type = 2131362722;
  
  public static final int ll_update = 2131362723;
  
  public static final int ll_update_ask = 2131362724;
  
  public static final int ll_update_tip = 2131362725;
  
  public static final int ll_weather = 2131362726;
  
  public static final int loading_bar_msg = 2131362727;
  
  public static final int localVerifyCode = 2131362728;
  
  public static final int local_skills_main_list = 2131362729;
  
  public static final int log = 2131362730;
  
  public static final int login = 2131362731;
  
  public static final int login_btn = 2131362732;
  
  public static final int login_tip = 2131362733;
  
  public static final int lottie_layer_name = 2131362734;
  
  public static final int lv_action = 2131362735;
  
  public static final int lv_choice_app = 2131362736;
  
  public static final int lv_command = 2131362737;
  
  public static final int lv_device = 2131362738;
  
  public static final int lv_feedback_his = 2131362739;
  
  public static final int lv_helper = 2131362740;
  
  public static final int lv_macros_setting_actions = 2131362741;
  
  /**
   * mTextInput is the first name starting with 'm', at 2131362742. The upper-case 'T' at its
   * second character sorts before every lower-case second letter, which puts it ahead of ma_*.
   */
  public static final int mTextInput = 2131362742;
  
  public static final int ma_action_bar_home_icon = 2131362743;
  
  public static final int ma_action_bar_title = 2131362744;
  
  public static final int ma_ast_call_container = 2131362745;
  
  public static final int ma_ast_call_container0 = 2131362746;
  
  public static final int ma_ast_cancel_view = 2131362747;
  
  public static final int ma_ast_complete_view = 2131362748;
  
  public static final int ma_call_contacts_item_layout = 2131362749;
  
  public static final int ma_card_linearlayout = 2131362750;
  
  public static final int ma_listview_helper_bottom_tips = 2131362751;
  
  public static final int ma_main_edit_container = 2131362752;
  
  public static final int ma_main_edit_view = 2131362753;
  
  public static final int ma_main_send = 2131362754;
  
  public static final int ma_view_card_food_item_distance = 2131362755;
  
  public static final int ma_view_card_food_item_image = 2131362756;
  
  public static final int ma_view_card_food_item_price = 2131362757;
  
  public static final int ma_view_card_food_item_restaurant = 2131362758;
  
  public static final int macros_action_listview = 2131362759;
  
  public static final int macros_item_deltet = 2131362760;
  
  public static final int main_action_bar = 2131362761;
  
  public static final int main_banner = 2131362762;
  
  public static final int main_call = 2131362763;
  
  public static final int main_chat_view = 2131362764;
  
  public static final int main_content = 2131362765;
  
  public static final int main_control_switch = 2131362766;
  
  public static final int main_control_text = 2131362767;
  
  public static final int main_item_footer = 2131362768;
  
  public static final int main_item_header = 2131362769;
  
  public static final int main_list_header = 2131362770;
  
  public static final int main_listview = 2131362771;
  
  public static final int main_more_icon = 2131362772;
  
  public static final int main_setting_icon = 2131362773;
  
  public static final int main_title = 2131362774;
  
  public static final int main_vp = 2131362775;
  
  public static final int make_shortcut_cb = 2131362776;
  
  public static final int map_source_download_container = 2131362777;
  
  public static final int map_source_download_list = 2131362778;
  
  public static final int map_source_list = 2131362779;
  
  public static final int map_source_note = 2131362780;
  
  public static final int markwon_drawables_scheduler = 2131362781;
  
  public static final int markwon_drawables_scheduler_last_text_hashcode = 2131362782;
  
  public static final int mask = 2131362783;
  
  public static final int masked = 2131362784;
  
  public static final int match_constraint = 2131362785;
  
  public static final int match_parent = 2131362786;
  
  public static final int max_rate_tip = 2131362787;
  
  public static final int md_aigc_content = 2131362788;
  
  public static final int md_aigc_think = 2131362789;
  
  public static final int md_aigc_tts_play = 2131362790;
  
  public static final int md_aigc_tts_voice = 2131362791;
  
  public static final int md_call_divider = 2131362792;
  
  public static final int md_companion_ai = 2131362793;
  
  public static final int md_list_preference_cancel = 2131362794;
  
  public static final int md_news_change = 2131362795;
  
  public static final int md_news_refresh = 2131362796;
  
  public static final int md_sms_divider = 2131362797;
  
  public static final int md_stock_code = 2131362798;
  
  public static final int md_stock_company = 2131362799;
  
  public static final int md_stock_current_price = 2131362800;
  
  public static final int md_stock_high = 2131362801;
  
  public static final int md_stock_image = 2131362802;
  
  public static final int md_stock_item = 2131362803;
  
  public static final int md_stock_low = 2131362804;
  
  public static final int md_stock_magnitude = 2131362805;
  
  public static final int md_stock_market_count = 2131362806;
  
  public static final int md_stock_state = 2131362807;
  
  public static final int md_stock_today = 2131362808;
  
  public static final int md_stock_turnover = 2131362809;
  
  public static final int md_stock_turnover_title = 2131362810;
  
  public static final int md_stock_type = 2131362811;
  
  public static final int md_stock_yesterday = 2131362812;
  
  public static final int md_system_content = 2131362813;
  
  public static final int md_system_content2 = 2131362814;
  
  public static final int md_system_image = 2131362815;
  
  public static final int md_system_image2 = 2131362816;
  
  public static final int md_system_seekBar = 2131362817;
  
  public static final int md_system_set_root = 2131362818;
  
  public static final int md_system_switch = 2131362819;
  
  public static final int md_system_switch2 = 2131362820;
  
  public static final int md_system_switch_first = 2131362821;
  
  public static final int md_system_switch_second = 2131362822;
  
  public static final int md_translate_original_country = 2131362823;
  
  public static final int md_translate_original_text = 2131362824;
  
  public static final int md_translate_target_country = 2131362825;
  
  public static final int md_translate_target_mic = 2131362826;
  
  public static final int md_translate_target_text = 2131362827;
  
  public static final int md_weather_data_source = 2131362828;
  
  public static final int md_weather_date = 2131362829;
  
  public static final int md_weather_image = 2131362830;
  
  public static final int md_weather_place = 2131362831;
  
  public static final int md_weather_pm_desc = 2131362832;
  
  public static final int md_weather_states = 2131362833;
  
  public static final int md_weather_temp = 2131362834;
  
  public static final int md_weather_title_bar = 2131362835;
  
  public static final int md_weather_today_img = 2131362836;
  
  public static final int md_weather_today_temperature = 2131362837;
  
  public static final int md_weather_week = 2131362838;
  
  public static final int media_actions = 2131362839;
  
  public static final int message = 2131362840;
  
  public static final int message_container = 2131362841;
  
  public static final int mic_anim = 2131362842;
  
  public static final int mic_anim_circle = 2131362843;
  
  public static final int mic_fab = 2131362844;
  
  public static final int mic_icon = 2131362845;
  
  public static final int mid_div = 2131362846;
  
  public static final int mid_icon = 2131362847;
  
  public static final int middle = 2131362848;
  
  public static final int min_rate_tip = 2131362849;
  
  public static final int mini = 2131362850;
  
  public static final int minutes = 2131362851;
  
  public static final int miter = 2131362852;
  
  public static final int mixed_image_1 = 2131362853;
  
  public static final int mixed_image_2 = 2131362854;
  
  public static final int mixed_image_3 = 2131362855;
  
  public static final int mixed_image_4 = 2131362856;
  
  public static final int month = 2131362857;
  
  public static final int month_grid = 2131362858;
  
  public static final int month_navigation_bar = 2131362859;
  
  public static final int month_navigation_fragment_toggle = 2131362860;
  
  public static final int month_navigation_next = 2131362861;
  
  public static final int month_navigation_previous = 2131362862;
  
  public static final int month_title = 2131362863;
  
  public static final int more = 2131362864;
  
  public static final int more_card = 2131362865;
  
  public static final int more_card_more = 2131362866;
  
  public static final int more_card_subtitle = 2131362867;
  
  public static final int more_card_title = 2131362868;
  
  public static final int more_image_symbol = 2131362869;
  
  public static final int more_listview = 2131362870;
  
  public static final int motion_base = 2131362871;
  
  public static final int motion_layout = 2131362872;
  
  public static final int msg = 2131362873;
  
  public static final int msg_mutilcontacts_item = 2131362874;
  
  public static final int msg_report_layout = 2131362875;
  
  public static final int msg_report_switch_btn = 2131362876;
  
  public static final int mtrl_calendar_day_selector_frame = 2131362877;
  
  public static final int mtrl_calendar_days_of_week = 2131362878;
  
  public static final int mtrl_calendar_frame = 2131362879;
  
  public static final int mtrl_calendar_main_pane = 2131362880;
  
  public static final int mtrl_calendar_months = 2131362881;
  
  public static final int mtrl_calendar_selection_frame = 2131362882;
  
  public static final int mtrl_calendar_text_input_frame = 2131362883;
  
  public static final int mtrl_calendar_year_selector_frame = 2131362884;
  
  public static final int mtrl_card_checked_layer_id = 2131362885;
  
  public static final int mtrl_child_content_container = 2131362886;
  
  public static final int mtrl_internal_children_alpha_tag = 2131362887;
  
  public static final int mtrl_picker_fullscreen = 2131362888;
  
  public static final int mtrl_picker_header = 2131362889;
  
  public static final int mtrl_picker_header_selection_text = 2131362890;
  
  public static final int mtrl_picker_header_title_and_selection = 2131362891;
  
  public static final int mtrl_picker_header_toggle = 2131362892;
  
  public static final int mtrl_picker_text_input_date = 2131362893;
  
  public static final int mtrl_picker_text_input_range_end = 2131362894;
  
  public static final int mtrl_picker_text_input_range_start = 2131362895;
  
  public static final int mtrl_picker_title_text = 2131362896;
  
  public static final int mtv_baike_content = 2131362897;
  
  public static final int multiply = 2131362898;
  
  public static final int music_close = 2131362899;
  
  public static final int music_content = 2131362900;
  
  public static final int music_loading = 2131362901;
  
  public static final int music_next = 2131362902;
  
  public static final int music_notification_bg = 2131362903;
  
  public static final int music_playpause = 2131362904;
  
  public static final int music_playstatus = 2131362905;
  
  public static final int music_source_divide = 2131362906;
  
  public static final int music_source_download_list = 2131362907;
  
  public static final int music_source_list = 2131362908;
  
  public static final int music_source_note = 2131362909;
  
  public static final int music_source_pkg_icon = 2131362910;
  
  public static final int music_source_select_icon = 2131362911;
  
  public static final int music_source_select_title = 2131362912;
  
  public static final int music_srctime = 2131362913;
  
  public static final int music_title = 2131362914;
  
  public static final int my_account_all = 2131362915;
  
  public static final int name = 2131362916;
  
  public static final int name_mail = 2131362917;
  
  public static final int navigation_bar_space = 2131362918;
  
  public static final int navigation_header_container = 2131362919;
  
  public static final int never = 2131362920;
  
  public static final int neverCompleteToEnd = 2131362921;
  
  public static final int neverCompleteToStart = 2131362922;
  
  public static final int news_before = 2131362923;
  
  public static final int news_close = 2131362924;
  
  public static final int news_next = 2131362925;
  
  public static final int news_play = 2131362926;
  
  public static final int news_srctime = 2131362927;
  
  public static final int news_title = 2131362928;
  
  public static final int next_btn = 2131362929;
  
  public static final int next_button = 2131362930;
  
  public static final int noScroll = 2131362931;
  
  public static final int noState = 2131362932;
  
  public static final int nocontact = 2131362933;
  
  public static final int none = 2131362934;
  
  public static final int normal = 2131362935;
  
  public static final int normal_bottom_div = 2131362936;
  
  public static final int north = 2131362937;
  
  public static final int not_pressed = 2131362938;
  
  public static final int notification_background = 2131362939;
  
  public static final int notification_main_column = 2131362940;
  
  public static final int notification_main_column_container = 2131362941;
  
  public static final int notification_model_content = 2131362942;
  
  public static final int notification_model_quit = 2131362943;
  
  public static final int nowrap = 2131362944;
  
  /**
   * num_0 to num_9 are ten consecutive values, 2131362945 to 2131362954. With single-digit
   * suffixes, num_K equals num_0 + K, for example num_7 = 2131362945 + 7 = 2131362952.
   */
  public static final int num_0 = 2131362945;
  
  public static final int num_1 = 2131362946;
  
  public static final int num_2 = 2131362947;
  
  public static final int num_3 = 2131362948;
  
  public static final int num_4 = 2131362949;
  
  public static final int num_5 = 2131362950;
  
  public static final int num_6 = 2131362951;
  
  public static final int num_7 = 2131362952;
  
  public static final int num_8 = 2131362953;
  
  public static final int num_9 = 2131362954;
  
  /**
   * num_delete and num_done come right after num_9 because any letter is above any digit. They are
   * 2131362955 and 2131362956, so a range test from num_0 to num_9 excludes them.
   */
  public static final int num_delete = 2131362955;
  
  public static final int num_done = 2131362956;
  
  public static final int number_keyboard_num_layout = 2131362957;
  
  public static final int number_keyboard_view = 2131362958;
  
  public static final int numberpicker_input = 2131362959;
  
  public static final int off = 2131362960;
  
  public static final int ok = 2131362961;
  
  public static final int on = 2131362962;
  
  public static final int onAttachStateChangeListener = 2131362963;
  
  public static final int onDateChanged = 2131362964;
  
  public static final int onInterceptTouchReturnSwipe = 2131362965;
  
  public static final int onclick_command = 2131362966;
  
  public static final int oobe_top_phone = 2131362967;
  
  public static final int opinion_container = 2131362968;
  
  public static final int opinion_title = 2131362969;
  
  public static final int outline = 2131362970;
  
  public static final int overshoot = 2131362971;
  
  public static final int pack1 = 2131362972;
  
  public static final int pack2 = 2131362973;
  
  public static final int packed = 2131362974;
  
  public static final int parallax = 2131362975;
  
  public static final int parent = 2131362976;
  
  public static final int parentPanel = 2131362977;
  
  public static final int parentRelative = 2131362978;
  
  public static final int parent_matrix = 2131362979;
  
  public static final int password_toggle = 2131362980;
  
  public static final int path = 2131362981;
  
  public static final int pathRelative = 2131362982;
  
  public static final int pb_baike_loading = 2131362983;
  
  public static final int pb_card_loading = 2131362984;
  
  public static final int pb_load_state = 2131362985;
  
  public static final int pb_loading = 2131362986;
  
  public static final int peekHeight = 2131362987;
  
  public static final int percent = 2131362988;
  
  public static final int performance = 2131362989;
  
  public static final int permission_container = 2131362990;
  
  public static final int permission_recycler = 2131362991;
  
  public static final int photoView = 2131362992;
  
  public static final int photo_identify_parent = 2131362993;
  
  public static final int pick = 2131362994;
  
  public static final int pin = 2131362995;
  
  public static final int policy = 2131362996;
  
  public static final int policy_content = 2131362997;
  
  public static final int position = 2131362998;
  
  public static final int postLayout = 2131362999;
  
  public static final int prefer_app = 2131363000;
  
  public static final int prefer_app_add = 2131363001;
  
  public static final int prefer_app_count = 2131363002;
  
  public static final int prefer_app_extra = 2131363003;
  
  public static final int prefer_app_icon = 2131363004;
  
  public static final int prefer_app_name = 2131363005;
  
  public static final int prefer_app_remove = 2131363006;
  
  public static final int press_tip_text = 2131363007;
  
  public static final int pressed = 2131363008;
  
  public static final int preview_image = 2131363009;
  
  public static final int preview_view = 2131363010;
  
  public static final int privacy_webview = 2131363011;
  
  public static final int progress = 2131363012;
  
  public static final int progressBar = 2131363013;
  
  public static final int progress_circular = 2131363014;
  
  public static final int progress_horizontal = 2131363015;
  
  public static final int progress_show_mode = 2131363016;
  
  public static final int pull_to_top_tips = 2131363017;
  
  public static final int query_title = 2131363018;
  
  public static final int quick_card_1 = 2131363019;
  
  public static final int quick_card_2 = 2131363020;
  
  public static final int radio = 2131363021;
  
  public static final int radioGroup = 2131363022;
  
  public static final int rate_container = 2131363023;
  
  public static final int ratio = 2131363024;
  
  public static final int rb_power_chit_chat = 2131363025;
  
  public static final int rb_power_home_list = 2131363026;
  
  public static final int re_accountname = 2131363027;
  
  public static final int re_accountname_or_psw = 2131363028;
  
  public static final int re_authen_code = 2131363029;
  
  public static final int re_binding_accountname = 2131363030;
  
  public static final int re_binding_password = 2131363031;
  
  public static final int re_city_or_email = 2131363032;
  
  public static final int re_errorlayout = 2131363033;
  
  public static final int re_findandreg = 2131363034;
  
  public static final int re_login_down = 2131363035;
  
  public static final int re_login_up = 2131363036;
  
  public static final int re_password = 2131363037;
  
  public static final int re_password_agian = 2131363038;
  
  public static final int re_verify_code = 2131363039;
  
  public static final int recognition_window_layout = 2131363040;
  
  public static final int recommend1 = 2131363041;
  
  public static final int recommend2 = 2131363042;
  
  public static final int record_audio_cancel = 2131363043;
  
  public static final int record_audio_setting = 2131363044;
  
  public static final int rectangles = 2131363045;
  
  public static final int recycler_view = 2131363046;
  
  public static final int recyclerview = 2131363047;
  
  public static final int refresh_icon = 2131363048;
  
  public static final int regist_email_clearAccountName = 2131363049;
  
  public static final int register_by_phone = 2131363050;
  
  public static final int register_term = 2131363051;
  
  public static final int relative_layout = 2131363052;
  
  public static final int remind_later_text = 2131363053;
  
  public static final int reply_content_frame = 2131363054;
  
  public static final int reply_content_layout = 2131363055;
  
  public static final int report_drawn = 2131363056;
  
  public static final int reselet = 2131363057;
  
  public static final int restart = 2131363058;
  
  public static final int restaurant_address = 2131363059;
  
  public static final int restaurant_button_split = 2131363060;
  
  public static final int restaurant_call_phone = 2131363061;
  
  public static final int restaurant_distance = 2131363062;
  
  public static final int restaurant_image = 2131363063;
  
  public static final int restaurant_name = 2131363064;
  
  public static final int restaurant_navigation = 2131363065;
  
  public static final int restaurant_rating_bar = 2131363066;
  
  public static final int reverse = 2131363067;
  
  public static final int reverseSawtooth = 2131363068;
  
  public static final int right = 2131363069;
  
  public static final int right_btn_text = 2131363070;
  
  public static final int right_icon = 2131363071;
  
  public static final int right_side = 2131363072;
  
  public static final int right_space_view = 2131363073;
  
  public static final int rl_account_safe = 2131363074;
  
  public static final int rl_bottom = 2131363075;
  
  public static final int rl_bottom_bar = 2131363076;
  
  public static final int rl_call_edit = 2131363077;
  
  public static final int rl_card_weather = 2131363078;
  
  public static final int rl_common_rl = 2131363079;
  
  public static final int rl_common_rl_confirm = 2131363080;
  
  public static final int rl_device_trust = 2131363081;
  
  public static final int rl_et = 2131363082;
  
  public static final int rl_helper = 2131363083;
  
  public static final int rl_his_feedback = 2131363084;
  
  public static final int rl_img_bg = 2131363085;
  
  public static final int rl_info_changepwd = 2131363086;
  
  public static final int rl_info_guard = 2131363087;
  
  public static final int rl_info_morethings = 2131363088;
  
  public static final int rl_info_realname = 2131363089;
  
  public static final int rl_info_safemail = 2131363090;
  
  public static final int rl_info_safephone = 2131363091;
  
  public static final int rl_loading = 2131363092;
  
  public static final int rl_main_item = 2131363093;
  
  public static final int rl_no_data = 2131363094;
  
  public static final int rl_preview = 2131363095;
  
  public static final int rl_qustion = 2131363096;
  
  public static final int rl_root = 2131363097;
  
  public static final int rl_rv = 2131363098;
  
  public static final int rl_sel_bg = 2131363099;
  
  public static final int rl_subtitle = 2131363100;
  
  public static final int rl_title = 2131363101;
  
  public static final int rl_top_bar = 2131363102;
  
  public static final int rl_verifyCode = 2131363103;
  
  public static final int root = 2131363104;
  
  public static final int root_layout = 2131363105;
  
  public static final int round = 2131363106;
  
  public static final int rounded = 2131363107;
  
  public static final int row = 2131363108;
  
  public static final int row_reverse = 2131363109;
  
  public static final int rv_add_image = 2131363110;
  
  public static final int rv_detail = 2131363111;
  
  public static final int rv_image = 2131363112;
  
  public static final int save_non_transition_alpha = 2131363113;
  
  public static final int save_overlay_view = 2131363114;
  
  public static final int sawtooth = 2131363115;
  
  public static final int sc_background = 2131363116;
  
  public static final int sc_notify_text = 2131363117;
  
  public static final int sc_result_contacts_item_dial = 2131363118;
  
  public static final int sc_result_contacts_item_name = 2131363119;
  
  public static final int sc_result_contacts_item_number = 2131363120;
  
  public static final int sc_result_contacts_item_type = 2131363121;
  
  public static final int sc_result_error_new_contact = 2131363122;
  
  public static final int sc_result_error_text = 2131363123;
  
  public static final int sc_surefaceview = 2131363124;
  
  public static final int sc_tip_message = 2131363125;
  
  public static final int scale = 2131363126;
  
  public static final int scan_anim_view = 2131363127;
  
  public static final int scan_svga_view = 2131363128;
  
  public static final int score_container = 2131363129;
  
  public static final int screen = 2131363130;
  
  public static final int screen_shot_preview = 2131363131;
  
  public static final int scroll = 2131363132;
  
  public static final int scrollIndicatorDown = 2131363133;
  
  public static final int scrollIndicatorUp = 2131363134;
  
  public static final int scrollView = 2131363135;
  
  public static final int scrollable = 2131363136;
  
  public static final int search_badge = 2131363137;
  
  public static final int search_bar = 2131363138;
  
  public static final int search_button = 2131363139;
  
  public static final int search_close_btn = 2131363140;
  
  public static final int search_edit_frame = 2131363141;
  
  public static final int search_go_btn = 2131363142;
  
  public static final int search_mag_icon = 2131363143;
  
  public static final int search_plate = 2131363144;
  
  public static final int search_result_area = 2131363145;
  
  public static final int search_src_text = 2131363146;
  
  public static final int search_suggest_area = 2131363147;
  
  public static final int search_voice_btn = 2131363148;
  
  public static final int searched_app = 2131363149;
  
  public static final int searched_app_header = 2131363150;
  
  public static final int searched_app_list = 2131363151;
  
  public static final int searched_app_tail = 2131363152;
  
  public static final int searched_contact = 2131363153;
  
  public static final int searched_contact_header = 2131363154;
  
  public static final int searched_contact_list = 2131363155;
  
  public static final int searched_contact_tail = 2131363156;
  
  public static final int searched_history = 2131363157;
  
  public static final int searched_history_header = 2131363158;
  
  public static final int searched_history_list = 2131363159;
  
  public static final int searched_history_tail = 2131363160;
  
  public static final int searchlist_abs = 2131363161;
  
  public static final int searchlist_title = 2131363162;
  
  public static final int secure = 2131363163;
  
  public static final int select = 2131363164;
  
  public static final int select_dialog_listview = 2131363165;
  
  public static final int select_phone_number1 = 2131363166;
  
  public static final int select_phone_number2 = 2131363167;
  
  public static final int select_phone_number_cancel = 2131363168;
  
  public static final int select_phone_number_outside_area = 2131363169;
  
  public static final int selected = 2131363170;
  
  public static final int selector_top_divider = 2131363171;
  
  public static final int selectors = 2131363172;
  
  public static final int send_text_img = 2131363173;
  
  public static final int separater_item_help = 2131363174;
  
  public static final int setting = 2131363175;
  
  public static final int setting_linear = 2131363176;
  
  public static final int shadow = 2131363177;
  
  public static final int sharedValueSet = 2131363178;
  
  public static final int sharedValueUnset = 2131363179;
  
  public static final int shortcut = 2131363180;
  
  public static final int showCustom = 2131363181;
  
  public static final int showHome = 2131363182;
  
  public static final int showTitle = 2131363183;
  
  public static final int show_content_layout = 2131363184;
  
  public static final int show_debug = 2131363185;
  
  public static final int show_mode_calender = 2131363186;
  
  public static final int show_mode_call = 2131363187;
  
  public static final int show_mode_clock = 2131363188;
  
  public static final int show_mode_qq = 2131363189;
  
  public static final int show_mode_wechat = 2131363190;
  
  public static final int shutdown_progress_container = 2131363191;
  
  public static final int shutdown_progress_dialog_title = 2131363192;
  
  public static final int sin = 2131363193;
  
  public static final int sk_line = 2131363194;
  
  public static final int sk_song = 2131363195;
  
  public static final int skill_action_bar = 2131363196;
  
  public static final int skills_group_list = 2131363197;
  
  public static final int skipCollapsed = 2131363198;
  
  public static final int skip_button = 2131363199;
  
  public static final int skipped = 2131363200;
  
  public static final int slide = 2131363201;
  
  public static final int slideview_check = 2131363202;
  
  public static final int slideview_content = 2131363203;
  
  public static final int slideview_group = 2131363204;
  
  public static final int slideview_title = 2131363205;
  
  public static final int smallLabel = 2131363206;
  
  public static final int small_img_card = 2131363207;
  
  public static final int snackbar_action = 2131363208;
  
  public static final int snackbar_text = 2131363209;
  
  public static final int snap = 2131363210;
  
  public static final int snapMargins = 2131363211;
  
  public static final int softkeyboard_fold = 2131363212;
  
  public static final int softkeyboard_identify_picture = 2131363213;
  
  public static final int softkeyboard_send = 2131363214;
  
  public static final int softkeyboard_send_parent = 2131363215;
  
  public static final int softkeyboard_take_photo = 2131363216;
  
  public static final int softkeyboard_widget_parent = 2131363217;
  
  public static final int software = 2131363218;
  
  public static final int sound_wave = 2131363219;
  
  public static final int source_pkg_icon = 2131363220;
  
  public static final int source_select_icon = 2131363221;
  
  public static final int source_select_title = 2131363222;
  
  public static final int south = 2131363223;
  
  public static final int space = 2131363224;
  
  public static final int space_around = 2131363225;
  
  public static final int space_between = 2131363226;
  
  public static final int space_evenly = 2131363227;
  
  public static final int spacer = 2131363228;
  
  public static final int special_effects_controller_view_tag = 2131363229;
  
  public static final int speech_text = 2131363230;
  
  public static final int spline = 2131363231;
  
  public static final int split_action_bar = 2131363232;
  
  public static final int split_line = 2131363233;
  
  public static final int spread = 2131363234;
  
  public static final int spread_inside = 2131363235;
  
  public static final int spring = 2131363236;
  
  public static final int square = 2131363237;
  
  public static final int src_atop = 2131363238;
  
  public static final int src_in = 2131363239;
  
  public static final int src_over = 2131363240;
  
  public static final int stable_tip = 2131363241;
  
  public static final int standard = 2131363242;
  
  public static final int standard_keyboard_view = 2131363243;
  
  public static final int start = 2131363244;
  
  public static final int startHorizontal = 2131363245;
  
  public static final int startVertical = 2131363246;
  
  public static final int staticLayout = 2131363247;
  
  public static final int staticPostLayout = 2131363248;
  
  public static final int status_bar_latest_event_content = 2131363249;
  
  public static final int status_bar_space = 2131363250;
  
  public static final int stop = 2131363251;
  
  public static final int stop_answer_btn = 2131363252;
  
  public static final int stop_btn = 2131363253;
  
  public static final int stop_icon = 2131363254;
  
  public static final int stretch = 2131363255;
  
  /**
   * stroke (2131363256) is a separate constant from STROKE (2131361809). The names differ only in
   * case, and the values are far apart.
   */
  public static final int stroke = 2131363256;
  
  public static final int strut = 2131363257;
  
  public static final int stub_import_input = 2131363258;
  
  public static final int sub_title_text = 2131363259;
  
  public static final int submenuarrow = 2131363260;
  
  public static final int submit = 2131363261;
  
  public static final int submit_area = 2131363262;
  
  public static final int submit_text = 2131363263;
  
  public static final int summary2 = 2131363264;
  
  public static final int superfile_image_grid = 2131363265;
  
  public static final int superfile_image_large_mutile = 2131363266;
  
  public static final int superfile_image_large_signle = 2131363267;
  
  public static final int superfile_image_more = 2131363268;
  
  public static final int superfile_mixed_file_list = 2131363269;
  
  public static final int superfile_mixed_image_list = 2131363270;
  
  public static final int superfile_mixed_more = 2131363271;
  
  public static final int superfile_notify_text = 2131363272;
  
  public static final int supportScrollUp = 2131363273;
  
  public static final int sv_oobe_scroll = 2131363274;
  
  public static final int sweep_container = 2131363275;
  
  public static final int switch_camera = 2131363276;
  
  public static final int tabMode = 2131363277;
  
  public static final int tag_accessibility_actions = 2131363278;
  
  public static final int tag_accessibility_clickable_spans = 2131363279;
  
  public static final int tag_accessibility_heading = 2131363280;
  
  public static final int tag_accessibility_pane_title = 2131363281;
  
  public static final int tag_image = 2131363282;
  
  public static final int tag_on_apply_window_listener = 2131363283;
  
  public static final int tag_on_receive_content_listener = 2131363284;
  
  public static final int tag_on_receive_content_mime_types = 2131363285;
  
  public static final int tag_screen_reader_focusable = 2131363286;
  
  public static final int tag_state_description = 2131363287;
  
  public static final int tag_transition_group = 2131363288;
  
  public static final int tag_unhandled_key_event_manager = 2131363289;
  
  public static final int tag_unhandled_key_listeners = 2131363290;
  
  public static final int tag_window_insets_animation_callback = 2131363291;
  
  public static final int take_photo = 2131363292;
  
  public static final int test_checkbox_android_button_tint = 2131363293;
  
  public static final int test_checkbox_app_button_tint = 2131363294;
  
  public static final int text = 2131363295;
  
  public static final int text2 = 2131363296;
  
  public static final int textEnd = 2131363297;
  
  public static final int textSpacerNoButtons = 2131363298;
  
  public static final int textSpacerNoTitle = 2131363299;
  
  public static final int textStart = 2131363300;
  
  public static final int textView = 2131363301;
  
  public static final int textView1 = 2131363302;
  
  public static final int textView2 = 2131363303;
  
  public static final int textView3 = 2131363304;
  
  public static final int textView4 = 2131363305;
  
  public static final int textWatcher = 2131363306;
  
  public static final int text_deep_seek_switch = 2131363307;
  
  public static final int text_error = 2131363308;
  
  public static final int text_input = 2131363309;
  
  public static final int text_input_end_icon = 2131363310;
  
  public static final int text_input_start_icon = 2131363311;
  
  public static final int text_provicy = 2131363312;
  
  public static final int text_scanning_inception = 2131363313;
  
  public static final int text_scanning_inception1 = 2131363314;
  
  public static final int text_view = 2131363315;
  
  public static final int textinput_counter = 2131363316;
  
  public static final int textinput_error = 2131363317;
  
  public static final int textinput_helper_text = 2131363318;
  
  public static final int time = 2131363319;
  
  public static final int time_picker_dialog_title = 2131363320;
  
  public static final int tip = 2131363321;
  
  public static final int tip_layout_1 = 2131363322;
  
  public static final int tips_1 = 2131363323;
  
  public static final int tips_icon = 2131363324;
  
  public static final int tips_items = 2131363325;
  
  public static final int tips_left_icon = 2131363326;
  
  public static final int title = 2131363327;
  
  public static final int titleDivider = 2131363328;
  
  public static final int titleDividerNoCustom = 2131363329;
  
  public static final int titlePanel = 2131363330;
  
  public static final int title_back = 2131363331;
  
  public static final int title_banner = 2131363332;
  
  /**
   * title_blue1_inception precedes title_blue_bg_vertical_inception1 and title_blue_inception
   * because '1' is below '_'. Names that share a stem are ordered by the first character where
   * they differ, not by their overall length.
   */
  public static final int title_blue1_inception = 2131363333;
  
  public static final int title_blue_bg_vertical_inception1 = 2131363334;
  
  public static final int title_blue_inception = 2131363335;
  
  public static final int title_container = 2131363336;
  
  public static final int title_divider = 2131363337;
  
  public static final int title_layout = 2131363338;
  
  public static final int title_orange_horizontal_inception = 2131363339;
  
  public static final int title_orange_horizontal_inception1 = 2131363340;
  
  public static final int title_purple_horizontal_inception1 = 2131363341;
  
  public static final int title_purple_inception = 2131363342;
  
  public static final int title_purple_vertical_inception1 = 2131363343;
  
  public static final int title_red_inception = 2131363344;
  
  public static final int title_red_inception1 = 2131363345;
  
  public static final int title_red_vertical_inception = 2131363346;
  
  public static final int title_template = 2131363347;
  
  public static final int title_text = 2131363348;
  
  public static final int toast_left_icon = 2131363349;
  
  public static final int toast_msg = 2131363350;
  
  public static final int toast_root_view = 2131363351;
  
  public static final int toast_text = 2131363352;
  
  public static final int toast_text_padding = 2131363353;
  
  public static final int toggle = 2131363354;
  
  public static final int toggle_button = 2131363355;
  
  public static final int toolbar = 2131363356;
  
  public static final int toolbar_layout = 2131363357;
  
  public static final int top = 2131363358;
  
  public static final int topPanel = 2131363359;
  
  public static final int top_blur_layout = 2131363360;
  
  public static final int top_input_icon = 2131363361;
  
  public static final int top_tab_layout = 2131363362;
  
  public static final int top_view_bg = 2131363363;
  
  public static final int top_view_large_card = 2131363364;
  
  public static final int top_view_large_img = 2131363365;
  
  public static final int touch_area = 2131363366;
  
  public static final int touch_outside = 2131363367;
  
  public static final int transitionToEnd = 2131363368;
  
  public static final int transitionToStart = 2131363369;
  
  public static final int transition_current_scene = 2131363370;
  
  public static final int transition_layout_save = 2131363371;
  
  public static final int transition_position = 2131363372;
  
  public static final int transition_scene_layoutid_cache = 2131363373;
  
  public static final int transition_transform = 2131363374;
  
  public static final int triangle = 2131363375;
  
  public static final int ttm_notification_model_content = 2131363376;
  
  public static final int ttm_notification_model_quit = 2131363377;
  
  public static final int tv_about_new_version = 2131363378;
  
  public static final int tv_account = 2131363379;
  
  public static final int tv_account_h5_info = 2131363380;
  
  public static final int tv_account_saferate = 2131363381;
  
  public static final int tv_account_saferate_tips = 2131363382;
  
  public static final int tv_action_name = 2131363383;
  
  public static final int tv_add_command = 2131363384;
  
  public static final int tv_add_trust = 2131363385;
  
  public static final int tv_agree = 2131363386;
  
  public static final int tv_ai_tools_next = 2131363387;
  
  public static final int tv_aigc_module_name = 2131363388;
  
  public static final int tv_alias = 2131363389;
  
  public static final int tv_app_desc = 2131363390;
  
  public static final int tv_app_name = 2131363391;
  
  public static final int tv_app_package_name = 2131363392;
  
  public static final int tv_baike_bk = 2131363393;
  
  public static final int tv_baike_more = 2131363394;
  
  public static final int tv_baike_title = 2131363395;
  
  public static final int tv_btn_cancel = 2131363396;
  
  public static final int tv_btn_send = 2131363397;
  
  public static final int tv_cab_end = 2131363398;
  
  public static final int tv_cab_start = 2131363399;
  
  public static final int tv_camera_arrow = 2131363400;
  
  public static final int tv_cancel = 2131363401;
  
  public static final int tv_change_account = 2131363402;
  
  public static final int tv_changepwd_subtitle = 2131363403;
  
  public static final int tv_changepwd_title = 2131363404;
  
  public static final int tv_changpwd_state = 2131363405;
  
  public static final int tv_chat_history_delete = 2131363406;
  
  public static final int tv_chat_page = 2131363407;
  
  public static final int tv_check = 2131363408;
  
  public static final int tv_chit_chat_desc = 2131363409;
  
  public static final int tv_chit_chat_title = 2131363410;
  
  public static final int tv_clock_time = 2131363411;
  
  public static final int tv_commonError = 2131363412;
  
  public static final int tv_confirm = 2131363413;
  
  public static final int tv_content = 2131363414;
  
  public static final int tv_content_sub = 2131363415;
  
  public static final int tv_continue = 2131363416;
  
  public static final int tv_copy = 2131363417;
  
  public static final int tv_country = 2131363418;
  
  public static final int tv_countrycity = 2131363419;
  
  public static final int tv_current_time = 2131363420;
  
  public static final int tv_default_flag = 2131363421;
  
  public static final int tv_des = 2131363422;
  
  public static final int tv_device_name = 2131363423;
  
  public static final int tv_devices_desc = 2131363424;
  
  public static final int tv_devices_title = 2131363425;
  
  public static final int tv_dialog_content = 2131363426;
  
  public static final int tv_dialog_error = 2131363427;
  
  public static final int tv_dialog_subtitle = 2131363428;
  
  public static final int tv_dialog_title = 2131363429;
  
  public static final int tv_divider = 2131363430;
  
  public static final int tv_divider_bottom = 2131363431;
  
  public static final int tv_divider_top = 2131363432;
  
  public static final int tv_doc_action_title = 2131363433;
  
  public static final int tv_doc_guide_title = 2131363434;
  
  public static final int tv_doc_name = 2131363435;
  
  public static final int tv_doc_select_title = 2131363436;
  
  public static final int tv_doc_size = 2131363437;
  
  public static final int tv_duration = 2131363438;
  
  public static final int tv_email = 2131363439;
  
  public static final int tv_empty = 2131363440;
  
  public static final int tv_feedback = 2131363441;
  
  public static final int tv_file_date = 2131363442;
  
  public static final int tv_file_name = 2131363443;
  
  public static final int tv_file_size = 2131363444;
  
  public static final int tv_files_desc = 2131363445;
  
  public static final int tv_files_title = 2131363446;
  
  public static final int tv_finish = 2131363447;
  
  public static final int tv_forgetpsw = 2131363448;
  
  public static final int tv_gallery_arrow = 2131363449;
  
  public static final int tv_get_sms_authen_code = 2131363450;
  
  public static final int tv_guard_highlight = 2131363451;
  
  public static final int tv_guard_state = 2131363452;
  
  public static final int tv_guard_subtitle = 2131363453;
  
  public static final int tv_guard_title = 2131363454;
  
  public static final int tv_help_detail_cmd = 2131363455;
  
  public static final int tv_help_item_detail = 2131363456;
  
  public static final int tv_help_item_title = 2131363457;
  
  public static final int tv_his_feedback = 2131363458;
  
  public static final int tv_img_tips_title = 2131363459;
  
  public static final int tv_index = 2131363460;
  
  public static final int tv_item_macros_name = 2131363461;
  
  public static final int tv_item_name = 2131363462;
  
  public static final int tv_item_title = 2131363463;
  
  public static final int tv_joke = 2131363464;
  
  public static final int tv_land_divide = 2131363465;
  
  public static final int tv_line = 2131363466;
  
  public static final int tv_link_name = 2131363467;
  
  public static final int tv_loading = 2131363468;
  
  public static final int tv_login_email = 2131363469;
  
  public static final int tv_login_phonecode = 2131363470;
  
  public static final int tv_login_register = 2131363471;
  
  public static final int tv_login_title = 2131363472;
  
  public static final int tv_macros = 2131363473;
  
  public static final int tv_macros_spinner_item = 2131363474;
  
  public static final int tv_macros_title_bar_cancel = 2131363475;
  
  public static final int tv_macros_title_bar_right = 2131363476;
  
  public static final int tv_macros_title_cancel = 2131363477;
  
  public static final int tv_macros_title_save = 2131363478;
  
  public static final int tv_main_item_detail = 2131363479;
  
  public static final int tv_main_item_title = 2131363480;
  
  public static final int tv_main_item_title_1 = 2131363481;
  
  public static final int tv_main_item_title_2 = 2131363482;
  
  public static final int tv_message = 2131363483;
  
  public static final int tv_more = 2131363484;
  
  public static final int tv_morethings = 2131363485;
  
  public static final int tv_msg_person = 2131363486;
  
  public static final int tv_msg_tip = 2131363487;
  
  public static final int tv_music_source = 2131363488;
  
  public static final int tv_no_data = 2131363489;
  
  public static final int tv_no_internet = 2131363490;
  
  public static final int tv_one = 2131363491;
  
  public static final int tv_oobe_next = 2131363492;
  
  public static final int tv_oobe_skip = 2131363493;
  
  public static final int tv_open_qa_desc = 2131363494;
  
  public static final int tv_open_qa_title = 2131363495;
  
  public static final int tv_opendir = 2131363496;
  
  public static final int tv_permission_tips = 2131363497;
  
  public static final int tv_phone_or_email_tips = 2131363498;
  
  public static final int tv_phone_title = 2131363499;
  
  public static final int tv_polishing = 2131363500;
  
  public static final int tv_position = 2131363501;
  
  public static final int tv_power_desc = 2131363502;
  
  public static final int tv_power_guide_close = 2131363503;
  
  public static final int tv_power_guide_content_desc = 2131363504;
  
  public static final int tv_power_guide_content_title = 2131363505;
  
  public static final int tv_power_guide_desc = 2131363506;
  
  public static final int tv_power_guide_settings = 2131363507;
  
  public static final int tv_power_title = 2131363508;
  
  public static final int tv_preview = 2131363509;
  
  public static final int tv_prop = 2131363510;
  
  public static final int tv_provicy = 2131363511;
  
  public static final int tv_psw = 2131363512;
  
  public static final int tv_psw_agian = 2131363513;
  
  public static final int tv_qustion_nessary = 2131363514;
  
  public static final int tv_qustion_title = 2131363515;
  
  public static final int tv_realname_state = 2131363516;
  
  public static final int tv_realname_subtitle = 2131363517;
  
  public static final int tv_realname_title = 2131363518;
  
  public static final int tv_recommend = 2131363519;
  
  public static final int tv_refuse = 2131363520;
  
  public static final int tv_report_content = 2131363521;
  
  public static final int tv_report_learn_more = 2131363522;
  
  public static final int tv_report_stop_tts = 2131363523;
  
  public static final int tv_resend = 2131363524;
  
  public static final int tv_resend_code = 2131363525;
  
  public static final int tv_reset_macros_setting = 2131363526;
  
  public static final int tv_safe_rate = 2131363527;
  
  public static final int tv_safemail_state = 2131363528;
  
  public static final int tv_safemail_subtitle = 2131363529;
  
  public static final int tv_safemail_title = 2131363530;
  
  public static final int tv_safephone_state = 2131363531;
  
  public static final int tv_safephone_subtitle = 2131363532;
  
  public static final int tv_safephone_title = 2131363533;
  
  public static final int tv_share = 2131363534;
  
  public static final int tv_singer_name = 2131363535;
  
  public static final int tv_smscode_tips = 2131363536;
  
  public static final int tv_song_name = 2131363537;
  
  public static final int tv_speak = 2131363538;
  
  public static final int tv_state = 2131363539;
  
  public static final int tv_submit = 2131363540;
  
  public static final int tv_subtitle = 2131363541;
  
  public static final int tv_subtitle2 = 2131363542;
  
  public static final int tv_summary = 2131363543;
  
  public static final int tv_temperature = 2131363544;
  
  public static final int tv_time = 2131363545;
  
  public static final int tv_time_count = 2131363546;
  
  public static final int tv_tip_btn = 2131363547;
  
  public static final int tv_tip_first_desc = 2131363548;
  
  public static final int tv_tip_second_desc = 2131363549;
  
  public static final int tv_tip_title = 2131363550;
  
  public static final int tv_tips = 2131363551;
  
  public static final int tv_title = 2131363552;
  
  public static final int tv_toast_text = 2131363553;
  
  public static final int tv_total_time = 2131363554;
  
  public static final int tv_translation = 2131363555;
  
  public static final int tv_uid = 2131363556;
  
  public static final int tv_update_cancel = 2131363557;
  
  public static final int tv_update_continue = 2131363558;
  
  public static final int tv_update_des = 2131363559;
  
  public static final int tv_update_exit = 2131363560;
  
  public static final int tv_update_force_continue = 2131363561;
  
  public static final int tv_update_levoice = 2131363562;
  
  public static final int tv_update_net = 2131363563;
  
  public static final int tv_use_base = 2131363564;
  
  public static final int tv_version = 2131363565;
  
  public static final int tv_voice_code = 2131363566;
  
  public static final int tv_weblogin = 2131363567;
  
  public static final int tv_weblogin_cancel = 2131363568;
  
  public static final int unchecked = 2131363569;
  
  public static final int unhappy = 2131363570;
  
  public static final int uniform = 2131363571;
  
  public static final int unit1 = 2131363572;
  
  public static final int unit2 = 2131363573;
  
  public static final int unlabeled = 2131363574;
  
  public static final int up = 2131363575;
  
  public static final int update_cancel = 2131363576;
  
  public static final int update_dialog_title = 2131363577;
  
  public static final int update_now_text = 2131363578;
  
  public static final int update_progress_bar = 2131363579;
  
  public static final int update_red_point = 2131363580;
  
  public static final int update_retry = 2131363581;
  
  public static final int update_title_img = 2131363582;
  
  public static final int useLogo = 2131363583;
  
  public static final int user_face_drawable = 2131363584;
  
  public static final int user_login = 2131363585;
  
  public static final int v_continue = 2131363586;
  
  public static final int v_doc_select = 2131363587;
  
  public static final int v_polishing = 2131363588;
  
  public static final int v_summary = 2131363589;
  
  public static final int v_translation = 2131363590;
  
  public static final int value1 = 2131363591;
  
  public static final int value2 = 2131363592;
  
  public static final int verifyCode = 2131363593;
  
  public static final int verify_code = 2131363594;
  
  public static final int version = 2131363595;
  
  public static final int version_detail_info = 2131363596;
  
  public static final int version_detail_info_scroll = 2131363597;
  
  public static final int version_name_text = 2131363598;
  
  public static final int vertical_only = 2131363599;
  
  public static final int verygood = 2131363600;
  
  public static final int video_view = 2131363601;
  
  public static final int viewFinder = 2131363602;
  
  public static final int view_areacode = 2131363603;
  
  public static final int view_line = 2131363604;
  
  public static final int view_line1 = 2131363605;
  
  public static final int view_offset_helper = 2131363606;
  
  public static final int view_pager = 2131363607;
  
  public static final int view_transition = 2131363608;
  
  public static final int view_tree_lifecycle_owner = 2131363609;
  
  public static final int view_tree_on_back_pressed_dispatcher_owner = 2131363610;
  
  public static final int view_tree_saved_state_registry_owner = 2131363611;
  
  public static final int view_tree_view_model_store_owner = 2131363612;
  
  public static final int viewfinder_view = 2131363613;
  
  public static final int visible = 2131363614;
  
  public static final int visible_removing_fragment_view_tag = 2131363615;
  
  public static final int voice_and_text_input = 2131363616;
  
  public static final int voice_container_layout = 2131363617;
  
  public static final int voice_input = 2131363618;
  
  public static final int voice_search_view = 2131363619;
  
  public static final int voice_trigger_layout = 2131363620;
  
  public static final int voice_trigger_switch_btn = 2131363621;
  
  public static final int vp_macros_setting_recommend = 2131363622;
  
  public static final int wake_up_img = 2131363623;
  
  public static final int webcard = 2131363624;
  
  public static final int webview = 2131363625;
  
  public static final int webview_open = 2131363626;
  
  public static final int wechat_left = 2131363627;
  
  public static final int wechat_right = 2131363628;
  
  public static final int welcome_btn_cancel = 2131363629;
  
  public static final int welcome_tv = 2131363630;
  
  public static final int west = 2131363631;
  
  public static final int widget_cmd = 2131363632;
  
  public static final int widget_frame = 2131363633;
  
  public static final int widget_function_scanning_image = 2131363634;
  
  public static final int widget_icon = 2131363635;
  
  /**
   * widget_image_ic_function_mike and widget_image_ic_function_mike1 are neighbours, 2131363636
   * and 2131363637, because the first is a prefix of the second. A prefix always sorts just before
   * names that extend it, unless another extension sorts between them.
   */
  public static final int widget_image_ic_function_mike = 2131363636;
  
  public static final int widget_image_ic_function_mike1 = 2131363637;
  
  public static final int widget_inception_linearlayout = 2131363638;
  
  public static final int widget_inception_linearlayout1 = 2131363639;
  
  public static final int widget_layout_scanning = 2131363640;
  
  public static final int widget_linearLayout_view_mic = 2131363641;
  
  public static final int widget_linearLayout_view_mic1 = 2131363642;
  
  public static final int widget_linearLayout_view_vertical = 2131363643;
  
  public static final int widget_linearLayout_view_weight = 2131363644;
  
  public static final int widget_linearlayout = 2131363645;
  
  public static final int widget_main_layout = 2131363646;
  
  public static final int widget_mid_layout = 2131363647;
  
  public static final int widget_relativelayout = 2131363648;
  
  public static final int widget_relativelayout_inception1_horizontal = 2131363649;
  
  public static final int widget_relativelayout_inception_horizontal = 2131363650;
  
  public static final int widget_relativelayout_inception_vertical = 2131363651;
  
  public static final int widget_text_scanning = 2131363652;
  
  public static final int widget_title_blue = 2131363653;
  
  public static final int widget_title_blue1 = 2131363654;
  
  public static final int widget_title_orange = 2131363655;
  
  public static final int widget_title_orange1 = 2131363656;
  
  public static final int widget_title_purple = 2131363657;
  
  public static final int widget_title_purple1 = 2131363658;
  
  public static final int widget_title_red = 2131363659;
  
  public static final int widget_top_layout = 2131363660;
  
  public static final int withText = 2131363661;
  
  public static final int wm_view = 2131363662;
  
  public static final int wrap = 2131363663;
  
  public static final int wrap_content = 2131363664;
  
  public static final int wrap_content_constrained = 2131363665;
  
  public static final int wrap_reverse = 2131363666;
  
  public static final int x_left = 2131363667;
  
  public static final int x_right = 2131363668;
  
  public static final int year = 2131363669;
  
  public static final int zui = 2131363670;
  
  /**
   * zui_themed is the last and highest field at 2131363671. It is 1879 above ALT, which matches
   * the 1880 fields. It leaves 2147483647 - 2131363671 = 16119976 of headroom below
   * Integer.MAX_VALUE, so every value here is a positive int.
   */
  public static final int zui_themed = 2131363671;
}
