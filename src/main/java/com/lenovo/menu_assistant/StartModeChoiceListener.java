/*
 * Rewrites the activity's working start-mode summary text each time an item in the start-mode
 * multi-choice dialog is toggled, so the text lists the selected items. The text takes one of
 * three shapes: a fixed literal when nothing is selected, a shared leading literal plus one item
 * plus a trailing character, or the leading literal plus both items joined by a slash. Edits stay
 * in the activity's ttmStartMode field; StartModeConfirmListener persists them and
 * StartModeCancelListener discards them.
 */
package com.lenovo.menu_assistant;

import android.content.DialogInterface;

import com.lenovo.lasf.util.Log;

public class StartModeChoiceListener implements DialogInterface.OnMultiChoiceClickListener {

    public final StartModeClickListener clickListener;

    public StartModeChoiceListener(StartModeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        Log.d("TTMScenesSetting", "onClick: " + which + " checked: " + isChecked);
        // Edits the pending start mode summary text for the toggled item (0: bluetooth/car, 1: wired headset)
        switch (which) {
            // Item 0's own text contains a slash, so the unchecked branch below cannot treat a
            // slash alone as proof that both items are listed.
            case 0:
                if (isChecked) {
                    if (TTMScenesSettingActivity.getTtmStartMode(clickListener.activity).equals("\u5173\u95ed")) {
                        TTMScenesSettingActivity.setTtmStartMode(clickListener.activity, "\u8fde\u63a5\u84dd\u7259\u8033\u673a/\u8f66\u8f7d\u65f6");
                    } else {
                        if (!TTMScenesSettingActivity.getTtmStartMode(clickListener.activity).contains("\u84dd\u7259\u8033\u673a/\u8f66\u8f7d")) {
                            // When item 1 is already listed, the leading literal is stripped and
                            // then put back in front of item 0 and a slash, giving leading
                            // literal, item 0, slash, item 1, trailing character. The contains
                            // check keeps a repeated check event from adding item 0 twice.
                            TTMScenesSettingActivity.setTtmStartMode(clickListener.activity, TTMScenesSettingActivity.getTtmStartMode(clickListener.activity).replaceAll("\u8fde\u63a5", ""));
                            TTMScenesSettingActivity.setTtmStartMode(clickListener.activity, "\u8fde\u63a5\u84dd\u7259\u8033\u673a/\u8f66\u8f7d/" +
                                    TTMScenesSettingActivity.getTtmStartMode(clickListener.activity));
                        }
                    }
                } else {
                    // Unchecking item 0 chooses a removal by the form present: a trailing slash
                    // plus item 0 means it came second, so only that part is cut; item 0 alone
                    // with the trailing character means nothing else is selected, so the
                    // nothing-selected literal is set; otherwise item 0 came first and it is cut
                    // with its following slash.
                    if (TTMScenesSettingActivity.getTtmStartMode(clickListener.activity).contains("/")) {
                        if (TTMScenesSettingActivity.getTtmStartMode(clickListener.activity).contains("/\u84dd\u7259\u8033\u673a/\u8f66\u8f7d\u65f6")) {
                            TTMScenesSettingActivity.setTtmStartMode(clickListener.activity, TTMScenesSettingActivity.getTtmStartMode(clickListener.activity).replaceAll("/\u84dd\u7259\u8033\u673a/\u8f66\u8f7d", ""));
                        } else if (TTMScenesSettingActivity.getTtmStartMode(clickListener.activity).contains("\u84dd\u7259\u8033\u673a/\u8f66\u8f7d\u65f6")) {
                            TTMScenesSettingActivity.setTtmStartMode(clickListener.activity, "\u5173\u95ed");
                        } else {
                            TTMScenesSettingActivity.setTtmStartMode(clickListener.activity, TTMScenesSettingActivity.getTtmStartMode(clickListener.activity).replaceAll("\u84dd\u7259\u8033\u673a/\u8f66\u8f7d/", ""));
                        }
                    } else {
                        TTMScenesSettingActivity.setTtmStartMode(clickListener.activity, "\u5173\u95ed");
                    }
                }
                break;
            // Item 1 follows the same rules as item 0, but its text has no slash, so a slash in
            // the text here does mean both items are listed.
            case 1:
                if (isChecked) {
                    if (TTMScenesSettingActivity.getTtmStartMode(clickListener.activity).equals("\u5173\u95ed")) {
                        TTMScenesSettingActivity.setTtmStartMode(clickListener.activity, "\u8fde\u63a5\u6709\u7ebf\u8033\u673a\u65f6");
                    } else {
                        if (!TTMScenesSettingActivity.getTtmStartMode(clickListener.activity).contains("\u6709\u7ebf\u8033\u673a")) {
                            TTMScenesSettingActivity.setTtmStartMode(clickListener.activity, TTMScenesSettingActivity.getTtmStartMode(clickListener.activity).replaceAll("\u8fde\u63a5", ""));
                            TTMScenesSettingActivity.setTtmStartMode(clickListener.activity, "\u8fde\u63a5\u6709\u7ebf\u8033\u673a/" +
                                    TTMScenesSettingActivity.getTtmStartMode(clickListener.activity));
                        }
                    }
                } else {
                    if (TTMScenesSettingActivity.getTtmStartMode(clickListener.activity).contains("/")) {
                        // Item 1 followed by the trailing character means it came second, so the
                        // slash before it is removed with it; otherwise it came first and is
                        // removed with the slash after it.
                        if (TTMScenesSettingActivity.getTtmStartMode(clickListener.activity).contains("\u6709\u7ebf\u8033\u673a\u65f6")) {
                            TTMScenesSettingActivity.setTtmStartMode(clickListener.activity, TTMScenesSettingActivity.getTtmStartMode(clickListener.activity).replaceAll("/\u6709\u7ebf\u8033\u673a", ""));
                        } else {
                            TTMScenesSettingActivity.setTtmStartMode(clickListener.activity, TTMScenesSettingActivity.getTtmStartMode(clickListener.activity).replaceAll("\u6709\u7ebf\u8033\u673a/", ""));
                        }
                    } else {
                        TTMScenesSettingActivity.setTtmStartMode(clickListener.activity, "\u5173\u95ed");
                    }
                }
                break;
        }
    }

}
