/*
 * Builds the top action bar from an inflated layout and routes its taps to listeners that the host
 * sets later. The energy label and the energy icon both forward to one energy listener. The points
 * button creates a popup menu on first use and hands it the bar's shared clickListener. That
 * handler records an event for new-chat and history taps, dispatches by view id to the skill,
 * new-chat or history listener, then dismisses the popup and tells the speech manager to stop
 * automatic listening. setEnergy switches the label between a login prompt and a numeric count.
 */
package com.lenovo.menu_assistant.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.biz.AsrNluManager;
import com.lenovo.menu_assistant.biz.LenovoIDSdkBiz;
import com.lenovo.oaid.AvatarHelper;
import com.lenovo.oaid.EventData;

import androidx.core.content.res.ResourcesCompat;
import unnamed.PointsMenuPopup;

public class MainActionBar extends FrameLayout {
    public final String skillRedPointKey = "SP_KEY_SKILL_RED_POINT_SHOWN";

    public ImageView settingIcon;
    public View dividerView;
    public TextView energyText;
    public ImageView energyIcon;
    public ImageView callButton;
    public ImageView pointsButton;
    public PointsMenuPopup pointsMenu;
    public ImageView redPointView;

    public OnClickListener settingClickListener;
    public OnClickListener energyClickListener;

    public OnClickListener callClickListener;

    /**
     * Shared handler for the popup menu's items, passed to PointsMenuPopup on first open. Any id,
     * matched by a case or not, still reaches the dismiss and auto-listen steps after the switch.
     */
    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.skill_panel_btn:
                    if (skillClickListener != null) {
                        skillClickListener.onClick(v);
                    }
                    break;
                case R.id.main_create_chat:
                    AvatarHelper.trackEvent("User_click"
                            , "Chat_new"
                            , EventData.Param.clickButton());
                    if (newCreateChatListener != null) {
                        newCreateChatListener.onClick(v);
                    }
                    // Starting a new chat also ends the speech manager's current session, after
                    // the host listener has run.
                    AsrNluManager.INIT.endCurrentModSession();
                    break;
                case R.id.main_chat_history:
                    AvatarHelper.trackEvent("User_click"
                            , "Chat_log"
                            , EventData.Param.clickButton());
                    if (chatHistoryListener != null) {
                        chatHistoryListener.onClick(v);
                    }
                    break;
            }
            // pointsMenu is assigned only by the points button, so it is null here only if this
            // handler runs before that button was ever tapped.
            if (pointsMenu != null) {
                pointsMenu.dismissMenu();
            }
            AsrNluManager.INIT.forbiddenAutoChatListen();
        }
    };

    /**
     * These are read only when a popup item is tapped, so they can be set or replaced at any time
     * after construction.
     */
    public OnClickListener newCreateChatListener;
    public OnClickListener chatHistoryListener;
    public OnClickListener skillClickListener;

    /**
     * Both constructors inflate the layout right away, so the child views exist as soon as the bar
     * is created from XML.
     */
    public MainActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MainActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void initViews() {
        // attachToRoot is true, so the layout becomes this FrameLayout's own children and the
        // findViewById calls below search them.
        LayoutInflater.from(getContext()).inflate(R.layout.menu_assistant_action_bar, this, true);

        energyText = findViewById(R.id.energy_text);
        // Logged-out users see the login prompt in the regular font at 14dp. The numeric style is
        // applied only by setEnergy with a value other than -1.
        if (!LenovoIDSdkBiz.INIT.isLogin(getContext())) {
            Typeface fontRegular=ResourcesCompat.getFont(getContext(),R.font.regular);
            energyText.setTypeface(fontRegular);
            energyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14f);
            energyText.setText(R.string.menu_assistant_energy_login);
        }
        energyIcon = findViewById(R.id.energy_icon);

        // Both energy views read energyClickListener at tap time instead of capturing it, so
        // setEnergyClick works even after initViews has run.
        energyText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (energyClickListener != null) {
                    energyClickListener.onClick(v);
                }
            }
        });
        energyIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (energyClickListener != null) {
                    energyClickListener.onClick(v);
                }
            }
        });

        settingIcon = findViewById(R.id.setting_icon);
        dividerView = findViewById(R.id.top_divider);
        pointsButton = findViewById(R.id.points_icon);
        redPointView = findViewById(R.id.red_point);
        callButton = findViewById(R.id.ivCall);
        // The red dot starts hidden, and only setRedPointVisible shows it.
        redPointView.setVisibility(GONE);

        // The matching setters below also bind these listeners, so a listener takes effect whether
        // it is set before or after the views exist.
        if (settingClickListener != null) {
            settingIcon.setOnClickListener(settingClickListener);
        }
        if (callClickListener != null) {
            callButton.setOnClickListener(callClickListener);
        }
        pointsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AvatarHelper.trackEvent("User_click"
                        , "Home_pointsmenu"
                        , EventData.Param.clickButton());
                // The popup is built on the first tap and reused after that. It is anchored to the
                // setting icon, not to the points button.
                if (pointsMenu == null) {
                    pointsMenu = new PointsMenuPopup(getContext(), clickListener);
                }
                pointsMenu.showMenu(settingIcon);
            }
        });
    }

    public void setRedPointVisible(boolean visible) {
        redPointView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Only -1 is treated as logged out. Any other value, including zero or other negatives, is
     * shown as a number: setEnergy(25) shows "25" in the medium font at 16dp.
     */
    public void setEnergy(int curEnergy) {
        // -1: 未登录
        if (curEnergy == -1) {
            if (energyText != null) {
                Typeface fontRegular=ResourcesCompat.getFont(getContext(),R.font.regular);
                energyText.setTypeface(fontRegular);
                energyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14f);
                energyText.setText(R.string.menu_assistant_energy_login);
            }
        } else {
            // Only real counts are stored globally, so a -1 leaves the previously stored value
            // unchanged.
            AsrNluManager.curEnergy = curEnergy;
            if (energyText != null) {
                Typeface fontMedium=ResourcesCompat.getFont(getContext(),R.font.medium);
                energyText.setTypeface(fontMedium);
                energyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16f);
                energyText.setText(curEnergy + "");
            }
        }
    }

    public void setDividerVisible(boolean visible) {
        if (dividerView != null) {
            dividerView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * Stores the listener and binds it at once if the call button exists. Passing null clears the
     * button's click handling.
     */
    public void setCallClickListener(OnClickListener listener) {
        callClickListener = listener;
        if (callButton != null) {
            callButton.setOnClickListener(listener);
        }
    }

    /**
     * The history, energy, new-chat and skill listeners are only stored, because their views read
     * these fields at click time.
     */
    public void setChatHistoryListener(OnClickListener listener) {
        chatHistoryListener = listener;
    }

    public void setEnergyClick(OnClickListener listener) {
        energyClickListener = listener;
    }

    public void setNewCreateChatListener(OnClickListener listener) {
        newCreateChatListener = listener;
    }

    public void setSettingClickListener(OnClickListener listener) {
        settingClickListener = listener;
        if (settingIcon != null) {
            settingIcon.setOnClickListener(listener);
        }
    }

    public void setSkillClickListener(OnClickListener listener) {
        skillClickListener = listener;
    }
}
