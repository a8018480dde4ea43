/*
 * A ConstraintLayout that inflates a panel of two guidance prompts and two home cards and forwards
 * user actions to a GuideListener. After inflation it loads the prompts. Without the cta_opt_in
 * preference it shows two fixed prompts. With it, it asks UserGuideBiz.INIT for a guide list, and
 * the callback fills the prompts and, when a body exists, sorts the home cards and posts them to a
 * HomeCardBinder. Widget writes go through a main-looper Handler, so they run on the UI thread
 * whichever thread delivers the callback. Tapping the guide container reloads the prompts, and
 * card taps need a login before they reach the listener.
 */
package com.lenovo.menu_assistant.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.activity.LoginActivity;
import com.lenovo.menu_assistant.bean.UserGuideList;
import com.lenovo.menu_assistant.biz.LenovoIDSdkBiz;
import com.lenovo.menu_assistant.biz.UserGuideBiz;
import com.lenovo.oaid.AvatarHelper;
import com.lenovo.oaid.EventData;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.PrefsUtil;
import unnamed.RomUtils;

public class HomeGuideView extends ConstraintLayout {
    public ImageView firstCardIcon;
    public ImageView secondCardIcon;
    public TextView firstCardTitle;
    public TextView secondCardTitle;
    public TextView firstCardDesc;
    public TextView secondCardDesc;
    public ConstraintLayout firstGuideLayout;
    public ConstraintLayout secondGuideLayout;
    public ImageView firstGuideIcon;
    public ImageView secondGuideIcon;
    public TextView firstGuideText;
    public TextView secondGuideText;
    public LinearLayout guideContainer;
    public ImageView badgeIcon;
    public ConstraintLayout firstCardLayout;
    public ConstraintLayout secondCardLayout;
    /**
     * Stays null until setClickListener is called. Every forwarding path checks it, so taps before
     * registration are dropped.
     */
    public GuideListener listener;

    public HomeGuideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HomeGuideView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Static accessors through which HomeCardBinder and the card click listeners reach this view's
     * card widgets and its cta_opt_in state.
     */
    public static TextView getFirstCardDesc(HomeGuideView view) {
        return view.firstCardDesc;
    }

    public static boolean isViewCtaOptedIn(HomeGuideView view) {
        return view.isCtaOptedIn();
    }

    public static ConstraintLayout getFirstCardLayout(HomeGuideView view) {
        return view.firstCardLayout;
    }

    public static ImageView getSecondCardIcon(HomeGuideView view) {
        return view.secondCardIcon;
    }

    public static TextView getSecondCardTitle(HomeGuideView view) {
        return view.secondCardTitle;
    }

    public static TextView getSecondCardDesc(HomeGuideView view) {
        return view.secondCardDesc;
    }

    public static ConstraintLayout getSecondCardLayout(HomeGuideView view) {
        return view.secondCardLayout;
    }

    public static ImageView getFirstCardIcon(HomeGuideView view) {
        return view.firstCardIcon;
    }

    public static TextView getFirstCardTitle(HomeGuideView view) {
        return view.firstCardTitle;
    }

