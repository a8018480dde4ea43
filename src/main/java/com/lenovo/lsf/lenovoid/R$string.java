/*
 * Holds one final class of public static final int constants, each binding a name to a fixed
 * numeric identifier that other code reads by that name. The class has no methods, no mutable
 * state and no required call order. Every field is a compile-time constant, so the Java compiler
 * copies its literal value into each class that uses it. Changing a value here therefore reaches a
 * caller only after that caller is recompiled. The source order does not follow the numbers. The
 * file is made of several runs, most of them rising in value, and the runs interleave with one
 * another. Within each run checked, the values climb with the text order of the names:
 * psauthen_error1, then error10, then error2.
 */
package com.lenovo.lsf.lenovoid;

/**
 * The class is final and has only a private constructor, so it can be neither subclassed nor
 * instantiated and acts purely as a namespace. Fields are reached as R$string.name. Because each
 * is a constant expression, it can also serve as a case label in a switch on an int.
 */
public final class R$string {
	/**
	 * These two fields open the class, yet they hold its two largest values, 2131821588 and
	 * 2131821598, both above the last field of the file at 2131821372. A field's place in the
	 * source says nothing about its number, so never pick a new value by looking at the lines
	 * around it.
	 */
	public static final int keylogin_loading = 2131821588;
	public static final int lenovouser_quick_welcome = 2131821598;

	/**
	 * From here to the current-email field near the middle, values rise steadily but skip numbers:
	 * 2131820705 here, then 2131820708 and 2131820710. The skipped values 2131820706, 2131820707
	 * and 2131820709 belong to fields declared in the last block. Two fields that look adjacent
	 * here are therefore not one apart.
	 */
	public static final int com_lenovo_lsf_account_binding_description = 2131820705;

	public static final int com_lenovo_lsf_account_binding_input_description = 2131820708;

	public static final int com_lenovo_lsf_account_binding_progress_description = 2131820710;

	public static final int com_lenovo_lsf_account_has_binding_antheor = 2131820712;

	public static final int com_lenovo_lsf_account_link_third_accout_timeout = 2131820713;

	/**
	 * This is a separate constant from the shorter account_manager further down. This one is
	 * 2131820714 and that one is 2131820580, so a caller that means one cannot use the other.
	 */
	public static final int com_lenovo_lsf_account_manager = 2131820714;

	public static final int com_lenovo_lsf_account_profile_gender_female = 2131820715;

	public static final int com_lenovo_lsf_account_profile_gender_male = 2131820716;

	public static final int com_lenovo_lsf_account_settings = 2131820717;

	public static final int com_lenovo_lsf_accountinfo_realname = 2131820718;

	public static final int com_lenovo_lsf_active = 2131820719;

	public static final int com_lenovo_lsf_active_string_verifycode_sms = 2131820721;

	public static final int com_lenovo_lsf_activing = 2131820723;

	public static final int com_lenovo_lsf_avatartoo_often = 2131820736;

	/**
	 * The binding_account_name fields form the run 2131820740 to 2131820743, ordered facebook,
	 * google, qq, sina. They are declared in three places in this file, and moving a declaration
	 * does not change its value.
	 */
	public static final int com_lenovo_lsf_binding_account_name_facebook = 2131820740;

	public static final int com_lenovo_lsf_binding_account_phone_num = 2131820744;

	public static final int com_lenovo_lsf_binding_another_account = 2131820745;

	public static final int com_lenovo_lsf_camera_failure = 2131820747;

	public static final int com_lenovo_lsf_change_string_modifyccount = 2131820751;

	public static final int com_lenovo_lsf_change_string_setpassword = 2131820754;

	public static final int com_lenovo_lsf_common_msg_loading = 2131820762;

	public static final int com_lenovo_lsf_common_msg_recode_send = 2131820764;

	public static final int com_lenovo_lsf_common_msg_revoicecode = 2131820765;

	public static final int com_lenovo_lsf_common_msg_smscode = 2131820766;

	public static final int com_lenovo_lsf_common_msg_voicecode = 2131820767;

	public static final int com_lenovo_lsf_country_select_title = 2131820771;

	public static final int com_lenovo_lsf_device_management = 2131820773;

	public static final int com_lenovo_lsf_email_send_suffix = 2131820777;

	public static final int com_lenovo_lsf_error_account_used = 2131820779;

	public static final int com_lenovo_lsf_error_email = 2131820780;

	public static final int com_lenovo_lsf_error_empty_verycode = 2131820783;

	public static final int com_lenovo_lsf_error_net_exception = 2131820785;

	public static final int com_lenovo_lsf_error_phone = 2131820786;

	public static final int com_lenovo_lsf_error_smscode_format = 2131820790;

	public static final int com_lenovo_lsf_error_uname_psw = 2131820791;

	public static final int com_lenovo_lsf_error_update_account_name_default = 2131820792;

	/**
	 * The com_lenovo_lsf_error_uss fields run without a gap from 2131820793 for 0100 to 2131820860
	 * for 0801. There is one value per declaration, 68 in all, so the value rises by exactly one
	 * per field in the order shown.
	 */
	public static final int com_lenovo_lsf_error_uss_0100 = 2131820793;

	public static final int com_lenovo_lsf_error_uss_0101 = 2131820794;

	/**
	 * The code in the name is not an offset. 0101 is 2131820794 and 0103 is 2131820795, one apart
	 * although the suffixes differ by two. A value cannot be computed from a code, so look the
	 * field up by its full name.
	 */
	public static final int com_lenovo_lsf_error_uss_0103 = 2131820795;

	public static final int com_lenovo_lsf_error_uss_0104 = 2131820796;

	public static final int com_lenovo_lsf_error_uss_0105 = 2131820797;

	public static final int com_lenovo_lsf_error_uss_0106 = 2131820798;

	public static final int com_lenovo_lsf_error_uss_0107 = 2131820799;

	public static final int com_lenovo_lsf_error_uss_0108 = 2131820800;

	public static final int com_lenovo_lsf_error_uss_0110 = 2131820801;

	public static final int com_lenovo_lsf_error_uss_0111 = 2131820802;

	public static final int com_lenovo_lsf_error_uss_0112 = 2131820803;

	public static final int com_lenovo_lsf_error_uss_0113 = 2131820804;

	public static final int com_lenovo_lsf_error_uss_0120 = 2131820805;

	public static final int com_lenovo_lsf_error_uss_0121 = 2131820806;

	public static final int com_lenovo_lsf_error_uss_0122 = 2131820807;

	public static final int com_lenovo_lsf_error_uss_0123 = 2131820808;

	public static final int com_lenovo_lsf_error_uss_0124 = 2131820809;

	public static final int com_lenovo_lsf_error_uss_0125 = 2131820810;

	public static final int com_lenovo_lsf_error_uss_0126 = 2131820811;

	public static final int com_lenovo_lsf_error_uss_0127 = 2131820812;

	public static final int com_lenovo_lsf_error_uss_0131 = 2131820813;

	public static final int com_lenovo_lsf_error_uss_0135 = 2131820814;

	public static final int com_lenovo_lsf_error_uss_0140 = 2131820815;

	public static final int com_lenovo_lsf_error_uss_0141 = 2131820816;

	public static final int com_lenovo_lsf_error_uss_0150 = 2131820817;

	public static final int com_lenovo_lsf_error_uss_0151 = 2131820818;

	public static final int com_lenovo_lsf_error_uss_0160 = 2131820819;

	public static final int com_lenovo_lsf_error_uss_0161 = 2131820820;

	public static final int com_lenovo_lsf_error_uss_0162 = 2131820821;

	public static final int com_lenovo_lsf_error_uss_0163 = 2131820822;

	public static final int com_lenovo_lsf_error_uss_0164 = 2131820823;

