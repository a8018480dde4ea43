/*
 * Stand-in for zui.platform.R, the resource table of the ZUI vendor framework (framework-res of ZUI ROMs).
 * That framework is outside code: its resources are not in this build. Each field points at an app resource
 * of the same name (res/values/*_gen.xml, res/layout, res/drawable, res/anim) that plays the framework's part.
 */
package zui.platform;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int dialog_enter = com.lenovo.menu_assistant.R.anim.dialog_enter;
        public static final int dialog_exit = com.lenovo.menu_assistant.R.anim.dialog_exit;
    }

    public static final class attr {
        public static final int actionDialogStyle = com.lenovo.menu_assistant.R.attr.actionDialogStyle;
    }

    public static final class dimen {
        public static final int action_dialog_max_height_zui = com.lenovo.menu_assistant.R.dimen.action_dialog_max_height_zui;
        public static final int action_dialog_max_height_zui_horizontal = com.lenovo.menu_assistant.R.dimen.action_dialog_max_height_zui_horizontal;
        public static final int action_dialog_message_title_width_zui = com.lenovo.menu_assistant.R.dimen.action_dialog_message_title_width_zui;
        public static final int action_dialog_title_min_height_zui = com.lenovo.menu_assistant.R.dimen.action_dialog_title_min_height_zui;
        public static final int center_dialog_max_height_zui = com.lenovo.menu_assistant.R.dimen.center_dialog_max_height_zui;
        public static final int center_dialog_max_height_zui_horizontal = com.lenovo.menu_assistant.R.dimen.center_dialog_max_height_zui_horizontal;
        public static final int center_dialog_width_zui = com.lenovo.menu_assistant.R.dimen.center_dialog_width_zui;
        public static final int modal_dialog_width_height_ratio = com.lenovo.menu_assistant.R.dimen.modal_dialog_width_height_ratio;
        public static final int modal_dialog_width_screenwidth_ratio = com.lenovo.menu_assistant.R.dimen.modal_dialog_width_screenwidth_ratio;
    }

    public static final class drawable {
        public static final int com_lenovo_levoice_tray = com.lenovo.menu_assistant.R.drawable.com_lenovo_levoice_tray;
        public static final int list_divider_horizontal_zui = com.lenovo.menu_assistant.R.drawable.list_divider_horizontal_zui;
        public static final int list_divider_zui = com.lenovo.menu_assistant.R.drawable.list_divider_zui;
        public static final int list_selector_zui = com.lenovo.menu_assistant.R.drawable.list_selector_zui;
    }

    public static final class id {
        public static final int contentPanel = com.lenovo.menu_assistant.R.id.contentPanel;
        public static final int image = com.lenovo.menu_assistant.R.id.image;
        public static final int parentPanel = com.lenovo.menu_assistant.R.id.parentPanel;
        public static final int title = com.lenovo.menu_assistant.R.id.title;
        public static final int toolbar = com.lenovo.menu_assistant.R.id.toolbar;
        public static final int widget_frame = com.lenovo.menu_assistant.R.id.widget_frame;
    }

    public static final class integer {
        public static final int action_dialog_title_max_lines = com.lenovo.menu_assistant.R.integer.action_dialog_title_max_lines;
    }

    public static final class layout {
        public static final int action_dialog = com.lenovo.menu_assistant.R.layout.action_dialog;
        public static final int action_dialog_top_button = com.lenovo.menu_assistant.R.layout.action_dialog_top_button;
        public static final int activity_modal = com.lenovo.menu_assistant.R.layout.activity_modal;
        public static final int appcompat_activity_zui = com.lenovo.menu_assistant.R.layout.appcompat_activity_zui;
        public static final int message_dialog_editor = com.lenovo.menu_assistant.R.layout.message_dialog_editor;
        public static final int preference_appcompat_zui = com.lenovo.menu_assistant.R.layout.preference_appcompat_zui;
        public static final int preference_switch_appcompat_zui = com.lenovo.menu_assistant.R.layout.preference_switch_appcompat_zui;
        public static final int preference_widget_forward = com.lenovo.menu_assistant.R.layout.preference_widget_forward;
        public static final int select_dialog_item_center_alignment = com.lenovo.menu_assistant.R.layout.select_dialog_item_center_alignment;
        public static final int select_dialog_item_option_zui = com.lenovo.menu_assistant.R.layout.select_dialog_item_option_zui;
        public static final int select_dialog_option_zui = com.lenovo.menu_assistant.R.layout.select_dialog_option_zui;
    }

    public static final class string {
        public static final int app_name = com.lenovo.menu_assistant.R.string.app_name;
    }

    public static final class style {
        public static final int Animation_Zui_ModalActivity = com.lenovo.menu_assistant.R.style.Animation_Zui_ModalActivity;
        public static final int TextAppearance_Zui_ActionDialogMessageTitle = com.lenovo.menu_assistant.R.style.TextAppearance_Zui_ActionDialogMessageTitle;
        public static final int Theme_AppCompat_DayNight = com.lenovo.menu_assistant.R.style.Theme_AppCompat_DayNight;
        public static final int Theme_AppCompat_Zui_ModalActivity = com.lenovo.menu_assistant.R.style.Theme_AppCompat_Zui_ModalActivity;
        public static final int Theme_AppCompat_Zui_ModalActivity_Horizontal = com.lenovo.menu_assistant.R.style.Theme_AppCompat_Zui_ModalActivity_Horizontal;
        public static final int Theme_AppCompat_Zui_NoActionBar = com.lenovo.menu_assistant.R.style.Theme_AppCompat_Zui_NoActionBar;
        public static final int Theme_AppCompat_Zui_NoActionBar_Horizontal = com.lenovo.menu_assistant.R.style.Theme_AppCompat_Zui_NoActionBar_Horizontal;
        public static final int Theme_Zui_Horizontal = com.lenovo.menu_assistant.R.style.Theme_Zui_Horizontal;
    }

    public static final class styleable {
        public static final int[] ActionDialog = com.lenovo.menu_assistant.R.styleable.ActionDialog;
        public static final int ActionDialog_android_layout = com.lenovo.menu_assistant.R.styleable.ActionDialog_android_layout;
        public static final int ActionDialog_android_listDivider = com.lenovo.menu_assistant.R.styleable.ActionDialog_android_listDivider;
        public static final int ActionDialog_dialogMinWidthMajor = com.lenovo.menu_assistant.R.styleable.ActionDialog_dialogMinWidthMajor;
        public static final int ActionDialog_listItemLayoutX = com.lenovo.menu_assistant.R.styleable.ActionDialog_listItemLayoutX;
        public static final int ActionDialog_messageTitleTextAppearance = com.lenovo.menu_assistant.R.styleable.ActionDialog_messageTitleTextAppearance;
        public static final int ActionDialog_messageTitleWidth = com.lenovo.menu_assistant.R.styleable.ActionDialog_messageTitleWidth;
        public static final int ActionDialog_topButtonLayout = com.lenovo.menu_assistant.R.styleable.ActionDialog_topButtonLayout;
    }
}