    /**
     * Called from both constructors. The lookups must come before loadUserGuides and the listener
     * setup, because the posted prompt update writes to these fields and the setOnClickListener
     * calls would fail on null layouts.
     */
    public final void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.home_guide_cards, this, true);

        firstCardLayout = findViewById(R.id.first_card_layout);
        secondCardLayout = findViewById(R.id.second_card_layout);

        firstCardIcon = findViewById(R.id.first_card_icon);
        secondCardIcon = findViewById(R.id.second_card_icon);

        firstCardTitle = findViewById(R.id.first_card_title);
        secondCardTitle = findViewById(R.id.second_card_title);

        firstCardDesc = findViewById(R.id.first_card_desc);
        secondCardDesc = findViewById(R.id.second_card_desc);

        firstGuideLayout = findViewById(R.id.first_guide_layout);
        secondGuideLayout = findViewById(R.id.second_guide_layout);

        firstGuideIcon = findViewById(R.id.first_guide_icon);
        secondGuideIcon = findViewById(R.id.second_guide_icon);

        firstGuideText = findViewById(R.id.first_guide_text);
        secondGuideText = findViewById(R.id.second_guide_text);

        guideContainer = findViewById(R.id.guide_container);

        badgeIcon = findViewById(R.id.badge_icon);

        // Load guide data
        loadUserGuides(false);

        // 添加刷新功能
        guideContainer.setOnClickListener(v -> {
            // A tap on the container reloads the prompts, passing isSwitch true to UserGuideBiz
            // instead of the false used at construction.
            loadUserGuides(true);
        });

        // add click listener for guide layout
        firstGuideLayout.setOnClickListener(this::onFirstGuideClick);
        secondGuideLayout.setOnClickListener(this::onSecondGuideClick);
        findViewById(R.id.close_guide).setOnClickListener(this::onCloseClick);

        // Sends a Page_view event that lists the two home functions by their localized names, with
        // empty ids. Any JSON or tracking exception is printed and swallowed, so construction
        // still completes.
        try {
            JSONArray array = new JSONArray();
            JSONObject object = new JSONObject();
            object.put("id", "");
            object.put("name", getContext().getResources().getString(R.string.txt_use_service));
            array.put(object);

            object = new JSONObject();
            object.put("id", "");
            object.put("name", getContext().getResources().getString(R.string.txt_use_feedback));
            array.put(object);
            AvatarHelper.trackEvent("Page_view",
                    "Home_functions", EventData.Param.homeFunctions(array.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The fallback used when cta_opt_in is unset or the load fails. It builds two fixed prompts
     * with no icon URLs, so showUserGuides sets only their text and leaves both icons as inflated.
     */
    public final void showDefaultGuides() {
        // 显示默认内容
        List<UserGuideList.UserGuideData> dataList = new ArrayList<>();
        UserGuideList.UserGuideData data1 = new UserGuideList.UserGuideData();
        data1.guidance = "写一篇关于大学生就业形势的报告";
        dataList.add(data1);

        UserGuideList.UserGuideData data2 = new UserGuideList.UserGuideData();
        data2.guidance = "谈谈你对传承传统节日的看法";
        dataList.add(data2);

        showUserGuides(dataList);
    }

    public final boolean isCtaOptedIn() {
        // Defaults to false when the preference was never written. A fresh install therefore shows
        // the default prompts, and its card taps are ignored.
        return PrefsUtil.getBoolean(getContext(), "cta_opt_in", false);
    }

    /**
     * Every path ends in showUserGuides, through onError, a null body or a real list, so the two
     * prompt slots are filled whether or not the request succeeds.
     */
    public final void loadUserGuides(boolean isSwitch) {
        // 检查CTA状态
        if (!isCtaOptedIn()) {
            showDefaultGuides();
            return;
        }

        UserGuideBiz.INIT.getUserGuideList(false, isSwitch, new UserGuideBiz.UserGuideCallback() {
            @Override
            public void onError() {
                showDefaultGuides();
            }

            @Override
            public void onResult(UserGuideList userGuideList) {
                List<UserGuideList.UserGuideData> dataList = new ArrayList<>();
                // A null list or body falls back to the same two fixed prompts as
                // showDefaultGuides.
                if (userGuideList != null && userGuideList.data != null) {
                    dataList.addAll(userGuideList.data.homePageGuidance);
                } else {
                    UserGuideList.UserGuideData data1 = new UserGuideList.UserGuideData();
                    data1.guidance = "写一篇关于大学生就业形势的报告";
                    dataList.add(data1);

                    UserGuideList.UserGuideData data2 = new UserGuideList.UserGuideData();
                    data2.guidance = "谈谈你对传承传统节日的看法";
                    dataList.add(data2);
                }
                showUserGuides(dataList);

                // Cards are bound only when the body exists. With the fixed-prompt fallback, the
                // card slots keep their inflated content.
                if (userGuideList!=null&&userGuideList.data!=null){
                    showHomeCards(userGuideList.data.homePageCards);
                }
            }
        });
    }

    /**
     * Sorts the given list in place by ascending order before posting. Elements 0 and 1, which
     * HomeCardBinder and the click listeners use, are then the two lowest-order cards. For orders
     * 3, 1 and 2, the cards shown are those with order 1 and order 2.
     */
    public final void showHomeCards(List<UserGuideList.HomeCardData> cards) {
        cards.sort(new Comparator<UserGuideList.HomeCardData>() {
            @Override
            public int compare(UserGuideList.HomeCardData o1, UserGuideList.HomeCardData o2) {
                return Integer.compare(o1.order, o2.order);
            }
        });
        // The same list object is shared with the binder and its click listeners, so any later
        // change to it changes which card a tap resolves to.
        new Handler(Looper.getMainLooper()).post(new HomeCardBinder(this, cards));
    }


    private void onFirstGuideClick(View view) {
        // Forwards the text the prompt shows at tap time, which may still be the layout's initial
        // text if the posted update has not run yet.
        if (listener != null && firstGuideText.getText() != null) {
            listener.onGuideClick(firstGuideText.getText().toString());
        }
    }

    private void onSecondGuideClick(View view) {
        if (listener != null && secondGuideText.getText() != null) {
            listener.onGuideClick(secondGuideText.getText().toString());
        }
    }

    private void onCloseClick(View view) {
        if (listener != null) {
            listener.onClose();
        }
    }

    /**
     * The App_guide event fires only when there are at least two prompts and reports the first
     * two. A list of zero or one entries is shown without it.
     */
    public final void showUserGuides(List<UserGuideList.UserGuideData> dataList) {
        if (dataList.size()>1){
            AvatarHelper.trackEvent("Page_view","App_guide",EventData.Param.userGuideMainParam(dataList.get(0).guidance,dataList.get(1).guidance));
        }
        // 确保UI更新在主线程中
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Slot one is filled for a non-empty list and slot two for two or more entries.
                // Extra entries are ignored, and a short list leaves the unused slot with its
                // previous content.
                if (dataList.size() > 0) {
                    if (firstGuideText != null) {
                        firstGuideText.setText(dataList.get(0).guidance);
                    }

                    // An icon loads only when both the dark and light URLs are non-empty.
                    // Otherwise the ImageView keeps its current image.
                    if (firstGuideIcon != null && !TextUtils.isEmpty(dataList.get(0).iconDark) && !TextUtils.isEmpty(dataList.get(0).iconLight)) {
                        // An exception from the dark-mode check or from Glide is printed and
                        // swallowed, so the second slot is still processed.
                        try {
                                if (RomUtils.isDarkMode(getContext())) {
                                    Glide.with(firstGuideIcon).load(dataList.get(0).iconDark).into(firstGuideIcon);
                                } else {
                                    Glide.with(firstGuideIcon).load(dataList.get(0).iconLight).into(firstGuideIcon);
                                }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (dataList.size() > 1) {
                    if (secondGuideText != null) {
                        secondGuideText.setText(dataList.get(1).guidance);
                    }

                    if (secondGuideIcon != null && !TextUtils.isEmpty(dataList.get(1).iconDark) && !TextUtils.isEmpty(dataList.get(1).iconLight)) {
                        try {
                            if (RomUtils.isDarkMode(getContext())) {
                                Glide.with(secondGuideIcon).load(dataList.get(1).iconDark).into(secondGuideIcon);
                            } else {
                                Glide.with(secondGuideIcon).load(dataList.get(1).iconLight).into(secondGuideIcon);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Replaces any earlier listener. Passing null stops all forwarding.
     */
    public void setClickListener(GuideListener listener) {
        this.listener = listener;
    }

    /**
     * The card click listeners call this after checking cta_opt_in. A logged-out user is sent to
     * LoginActivity and the tap ends there. Otherwise the card is serialized with fastjson into a
     * User_click event and then passed to the listener.
     */
    public void onHomeCardClick(UserGuideList.HomeCardData cardData) {
        String cardId = cardData.id;

        if (!LenovoIDSdkBiz.INIT.isLogin(getContext())) {
            LoginActivity.startLogin(getContext(), false);
            return;
        }

        // A serialization or tracking failure is printed and does not stop the listener call
        // below.
        try {
            AvatarHelper.trackEvent("User_click", "Home_function",
                    EventData.Param.homeFunctionClick(JSON.toJSONString(cardData)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextUtils.equals(cardId, "20231713946073");
        if (listener!=null){
            listener.onCardClick(true, cardData);
        }
    }

    /**
     * Callbacks to the host. onGuideClick receives the prompt text as shown, onClose fires from
     * the close button, and onCardClick receives the tapped card's data.
     */
    public interface GuideListener {
        void onCardClick(boolean isFirst, UserGuideList.HomeCardData cardData);
        void onGuideClick(String guideText);
        void onClose();
    }
}