	public static final int com_lenovo_lsf_error_uss_0170 = 2131820824;

	public static final int com_lenovo_lsf_error_uss_0180 = 2131820825;

	public static final int com_lenovo_lsf_error_uss_0181 = 2131820826;

	public static final int com_lenovo_lsf_error_uss_0190 = 2131820827;

	public static final int com_lenovo_lsf_error_uss_0191 = 2131820828;

	public static final int com_lenovo_lsf_error_uss_0193 = 2131820829;

	public static final int com_lenovo_lsf_error_uss_0194 = 2131820830;

	public static final int com_lenovo_lsf_error_uss_0195 = 2131820831;

	public static final int com_lenovo_lsf_error_uss_0200 = 2131820832;

	public static final int com_lenovo_lsf_error_uss_0201 = 2131820833;

	public static final int com_lenovo_lsf_error_uss_0210 = 2131820834;

	public static final int com_lenovo_lsf_error_uss_0211 = 2131820835;

	public static final int com_lenovo_lsf_error_uss_0212 = 2131820836;

	public static final int com_lenovo_lsf_error_uss_0213 = 2131820837;

	public static final int com_lenovo_lsf_error_uss_0214 = 2131820838;

	public static final int com_lenovo_lsf_error_uss_0215 = 2131820839;

	public static final int com_lenovo_lsf_error_uss_0220 = 2131820840;

	public static final int com_lenovo_lsf_error_uss_0221 = 2131820841;

	public static final int com_lenovo_lsf_error_uss_0222 = 2131820842;

	public static final int com_lenovo_lsf_error_uss_0230 = 2131820843;

	public static final int com_lenovo_lsf_error_uss_0231 = 2131820844;

	/**
	 * The same holds at a larger scale: 0231 is 2131820844 and 0404 is 2131820845, although the
	 * name codes are far apart.
	 */
	public static final int com_lenovo_lsf_error_uss_0404 = 2131820845;

	public static final int com_lenovo_lsf_error_uss_0530 = 2131820846;

	public static final int com_lenovo_lsf_error_uss_0531 = 2131820847;

	public static final int com_lenovo_lsf_error_uss_0532 = 2131820848;

	public static final int com_lenovo_lsf_error_uss_0540 = 2131820849;

	public static final int com_lenovo_lsf_error_uss_0542 = 2131820850;

	public static final int com_lenovo_lsf_error_uss_0550 = 2131820851;

	public static final int com_lenovo_lsf_error_uss_0551 = 2131820852;

	public static final int com_lenovo_lsf_error_uss_0560 = 2131820853;

	public static final int com_lenovo_lsf_error_uss_0605 = 2131820854;

	public static final int com_lenovo_lsf_error_uss_0606 = 2131820855;

	public static final int com_lenovo_lsf_error_uss_0607 = 2131820856;

	public static final int com_lenovo_lsf_error_uss_0608 = 2131820857;

	public static final int com_lenovo_lsf_error_uss_0700 = 2131820858;

	public static final int com_lenovo_lsf_error_uss_0701 = 2131820859;

	/**
	 * The count continues past the uss run. 0801 takes 2131820860, and the next field,
	 * error_verifycode_exception, takes 2131820861, followed by the three wrong_ fields up to
	 * 2131820864.
	 */
	public static final int com_lenovo_lsf_error_uss_0801 = 2131820860;

	public static final int com_lenovo_lsf_error_verifycode_exception = 2131820861;

	public static final int com_lenovo_lsf_error_wrong_answer = 2131820862;

	public static final int com_lenovo_lsf_error_wrong_email = 2131820863;

	public static final int com_lenovo_lsf_error_wrong_phone = 2131820864;

	/**
	 * findpwd_mail_subtitle is 2131820870, one above feedback_title (2131820869) in the last
	 * block. After phone_subtitle at 2131820871, the values 2131820872 to 2131820875 (pwd_hint to
	 * subtitle3) sit in the last block and findpwd_title at 2131820876 sits in the second run. The
	 * findpwd group is spread over three places.
	 */
	public static final int com_lenovo_lsf_findpwd_mail_subtitle = 2131820870;

	public static final int com_lenovo_lsf_findpwd_phone_subtitle = 2131820871;

	public static final int com_lenovo_lsf_forgetfail_string_empty_verify_code = 2131820877;

	public static final int com_lenovo_lsf_forgetsuccess_string_login = 2131820878;

	public static final int com_lenovo_lsf_gallery_failure = 2131820879;

	public static final int com_lenovo_lsf_get_appkey_error = 2131820880;

	public static final int com_lenovo_lsf_get_appkey_progress = 2131820881;

	public static final int com_lenovo_lsf_idauth_auth_guide = 2131820886;

	public static final int com_lenovo_lsf_idauth_auth_subguide = 2131820889;

	public static final int com_lenovo_lsf_idauth_subtitle = 2131820890;

	public static final int com_lenovo_lsf_info_realname = 2131820906;

	public static final int com_lenovo_lsf_info_set = 2131820910;

	public static final int com_lenovo_lsf_info_subtitle_bind_tip = 2131820911;

	public static final int com_lenovo_lsf_input_verify_code = 2131820918;

	public static final int com_lenovo_lsf_lenovo_address = 2131820919;

	public static final int com_lenovo_lsf_lenovo_birthday = 2131820924;

	public static final int com_lenovo_lsf_lenovo_service = 2131820927;

	/**
	 * login_error8 (2131820948) is the top of the lenovouser_login_error values, and the rest of
	 * the group is declared further down. They follow text order, not number order: error1 is
	 * 2131820933, error10 to error13 take 2131820934 to 2131820937, and error2 follows at
	 * 2131820938. A digit suffix gives no arithmetic link to the value.
	 */
	public static final int com_lenovo_lsf_lenovouser_login_error8 = 2131820948;

	public static final int com_lenovo_lsf_lenovouser_login_networkfailure = 2131820949;

	public static final int com_lenovo_lsf_lenovouser_login_progess = 2131820950;

	/**
	 * resends, resendst, resendst1 and this resendst2 hold the consecutive values 2131820951 to
	 * 2131820954, but only this one is declared in this run.
	 */
	public static final int com_lenovo_lsf_lenovouser_login_resendst2 = 2131820954;

	public static final int com_lenovo_lsf_lenovouser_userinfo_and = 2131820963;

	public static final int com_lenovo_lsf_lenovouser_userinfo_logouting = 2131820964;

	public static final int com_lenovo_lsf_lenovouser_userinfo_logouts = 2131820965;

	public static final int com_lenovo_lsf_lenovouser_userinfo_privacy = 2131820966;

	public static final int com_lenovo_lsf_lenovouser_userinfo_registerlegalt = 2131820967;

	public static final int com_lenovo_lsf_login = 2131820968;

	public static final int com_lenovo_lsf_login_by_phonecode = 2131820969;

	public static final int com_lenovo_lsf_login_common_at_hint_account = 2131820970;

	public static final int com_lenovo_lsf_login_common_button_login = 2131820971;

	public static final int com_lenovo_lsf_login_common_emaillogin = 2131820972;

	public static final int com_lenovo_lsf_login_common_et_hint_email = 2131820973;

	public static final int com_lenovo_lsf_login_common_et_hint_loginedit = 2131820974;

	public static final int com_lenovo_lsf_login_common_et_hint_password = 2131820975;

	public static final int com_lenovo_lsf_login_common_et_hint_phone = 2131820976;

	public static final int com_lenovo_lsf_login_common_et_hint_sms_authen_code = 2131820977;

	public static final int com_lenovo_lsf_login_common_findpassword = 2131820978;

	public static final int com_lenovo_lsf_login_common_forgetpassword = 2131820979;

	public static final int com_lenovo_lsf_login_common_logining = 2131820980;

	public static final int com_lenovo_lsf_login_common_loginsuccess_toast = 2131820981;

	public static final int com_lenovo_lsf_login_common_msgonkeylogin = 2131820983;

	public static final int com_lenovo_lsf_login_common_msgonkeytips = 2131820984;

	public static final int com_lenovo_lsf_login_common_phonelogin = 2131820986;

	public static final int com_lenovo_lsf_login_entrance_cooperationaccountlogin_text = 2131820988;

	public static final int com_lenovo_lsf_login_entrance_emaillogin_text = 2131820989;

	public static final int com_lenovo_lsf_login_entrance_loginsuccess_toast = 2131820990;

	public static final int com_lenovo_lsf_login_entrance_next_text = 2131820991;

	public static final int com_lenovo_lsf_login_entrance_onekey_infor = 2131820994;

	public static final int com_lenovo_lsf_login_entrance_onekey_logining_dialog_cancle = 2131820995;

	public static final int com_lenovo_lsf_login_entrance_onekey_logining_tips = 2131820996;

	public static final int com_lenovo_lsf_login_entrance_onekey_show1 = 2131820998;

	public static final int com_lenovo_lsf_login_entrance_onekey_show2 = 2131820999;

	public static final int com_lenovo_lsf_login_entrance_onekey_show3 = 2131821000;

	public static final int com_lenovo_lsf_login_entrance_onekey_text = 2131821001;

	public static final int com_lenovo_lsf_login_entrance_onekey_tips1 = 2131821002;

	public static final int com_lenovo_lsf_login_entrance_onekey_tips2 = 2131821003;

	public static final int com_lenovo_lsf_login_entrance_otherlogin_text = 2131821004;

	public static final int com_lenovo_lsf_login_entrance_phonelogin_text = 2131821005;

	public static final int com_lenovo_lsf_login_entrance_qqlogin_text = 2131821006;

	public static final int com_lenovo_lsf_login_entrance_sinalogin_text = 2131821007;

	public static final int com_lenovo_lsf_login_msg_tip = 2131821012;

	public static final int com_lenovo_lsf_login_password_error = 2131821014;

	public static final int com_lenovo_lsf_login_phone_number = 2131821015;

	public static final int com_lenovo_lsf_login_phone_number_hint = 2131821016;

	public static final int com_lenovo_lsf_login_psw_hint_input = 2131821018;

	public static final int com_lenovo_lsf_login_smscode = 2131821020;

	public static final int com_lenovo_lsf_login_smscode_hint = 2131821021;

	public static final int com_lenovo_lsf_login_smscode_text = 2131821022;

	public static final int com_lenovo_lsf_login_smscode_tips = 2131821023;

	public static final int com_lenovo_lsf_login_string_forgetpwd = 2131821024;

	public static final int com_lenovo_lsf_login_string_sendrequest = 2131821026;

	public static final int com_lenovo_lsf_logout_are_you_sure_logout_lenovo_account = 2131821028;

	public static final int com_lenovo_lsf_mail_unrigest = 2131821031;

	public static final int com_lenovo_lsf_modify_mail_subtitle = 2131821033;

	public static final int com_lenovo_lsf_modify_newmail_hint = 2131821035;

	public static final int com_lenovo_lsf_modify_newphone_hint = 2131821036;

	public static final int com_lenovo_lsf_modify_oversea_mail_subtitle = 2131821037;

	public static final int com_lenovo_lsf_modify_oversea_phone_subtitle = 2131821038;

	/**
	 * modify_password_subtitle is 2131821041. It sits between oldpassword_hint (2131821040,
	 * declared right after the current-email field) and modify_password_text (2131821042, in the
	 * third run). The five modify_password fields, 2131821039 to 2131821043, are declared in three
	 * places.
	 */
	public static final int com_lenovo_lsf_modify_password_subtitle = 2131821041;

	public static final int com_lenovo_lsf_modify_setting = 2131821046;

	public static final int com_lenovo_lsf_more_safe = 2131821050;

	public static final int com_lenovo_lsf_no_getverifycode = 2131821065;

	public static final int com_lenovo_lsf_no_getverifycode1 = 2131821066;

	public static final int com_lenovo_lsf_no_getvoicecode = 2131821067;

	public static final int com_lenovo_lsf_no_such_permission = 2131821068;

	public static final int com_lenovo_lsf_no_such_permission_camera = 2131821069;

	public static final int com_lenovo_lsf_no_such_permission_location = 2131821070;

	public static final int com_lenovo_lsf_no_such_permission_phone = 2131821071;

	public static final int com_lenovo_lsf_no_such_permission_sms = 2131821072;

	public static final int com_lenovo_lsf_onekey_connecting_server = 2131821081;

	public static final int com_lenovo_lsf_onekey_logining = 2131821082;

	public static final int com_lenovo_lsf_phone_area_code = 2131821085;

	public static final int com_lenovo_lsf_phone_login = 2131821086;

	/**
	 * The psauthen_error fields follow text order: error1 is 2131821088, error10 is 2131821089 and
	 * error2 is 2131821090. error3 and error9 (2131821091 and 2131821097) sit in a later run, so
	 * the sequence 2131821088 to 2131821097 is complete only across both places.
	 */
	public static final int com_lenovo_lsf_psauthen_error1 = 2131821088;

	public static final int com_lenovo_lsf_psauthen_error10 = 2131821089;

	public static final int com_lenovo_lsf_psauthen_error2 = 2131821090;

	public static final int com_lenovo_lsf_psauthen_error4 = 2131821092;

	public static final int com_lenovo_lsf_psauthen_error5 = 2131821093;

	public static final int com_lenovo_lsf_psauthen_error6 = 2131821094;

	public static final int com_lenovo_lsf_psauthen_error7 = 2131821095;

	public static final int com_lenovo_lsf_psauthen_error8 = 2131821096;

	/**
	 * text20 takes 2131821098, the value right after error9's 2131821097, although the two are
	 * declared hundreds of lines apart.
	 */
	public static final int com_lenovo_lsf_psauthen_text20 = 2131821098;

	public static final int com_lenovo_lsf_pwd = 2131821099;

	public static final int com_lenovo_lsf_qr_code_bottom_tip = 2131821101;

	public static final int com_lenovo_lsf_qr_code_top_tip = 2131821102;

	public static final int com_lenovo_lsf_qr_scanner_hint_3 = 2131821105;

	public static final int com_lenovo_lsf_qr_scanner_hint_4 = 2131821106;

	public static final int com_lenovo_lsf_qr_scanner_scan_scan = 2131821107;

	public static final int com_lenovo_lsf_qr_tgt_error = 2131821108;

	public static final int com_lenovo_lsf_realname_auth = 2131821110;

	public static final int com_lenovo_lsf_realname_auth_tips = 2131821111;

	public static final int com_lenovo_lsf_realname_authenticate_fail = 2131821112;

	public static final int com_lenovo_lsf_realname_authenticate_success = 2131821113;

	public static final int com_lenovo_lsf_realname_authing = 2131821114;

	public static final int com_lenovo_lsf_realname_bottom = 2131821116;

	public static final int com_lenovo_lsf_realname_finish = 2131821117;

	public static final int com_lenovo_lsf_realname_input_hint = 2131821118;

	public static final int com_lenovo_lsf_realname_subtitle = 2131821119;

	public static final int com_lenovo_lsf_realname_unauth_tips = 2131821121;

	public static final int com_lenovo_lsf_regist = 2131821122;

	public static final int com_lenovo_lsf_regist_subtitle_mail = 2131821128;

	public static final int com_lenovo_lsf_regist_subtitle_phone = 2131821129;

	public static final int com_lenovo_lsf_register_string_account = 2131821131;

	public static final int com_lenovo_lsf_register_string_accounthint_email = 2131821133;

	public static final int com_lenovo_lsf_register_string_getverifycode = 2131821134;

	public static final int com_lenovo_lsf_register_string_location_selection = 2131821135;

	public static final int com_lenovo_lsf_register_string_verifycode = 2131821136;

	public static final int com_lenovo_lsf_register_string_verifycode_sms = 2131821137;

	public static final int com_lenovo_lsf_registration_login = 2131821140;

	public static final int com_lenovo_lsf_reset_password = 2131821141;

	public static final int com_lenovo_lsf_set_mail_subtitle = 2131821143;

	public static final int com_lenovo_lsf_set_phone_subtitle = 2131821145;

	public static final int com_lenovo_lsf_sim_error = 2131821149;

	public static final int com_lenovo_lsf_sso_qq_auth_cancel = 2131821151;

	public static final int com_lenovo_lsf_sso_qq_auth_error = 2131821152;

	public static final int com_lenovo_lsf_sso_qq_login_progress = 2131821153;

	public static final int com_lenovo_lsf_sso_sina_login_progress = 2131821156;

	public static final int com_lenovo_lsf_string_associated_with_phone_number = 2131821172;

	public static final int com_lenovo_lsf_string_binging_failure = 2131821175;

	public static final int com_lenovo_lsf_string_chang_password_failure = 2131821185;

	public static final int com_lenovo_lsf_string_day = 2131821199;

	public static final int com_lenovo_lsf_string_errortip_110004 = 2131821203;

	public static final int com_lenovo_lsf_string_findpwd_new_pwd_tips = 2131821207;

	public static final int com_lenovo_lsf_string_has_associated_phone = 2131821216;

	public static final int com_lenovo_lsf_string_is_binding = 2131821221;

	public static final int com_lenovo_lsf_string_is_registing = 2131821222;

	public static final int com_lenovo_lsf_string_is_unbanding = 2131821224;

	public static final int com_lenovo_lsf_string_login_failuer = 2131821225;

	public static final int com_lenovo_lsf_string_next_step = 2131821233;

	public static final int com_lenovo_lsf_string_regist_sucess_and_login = 2131821251;

	public static final int com_lenovo_lsf_string_setting_uki_info = 2131821276;

	public static final int com_lenovo_lsf_string_unset_safemail = 2131821280;

	public static final int com_lenovo_lsf_string_user_save_info_successful = 2131821283;

	public static final int com_lenovo_lsf_string_verify_message_has_send_to_your_phone = 2131821285;

	public static final int com_lenovo_lsf_string_year = 2131821294;

	public static final int com_lenovo_lsf_tgt_error = 2131821296;

	public static final int com_lenovo_lsf_thirdaccount_has_binding_antheor_lenovoid = 2131821301;

	public static final int com_lenovo_lsf_toast_provicy = 2131821324;

	/**
	 * This field ends the first rising run at 2131821371. Its name differs from
	 * com_lenovo_lsf_string_current_email (2131821195, in the last block) only in a few letters.
	 * The two are separate constants, so choosing the wrong name compiles without error but
	 * selects a different identifier.
	 */
	public static final int com_lenvo_lsf_string_current_email = 2131821371;

	/**
	 * The ordering breaks here: 2131821040 falls far below the field above. Its numeric neighbours
	 * are modify_password_change_tip at 2131821039 and modify_password_subtitle at 2131821041.
	 */
	public static final int com_lenovo_lsf_modify_password_oldpassword_hint = 2131821040;

	/**
	 * At 2131820580 this is the smallest value in the class, lower than every com_lenovo field. It
	 * is not the same constant as com_lenovo_lsf_account_manager (2131820714).
	 */
	public static final int account_manager = 2131820580;

	/**
	 * A new rising run starts here near the bottom of the range, at 2131820704, and climbs to
	 * 2131820738 for bind_phone over the next lines. Its values fill gaps in the first run; for
	 * example, 2131820711 falls between that run's 2131820710 and 2131820712.
	 */
	public static final int com_lenovo_lsf_about = 2131820704;
	public static final int com_lenovo_lsf_account_binding_welcome = 2131820711;
	public static final int com_lenovo_lsf_active_account = 2131820720;
	public static final int com_lenovo_lsf_address_all = 2131820725;
	public static final int com_lenovo_lsf_address_choose = 2131820726;
	public static final int com_lenovo_lsf_address_gps = 2131820727;
	public static final int com_lenovo_lsf_address_locating = 2131820728;
	public static final int com_lenovo_lsf_address_title = 2131820729;
	public static final int com_lenovo_lsf_app_copyright = 2131820732;
	public static final int com_lenovo_lsf_bind_email = 2131820737;
	public static final int com_lenovo_lsf_bind_phone = 2131820738;

	public static final int com_lenovo_lsf_binding_account_name_google = 2131820741;

	public static final int com_lenovo_lsf_binding_account_name_sina = 2131820743;

	public static final int com_lenovo_lsf_change_string_changepassword = 2131820748;

	public static final int com_lenovo_lsf_change_string_completed = 2131820749;

	public static final int com_lenovo_lsf_change_string_confirm = 2131820750;

	public static final int com_lenovo_lsf_change_string_newpassword = 2131820752;

	public static final int com_lenovo_lsf_change_string_oldpassword = 2131820753;

	public static final int com_lenovo_lsf_email_login = 2131820775;

	public static final int com_lenovo_lsf_email_send_prefix = 2131820776;

	public static final int com_lenovo_lsf_findpwd_title = 2131820876;

	public static final int com_lenovo_lsf_idauth_auth_phone = 2131820888;

	public static final int com_lenovo_lsf_info_modify = 2131820898;

	public static final int com_lenovo_lsf_lenovo_avatar_gallery = 2131820923;

	public static final int com_lenovo_lsf_lenovo_gender = 2131820925;

	public static final int com_lenovo_lsf_lenovo_name = 2131820926;

	public static final int com_lenovo_lsf_lenovouser_register_sendfailure = 2131820962;

	public static final int com_lenovo_lsf_login_string_registration = 2131821025;

	public static final int com_lenovo_lsf_modify_verify_rightnow = 2131821047;

	public static final int com_lenovo_lsf_modify_verifycode_phone = 2131821049;

	public static final int com_lenovo_lsf_myaccount_string_currentaccount = 2131821052;

	public static final int com_lenovo_lsf_myaccount_string_myaccount = 2131821054;

	public static final int com_lenovo_lsf_network_content = 2131821060;

	public static final int com_lenovo_lsf_new_email_number = 2131821061;

	public static final int com_lenovo_lsf_new_phone_number = 2131821062;

	public static final int com_lenovo_lsf_newphone_confirm_text = 2131821064;

	public static final int com_lenovo_lsf_phone_login_authen_code = 2131821087;

	public static final int com_lenovo_lsf_registersuccess_string_resend = 2131821139;

	public static final int com_lenovo_lsf_sign_up = 2131821148;

	public static final int com_lenovo_lsf_string_associated_phone_description = 2131821166;

	public static final int com_lenovo_lsf_string_associated_phone_description1 = 2131821167;

	public static final int com_lenovo_lsf_string_associated_phone_function_description = 2131821168;

	public static final int com_lenovo_lsf_string_associated_phone_number = 2131821170;

	public static final int com_lenovo_lsf_string_bind_failure = 2131821174;

	public static final int com_lenovo_lsf_string_change_account_last_step_please_input_password = 2131821189;

	public static final int com_lenovo_lsf_string_change_personal_information = 2131821191;

	public static final int com_lenovo_lsf_string_country_code_us = 2131821193;

	public static final int com_lenovo_lsf_string_current_phone_number = 2131821196;

	public static final int com_lenovo_lsf_string_empty_phone_number = 2131821202;

	public static final int com_lenovo_lsf_string_failed_get_captcha = 2131821205;

	public static final int com_lenovo_lsf_string_has_band_safemail = 2131821217;

	public static final int com_lenovo_lsf_string_login_success = 2131821227;

	public static final int com_lenovo_lsf_string_month = 2131821229;

	/**
	 * This field is 2131821231. It is distinct from com_lenovo_lsf_my_account (2131821051),
	 * myaccount_string_myaccount (2131821054) and string_my_account_with_title (2131821232), which
	 * all carry similar names.
	 */
	public static final int com_lenovo_lsf_string_my_account = 2131821231;

	public static final int com_lenovo_lsf_string_no_net_work = 2131821235;

	public static final int com_lenovo_lsf_string_phone_sms_code = 2131821242;

	public static final int com_lenovo_lsf_string_phone_voice_code = 2131821243;

	public static final int com_lenovo_lsf_string_please_input_catcha = 2131821244;

	public static final int com_lenovo_lsf_string_please_input_lost_password_account = 2131821245;

	public static final int com_lenovo_lsf_string_please_input_phone_number = 2131821248;

	public static final int com_lenovo_lsf_string_regist_sucess_and_login_with_point = 2131821252;

	public static final int com_lenovo_lsf_string_registed_send = 2131821254;

	public static final int com_lenovo_lsf_string_registed_tips = 2131821255;

	public static final int com_lenovo_lsf_string_resend = 2131821258;

	public static final int com_lenovo_lsf_string_select_valid_date = 2131821260;

	public static final int com_lenovo_lsf_string_send_sms_authen_code = 2131821262;

	public static final int com_lenovo_lsf_string_send_verify_email = 2131821263;

	public static final int com_lenovo_lsf_string_setting_new_password_is = 2131821275;

	/**
	 * This value is lower than the field above: 2131821269 comes after 2131821275. In text order
	 * set_safemail sorts before setting, so the set_safemail fields 2131821267 to 2131821272 rank
	 * before setting_new_password_is. This pair is the one place where the run does not rise.
	 */
	public static final int com_lenovo_lsf_string_set_safemail_description1 = 2131821269;

	public static final int com_lenovo_lsf_string_set_safemail_input_mail_hint = 2131821270;

	public static final int com_lenovo_lsf_string_title_regist_by_phone = 2131821279;

	public static final int com_lenovo_lsf_string_voice_code_subtitle = 2131821288;

	public static final int com_lenovo_lsf_thirdbind_bind_wechat = 2131821306;

	public static final int com_lenovo_lsf_thirdbind_sub_phone = 2131821312;

	public static final int com_lenovo_lsf_tobindtips_qq = 2131821325;

	public static final int com_lenovo_lsf_unbind = 2131821328;

	public static final int com_lenovo_lsf_unbind_cancel = 2131821329;

	public static final int com_lenovo_lsf_unbind_confirm = 2131821330;

	public static final int com_lenovo_lsf_unbind_failed = 2131821334;

	public static final int com_lenovo_lsf_unbind_success = 2131821335;

	public static final int com_lenovo_lsf_unbindaccount_title = 2131821336;

	public static final int com_lenovo_lsf_update = 2131821340;

	/**
	 * verifycode1 and verifycode1_detail are 2131821349 and 2131821350, the verifycode2 pair in a
	 * later run is 2131821351 and 2131821352, and the verifycode3 pair is 2131821353 and
	 * 2131821354. In all three pairs the _detail value is its partner plus one. Plain verifycode
	 * (2131821348) and verifycode_common (2131821355) bracket the six.
	 */
	public static final int com_lenovo_lsf_verifycode1 = 2131821349;

	public static final int com_lenovo_lsf_verifycode1_detail = 2131821350;

	public static final int com_lenovo_lsf_verifycode3 = 2131821353;

	public static final int com_lenovo_lsf_verifycode3_detail = 2131821354;

	public static final int com_lenovo_lsf_verifylink = 2131821358;

	public static final int com_lenovo_lsf_verifylink_login = 2131821359;

	/**
	 * webview_error_text1 to text4 take 2131821363 to 2131821366, with text3 declared in a later
	 * run. refresh follows at 2131821367, and the two ssl fields take 2131821368 and 2131821369.
	 */
	public static final int com_lenovo_lsf_webview_error_text1 = 2131821363;

	public static final int com_lenovo_lsf_webview_error_text2 = 2131821364;

	public static final int com_lenovo_lsf_webview_error_text4 = 2131821366;

	public static final int com_lenovo_lsf_webview_refresh = 2131821367;
	/**
	 * Another rising run begins here at 2131820733 and continues without a drop to
	 * com_lenovo_lsft_string_my_account_unset at 2131821370. Its values interleave with those of
	 * the other runs instead of following on from them.
	 */
	public static final int com_lenovo_lsf_app_copyright_bottom = 2131820733;
	public static final int com_lenovo_lsf_auto_oneKeyLogin_application_no_permissions = 2131820734;
	public static final int com_lenovo_lsf_auto_oneKeyLogin_times_more_than_limit = 2131820735;

	public static final int com_lenovo_lsf_binding_account_name_qq = 2131820742;

	public static final int com_lenovo_lsf_binding_string_account = 2131820746;
	public static final int com_lenovo_lsf_check_password_repeat = 2131820755;
	public static final int com_lenovo_lsf_check_password_rules = 2131820756;
	public static final int com_lenovo_lsf_check_password_space_first_last = 2131820757;
	public static final int com_lenovo_lsf_check_password_special = 2131820758;
	public static final int com_lenovo_lsf_check_text_provicy = 2131820759;
	public static final int com_lenovo_lsf_choose_location_title = 2131820760;
	public static final int com_lenovo_lsf_commit_login = 2131820761;
	public static final int com_lenovo_lsf_common_msg_recode = 2131820763;
	public static final int com_lenovo_lsf_common_save_success = 2131820768;
	public static final int com_lenovo_lsf_country_area = 2131820769;
	public static final int com_lenovo_lsf_country_area_text = 2131820770;
	public static final int com_lenovo_lsf_deputy_unset = 2131820772;
	public static final int com_lenovo_lsf_dialog_title_tip = 2131820774;
	public static final int com_lenovo_lsf_error_empty_phone = 2131820782;
	public static final int com_lenovo_lsf_error_pwd_format = 2131820788;
	public static final int com_lenovo_lsf_error_regist_default = 2131820789;
	public static final int com_lenovo_lsf_get_email_verifycode = 2131820882;
	public static final int com_lenovo_lsf_get_phone_verifycode = 2131820883;
	public static final int com_lenovo_lsf_get_third_token_fail = 2131820884;
	public static final int com_lenovo_lsf_i_know = 2131820885;
	public static final int com_lenovo_lsf_idauth_auth_mail = 2131820887;
	public static final int com_lenovo_lsf_idauth_subtitle_tip = 2131820891;
	public static final int com_lenovo_lsf_info_auth = 2131820893;
	public static final int com_lenovo_lsf_info_change_pwd = 2131820894;
	public static final int com_lenovo_lsf_info_guard = 2131820895;
	public static final int com_lenovo_lsf_info_guard_highlight = 2131820896;
	public static final int com_lenovo_lsf_info_guard_subtitle = 2131820897;
	public static final int com_lenovo_lsf_info_profile = 2131820899;
	public static final int com_lenovo_lsf_info_rate_normal = 2131820900;
	public static final int com_lenovo_lsf_info_rate_normal_tip = 2131820901;
	public static final int com_lenovo_lsf_info_rate_strong = 2131820902;
	public static final int com_lenovo_lsf_info_rate_strong_tip = 2131820903;
	public static final int com_lenovo_lsf_info_rate_weak = 2131820904;
	public static final int com_lenovo_lsf_info_rate_weak_tip = 2131820905;
	public static final int com_lenovo_lsf_info_safemail = 2131820907;
	public static final int com_lenovo_lsf_info_safephone = 2131820908;
	public static final int com_lenovo_lsf_info_saferate = 2131820909;
	public static final int com_lenovo_lsf_info_title = 2131820912;
	public static final int com_lenovo_lsf_info_unbind = 2131820913;
	public static final int com_lenovo_lsf_init_countdown_text = 2131820914;
	public static final int com_lenovo_lsf_input_email = 2131820915;
	public static final int com_lenovo_lsf_input_imgcode = 2131820916;
	public static final int com_lenovo_lsf_input_password = 2131820917;
	public static final int com_lenovo_lsf_lenovo_alias = 2131820920;
	public static final int com_lenovo_lsf_lenovo_avatar = 2131820921;
	public static final int com_lenovo_lsf_lenovo_avatar_camera = 2131820922;
	public static final int com_lenovo_lsf_lenovouser_app_name = 2131820928;

	public static final int com_lenovo_lsf_lenovouser_email_format_error = 2131820932;
	/**
	 * lenovouser_login_error1 through error7 are declared here. Together with error13 and error21
	 * to error23 in the last block and error8 in the first run, they fill 2131820933 to 2131820948
	 * with no gap.
	 */
	public static final int com_lenovo_lsf_lenovouser_login_error1 = 2131820933;
	public static final int com_lenovo_lsf_lenovouser_login_error10 = 2131820934;
	public static final int com_lenovo_lsf_lenovouser_login_error11 = 2131820935;
	public static final int com_lenovo_lsf_lenovouser_login_error12 = 2131820936;
	public static final int com_lenovo_lsf_lenovouser_login_error2 = 2131820938;
	public static final int com_lenovo_lsf_lenovouser_login_error20 = 2131820939;
	public static final int com_lenovo_lsf_lenovouser_login_error3 = 2131820943;
	public static final int com_lenovo_lsf_lenovouser_login_error4 = 2131820944;
	public static final int com_lenovo_lsf_lenovouser_login_error5 = 2131820945;
	public static final int com_lenovo_lsf_lenovouser_login_error6 = 2131820946;
	public static final int com_lenovo_lsf_lenovouser_login_error7 = 2131820947;
	public static final int com_lenovo_lsf_lenovouser_login_resends = 2131820951;
	public static final int com_lenovo_lsf_lenovouser_login_resendst = 2131820952;
	public static final int com_lenovo_lsf_lenovouser_login_resendst1 = 2131820953;
	public static final int com_lenovo_lsf_lenovouser_onekey_error_titlt = 2131820955;
	public static final int com_lenovo_lsf_lenovouser_onekey_imeiinvalid = 2131820956;
	public static final int com_lenovo_lsf_lenovouser_phonenumber_format_error = 2131820957;
	public static final int com_lenovo_lsf_lenovouser_register_error1 = 2131820958;
	public static final int com_lenovo_lsf_lenovouser_register_error3 = 2131820959;
	public static final int com_lenovo_lsf_lenovouser_register_error5 = 2131820960;
	public static final int com_lenovo_lsf_lenovouser_register_error6 = 2131820961;
	public static final int com_lenovo_lsf_login_country_city = 2131820987;
	public static final int com_lenovo_lsf_login_get_smscode = 2131821008;

	public static final int com_lenovo_lsf_login_lenovo = 2131821009;
	public static final int com_lenovo_lsf_login_mail = 2131821010;
	public static final int com_lenovo_lsf_login_mail_hint_input = 2131821011;
	public static final int com_lenovo_lsf_login_num_msg_error = 2131821013;
	public static final int com_lenovo_lsf_login_psw = 2131821017;
	public static final int com_lenovo_lsf_login_regist_tips = 2131821019;

	public static final int com_lenovo_lsf_loginpage_privcay = 2131821027;
	public static final int com_lenovo_lsf_mail_input = 2131821030;
	public static final int com_lenovo_lsf_modify_account_text = 2131821032;
	public static final int com_lenovo_lsf_modify_mail_title = 2131821034;
	public static final int com_lenovo_lsf_modify_password_change_tip = 2131821039;
	public static final int com_lenovo_lsf_modify_password_text = 2131821042;
	public static final int com_lenovo_lsf_modify_password_title = 2131821043;
	public static final int com_lenovo_lsf_modify_phone_subtitle = 2131821044;
	public static final int com_lenovo_lsf_modify_phone_title = 2131821045;
	public static final int com_lenovo_lsf_modify_verifycode_mail = 2131821048;
	public static final int com_lenovo_lsf_myaccount_string_logout = 2131821053;
	public static final int com_lenovo_lsf_network_blocked = 2131821055;
	public static final int com_lenovo_lsf_network_check = 2131821056;
	public static final int com_lenovo_lsf_network_check_agree_continue = 2131821057;
	public static final int com_lenovo_lsf_network_check_exit = 2131821058;
	public static final int com_lenovo_lsf_network_checkdialog_title_tip = 2131821059;
	public static final int com_lenovo_lsf_newemail_confirm_text = 2131821063;
	public static final int com_lenovo_lsf_normal_login = 2131821073;
	public static final int com_lenovo_lsf_notification = 2131821074;
	public static final int com_lenovo_lsf_notification_content = 2131821075;
	public static final int com_lenovo_lsf_notification_msg = 2131821076;
	public static final int com_lenovo_lsf_notification_set_pwd = 2131821077;
	public static final int com_lenovo_lsf_onekey_airplanemode = 2131821078;
	public static final int com_lenovo_lsf_onekey_authenticating = 2131821079;
	public static final int com_lenovo_lsf_onekey_authorizing = 2131821080;
	public static final int com_lenovo_lsf_password_not_null = 2131821083;
	public static final int com_lenovo_lsf_period = 2131821084;
	/**
	 * error3 (2131821091) and error9 (2131821097) complete the psauthen_error sequence that starts
	 * in the first run.
	 */
	public static final int com_lenovo_lsf_psauthen_error3 = 2131821091;
	public static final int com_lenovo_lsf_psauthen_error9 = 2131821097;
	public static final int com_lenovo_lsf_qq_login = 2131821100;
	public static final int com_lenovo_lsf_qr_scanner_hint_1 = 2131821103;
	public static final int com_lenovo_lsf_qr_scanner_hint_2 = 2131821104;
	public static final int com_lenovo_lsf_realname_already = 2131821109;
	public static final int com_lenovo_lsf_realname_authorizing = 2131821115;

	public static final int com_lenovo_lsf_regist_by_email = 2131821123;
	public static final int com_lenovo_lsf_regist_by_phone = 2131821124;
	public static final int com_lenovo_lsf_regist_lenovo_account = 2131821125;
	public static final int com_lenovo_lsf_regist_read_access = 2131821126;
	public static final int com_lenovo_lsf_regist_rightnow = 2131821127;

	public static final int com_lenovo_lsf_register_string_accounthint = 2131821132;
	public static final int com_lenovo_lsf_register_time_out = 2131821138;
	public static final int com_lenovo_lsf_service_syncit = 2131821142;
	public static final int com_lenovo_lsf_setting_password = 2131821147;
	public static final int com_lenovo_lsf_sina_login = 2131821150;
	public static final int com_lenovo_lsf_string_account_is_empty = 2131821158;
	public static final int com_lenovo_lsf_string_account_is_transferring = 2131821159;
	public static final int com_lenovo_lsf_string_account_no_match_pattern = 2131821160;
	public static final int com_lenovo_lsf_string_account_setting_about = 2131821162;
	public static final int com_lenovo_lsf_string_account_setting_account = 2131821163;
	public static final int com_lenovo_lsf_string_account_setting_password = 2131821165;
	public static final int com_lenovo_lsf_string_associated_phone_input_phone_number_hint = 2131821169;
	public static final int com_lenovo_lsf_string_associated_phone_tips = 2131821171;
	public static final int com_lenovo_lsf_string_captcha_checking = 2131821176;
	public static final int com_lenovo_lsf_string_captcha_email_has_sent_to_your_mailbox = 2131821177;
	public static final int com_lenovo_lsf_string_captcha_has_send_to_your_mailbox = 2131821178;

	public static final int com_lenovo_lsf_string_captcha_is_empty = 2131821180;

	public static final int com_lenovo_lsf_string_change_account_last_step_function_description = 2131821188;
	public static final int com_lenovo_lsf_string_change_account_success = 2131821190;
	public static final int com_lenovo_lsf_string_country_code = 2131821192;
	public static final int com_lenovo_lsf_string_current_account = 2131821194;
	public static final int com_lenovo_lsf_string_current_registed_phone_number = 2131821197;
	public static final int com_lenovo_lsf_string_current_version = 2131821198;
	public static final int com_lenovo_lsf_string_email_patter_is_wrong = 2131821201;
	public static final int com_lenovo_lsf_string_facebook = 2131821204;
	public static final int com_lenovo_lsf_string_get_back_password_failed = 2131821208;
	public static final int com_lenovo_lsf_string_get_smscode = 2131821209;
	public static final int com_lenovo_lsf_string_getting = 2131821210;
	public static final int com_lenovo_lsf_string_getting_captcha_with_point = 2131821212;
	public static final int com_lenovo_lsf_string_has_already_set_safemail = 2131821215;

	public static final int com_lenovo_lsf_string_invalid_account = 2131821218;
	public static final int com_lenovo_lsf_string_invalid_param_request = 2131821219;
	public static final int com_lenovo_lsf_string_invalid_username = 2131821220;
	public static final int com_lenovo_lsf_string_login_provicy_tip = 2131821226;
	public static final int com_lenovo_lsf_string_modifying_password = 2131821228;
	public static final int com_lenovo_lsf_string_msg_of_captcha_send_to_your_phone = 2131821230;
	public static final int com_lenovo_lsf_string_no_account = 2131821234;
	public static final int com_lenovo_lsf_string_offical_website = 2131821236;
	public static final int com_lenovo_lsf_string_ok_and_login = 2131821237;
	public static final int com_lenovo_lsf_string_password_hint_text = 2131821238;
	public static final int com_lenovo_lsf_string_password_is_empty = 2131821240;
	public static final int com_lenovo_lsf_string_password_pattern_is_wrong = 2131821241;
	public static final int com_lenovo_lsf_string_please_input_new_email = 2131821246;
	public static final int com_lenovo_lsf_string_please_input_new_phone_number = 2131821247;
	public static final int com_lenovo_lsf_string_please_input_your_new_phone_number = 2131821249;

	public static final int com_lenovo_lsf_string_repeated_request_failed = 2131821257;
	public static final int com_lenovo_lsf_string_sending_captch = 2131821265;
	public static final int com_lenovo_lsf_string_set_safemail = 2131821267;
	public static final int com_lenovo_lsf_string_set_safemail_description = 2131821268;
	public static final int com_lenovo_lsf_string_set_safemail_tips = 2131821272;
	public static final int com_lenovo_lsf_string_sina_webo = 2131821277;
	public static final int com_lenovo_lsf_string_title_regist_by_mail = 2131821278;
	public static final int com_lenovo_lsf_string_user_not_exist = 2131821282;
	public static final int com_lenovo_lsf_string_username_has_exist = 2131821284;
	public static final int com_lenovo_lsf_sure_password = 2131821295;
	public static final int com_lenovo_lsf_third_bind = 2131821298;
	public static final int com_lenovo_lsf_third_token_time_out = 2131821299;
	public static final int com_lenovo_lsf_third_unbind = 2131821300;
	public static final int com_lenovo_lsf_thirdbind_bind = 2131821302;
	public static final int com_lenovo_lsf_thirdbind_bind_qq = 2131821303;
	public static final int com_lenovo_lsf_thirdbind_bind_sina = 2131821305;
	public static final int com_lenovo_lsf_thirdbind_had_bind = 2131821308;
	public static final int com_lenovo_lsf_thirdbind_registed = 2131821310;
	public static final int com_lenovo_lsf_thirdbind_sub_mail = 2131821311;
	public static final int com_lenovo_lsf_thirdbind_subtitle = 2131821313;
	public static final int com_lenovo_lsf_thirdbind_title = 2131821314;
	public static final int com_lenovo_lsf_title_bindthird_qq = 2131821320;
	public static final int com_lenovo_lsf_title_bindthird_sina = 2131821321;

	public static final int com_lenovo_lsf_vb_center = 2131821342;
	public static final int com_lenovo_lsf_verify1 = 2131821344;
	public static final int com_lenovo_lsf_verify2 = 2131821345;
	public static final int com_lenovo_lsf_verify_lenovo_email = 2131821346;
	public static final int com_lenovo_lsf_verify_lenovo_email_tips = 2131821347;
	/**
	 * verifycode (2131821348) sits one below verifycode1 (2131821349) in the first run. verify2
	 * above, at 2131821345, has no fixed relation in value to verifycode2 just below, at
	 * 2131821351.
	 */
	public static final int com_lenovo_lsf_verifycode = 2131821348;
	public static final int com_lenovo_lsf_verifycode2 = 2131821351;
	public static final int com_lenovo_lsf_verifycode2_detail = 2131821352;
	public static final int com_lenovo_lsf_webview_error_text3 = 2131821365;
	public static final int com_lenovo_lsf_webview_ssl_continue = 2131821368;
	public static final int com_lenovo_lsf_webview_ssl_invalid = 2131821369;
	/**
	 * This is the last field of the run. At 2131821370 it is one below
	 * com_lenvo_lsf_string_current_email at the end of the first run.
	 */
	public static final int com_lenovo_lsft_string_my_account_unset = 2131821370;

	/**
	 * The final run rises from 2131820706 here to 2131821372. It supplies values the first run
	 * skips, such as 2131820706, 2131820707 and 2131820709, which fall between binding_description
	 * (2131820705) and binding_progress_description (2131820710).
	 */
	public static final int com_lenovo_lsf_account_binding_error = 2131820706;
	public static final int com_lenovo_lsf_account_binding_exists_account_description = 2131820707;
	public static final int com_lenovo_lsf_account_binding_password = 2131820709;
	public static final int com_lenovo_lsf_active_string_verifycode_sms_union = 2131820722;
	public static final int com_lenovo_lsf_activing_success = 2131820724;
	public static final int com_lenovo_lsf_alias_not_null = 2131820730;
	public static final int com_lenovo_lsf_alias_used = 2131820731;
	public static final int com_lenovo_lsf_bind_third = 2131820739;
	public static final int com_lenovo_lsf_erro_password = 2131820778;
	public static final int com_lenovo_lsf_error_email_format = 2131820781;
	public static final int com_lenovo_lsf_error_hadbind = 2131820784;
	public static final int com_lenovo_lsf_error_phone_detail = 2131820787;
	public static final int com_lenovo_lsf_feed_commit = 2131820865;
	public static final int com_lenovo_lsf_feed_has_commit = 2131820866;
	public static final int com_lenovo_lsf_feedback = 2131820867;
	public static final int com_lenovo_lsf_feedback_not_null = 2131820868;
	public static final int com_lenovo_lsf_feedback_title = 2131820869;
	public static final int com_lenovo_lsf_findpwd_pwd_hint = 2131820872;
	public static final int com_lenovo_lsf_findpwd_subtitle = 2131820873;
	public static final int com_lenovo_lsf_findpwd_subtitle2 = 2131820874;
	public static final int com_lenovo_lsf_findpwd_subtitle3 = 2131820875;
	public static final int com_lenovo_lsf_idauth_title = 2131820892;
	public static final int com_lenovo_lsf_lenovouser_btn_cancel = 2131820929;
	public static final int com_lenovo_lsf_lenovouser_btn_ok = 2131820930;
	public static final int com_lenovo_lsf_lenovouser_btn_retry = 2131820931;
	/**
	 * error13 takes 2131820937, the slot between error12 (2131820936) and error2 (2131820938).
	 */
	public static final int com_lenovo_lsf_lenovouser_login_error13 = 2131820937;
	public static final int com_lenovo_lsf_lenovouser_login_error21 = 2131820940;
	public static final int com_lenovo_lsf_lenovouser_login_error22 = 2131820941;
	public static final int com_lenovo_lsf_lenovouser_login_error23 = 2131820942;
	public static final int com_lenovo_lsf_login_common_msg_code = 2131820982;
	public static final int com_lenovo_lsf_login_common_msgtip = 2131820985;
	public static final int com_lenovo_lsf_login_entrance_onekey_authentication_tips = 2131820992;
	public static final int com_lenovo_lsf_login_entrance_onekey_authentication_title = 2131820993;
	public static final int com_lenovo_lsf_login_entrance_onekey_logining_title = 2131820997;
	public static final int com_lenovo_lsf_logout_forgetpassword = 2131821029;
	public static final int com_lenovo_lsf_my_account = 2131821051;
	public static final int com_lenovo_lsf_realname_title = 2131821120;
	public static final int com_lenovo_lsf_regist_used = 2131821130;
	public static final int com_lenovo_lsf_set_mail_title = 2131821144;
	public static final int com_lenovo_lsf_set_phone_title = 2131821146;
	public static final int com_lenovo_lsf_sso_sina_auth_cancel = 2131821154;
	public static final int com_lenovo_lsf_sso_sina_auth_error = 2131821155;
	public static final int com_lenovo_lsf_string_account_hint = 2131821157;
	public static final int com_lenovo_lsf_string_account_pattern_is_wrong = 2131821161;
	public static final int com_lenovo_lsf_string_account_setting_other = 2131821164;
	public static final int com_lenovo_lsf_string_bind_account = 2131821173;
	public static final int com_lenovo_lsf_string_captcha_has_sent_to_your_new_phone = 2131821179;
	public static final int com_lenovo_lsf_string_captcha_message_has_sent_to_your_phone = 2131821181;
	public static final int com_lenovo_lsf_string_captcha_pattern_is_wrong = 2131821182;
	public static final int com_lenovo_lsf_string_captcha_pattern_is_wrong2 = 2131821183;
	public static final int com_lenovo_lsf_string_captcha_tips = 2131821184;
	public static final int com_lenovo_lsf_string_change_account = 2131821186;
	public static final int com_lenovo_lsf_string_change_account_function_description = 2131821187;
	/**
	 * This field is 2131821195, while com_lenvo_lsf_string_current_email holds 2131821371. They
	 * are two separate constants with nearly matching names.
	 */
	public static final int com_lenovo_lsf_string_current_email = 2131821195;
	public static final int com_lenovo_lsf_string_email_is_empty = 2131821200;
	public static final int com_lenovo_lsf_string_failed_get_imgcode = 2131821206;
	public static final int com_lenovo_lsf_string_getting_captcha = 2131821211;
	public static final int com_lenovo_lsf_string_getting_failure = 2131821213;
	public static final int com_lenovo_lsf_string_google = 2131821214;
	public static final int com_lenovo_lsf_string_is_setting = 2131821223;
	public static final int com_lenovo_lsf_string_my_account_with_title = 2131821232;
	public static final int com_lenovo_lsf_string_password_hint_text1 = 2131821239;
	public static final int com_lenovo_lsf_string_qq = 2131821250;
	public static final int com_lenovo_lsf_string_registed_done = 2131821253;
	public static final int com_lenovo_lsf_string_registed_title = 2131821256;
	public static final int com_lenovo_lsf_string_same_password = 2131821259;
	public static final int com_lenovo_lsf_string_send_again = 2131821261;
	public static final int com_lenovo_lsf_string_send_verify_message = 2131821264;
	public static final int com_lenovo_lsf_string_set_password_for_your_lenovo_account = 2131821266;
	public static final int com_lenovo_lsf_string_set_safemail_ok = 2131821271;
	public static final int com_lenovo_lsf_string_set_your_new_password = 2131821273;
	public static final int com_lenovo_lsf_string_set_your_password_for_security = 2131821274;
	public static final int com_lenovo_lsf_string_use_email_registe = 2131821281;
	public static final int com_lenovo_lsf_string_voice_code_fail_msg = 2131821286;
	public static final int com_lenovo_lsf_string_voice_code_msg = 2131821287;
	public static final int com_lenovo_lsf_string_voice_code_title = 2131821289;
	public static final int com_lenovo_lsf_string_wrong_captcha = 2131821290;
	public static final int com_lenovo_lsf_string_wrong_password = 2131821291;
	public static final int com_lenovo_lsf_string_wrong_tgt = 2131821292;
	public static final int com_lenovo_lsf_string_wrong_verify_code = 2131821293;
	public static final int com_lenovo_lsf_third_apps = 2131821297;
	public static final int com_lenovo_lsf_thirdbind_bind_reg = 2131821304;
	public static final int com_lenovo_lsf_thirdbind_change_account = 2131821307;
	public static final int com_lenovo_lsf_thirdbind_phone_email = 2131821309;
	public static final int com_lenovo_lsf_thirdbind_unregisted = 2131821315;
	public static final int com_lenovo_lsf_tip_input_phone = 2131821316;
	public static final int com_lenovo_lsf_title_about = 2131821317;
	public static final int com_lenovo_lsf_title_account_info = 2131821318;
	public static final int com_lenovo_lsf_title_account_setting = 2131821319;
	public static final int com_lenovo_lsf_title_regist = 2131821322;
	public static final int com_lenovo_lsf_title_update_account_name = 2131821323;
	public static final int com_lenovo_lsf_tobindtips_sina = 2131821326;
	public static final int com_lenovo_lsf_ui_name = 2131821327;
	public static final int com_lenovo_lsf_unbind_content_mail = 2131821331;
	public static final int com_lenovo_lsf_unbind_content_phone = 2131821332;
	public static final int com_lenovo_lsf_unbind_doing = 2131821333;
	public static final int com_lenovo_lsf_unbindtips_qq = 2131821337;
	public static final int com_lenovo_lsf_unbindtips_sina = 2131821338;
	public static final int com_lenovo_lsf_unrealname = 2131821339;
	public static final int com_lenovo_lsf_username_not_null = 2131821341;
	public static final int com_lenovo_lsf_verify = 2131821343;
	public static final int com_lenovo_lsf_verifycode_common = 2131821355;
	public static final int com_lenovo_lsf_verifycode_sended_to_email = 2131821356;
	public static final int com_lenovo_lsf_verifycode_sended_to_phone = 2131821357;
	public static final int com_lenovo_lsf_weblogin = 2131821360;
	public static final int com_lenovo_lsf_weblogin_cancel = 2131821361;
	public static final int com_lenovo_lsf_weblogin_confirm = 2131821362;
	/**
	 * The last declared field holds 2131821372. com_lenovo_lsf_string_please_input_new_email,
	 * whose name differs only in a few letters, holds 2131821246. Both exist side by side, so keep
	 * each caller on the exact name it uses.
	 */
	public static final int com_lenvo_lsf_string_please_input_new_email = 2131821372;

	/**
	 * The constructor is private and empty so that no instance can be created. Nothing in the
	 * class needs an object, since every member is static.
	 */
	private R$string() {
	}
}
