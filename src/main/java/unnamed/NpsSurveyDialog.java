/*
 * Shows a two-page survey docked at the bottom of the screen: the first page offers score buttons
 * 0 to 10, and picking one switches to a second page whose title and input hint depend on the
 * score. Submitting sends the score, the config's bizKey and title, and the typed text through
 * NpsBiz, then dismisses. The dialog registers itself for configuration callbacks when built and
 * unregisters in dismiss, which also clears the survey on the config. Page views and clicks are
 * reported through AvatarHelper.trackEvent.
 */
package unnamed;

import android.app.Dialog;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.menu_assistant.bean.NPSConfigResultBean;
import com.lenovo.menu_assistant.biz.NpsBiz;
import com.lenovo.menu_assistant.request.NpsSubmitRequest;
import com.lenovo.oaid.AvatarHelper;
import com.lenovo.oaid.EventData;

import zui.platform.R;

public class NpsSurveyDialog extends Dialog implements ComponentCallbacks {
    public Context context;
    public int selectedScore;             // 第一页的得分
    public NPSConfigResultBean config;
    // 包含满意度的一页
    public ViewGroup scorePage;
    public LinearLayout scoreButtons;
    public TextView titleView;
    public ImageView closeButton;
    public TextView leftLabel;
    public TextView rightLabel;

    // 评价界面
    public ViewGroup feedbackPage;
    public ImageView backButton;
    public TextView feedbackTitle;
    public ImageView feedbackCloseButton;
    public EditText feedbackInput;
    public TextView submitButton;

    public NpsSurveyDialog(Context context, NPSConfigResultBean config) {
        super(context);
        this.context = context;
        // Taps outside the card are ignored, so the survey closes through its own buttons or the
        // back key.
        setCanceledOnTouchOutside(false);
        setContentView(com.lenovo.menu_assistant.R.layout.dialog_nps_survey);
        // A transparent window background lets the layout's own page backgrounds show; the window
        // is pinned to the bottom at full width and content height.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        scorePage = findViewById(com.lenovo.menu_assistant.R.id.rate_container);
        scoreButtons = findViewById(com.lenovo.menu_assistant.R.id.score_container);
        titleView = findViewById(R.id.title);
        closeButton = findViewById(com.lenovo.menu_assistant.R.id.close);
        leftLabel = findViewById(com.lenovo.menu_assistant.R.id.min_rate_tip);
        rightLabel = findViewById(com.lenovo.menu_assistant.R.id.max_rate_tip);

        this.config = config;
        titleView.setText(config.getRateTitle());
        closeButton.setOnClickListener(this::onCloseClicked);

        // 布局满意度页面
        scorePage.post(this::layoutScoreButtons);

        feedbackPage = findViewById(com.lenovo.menu_assistant.R.id.opinion_container);
        backButton = findViewById(com.lenovo.menu_assistant.R.id.back);
        feedbackTitle = findViewById(com.lenovo.menu_assistant.R.id.opinion_title);
        feedbackCloseButton = findViewById(com.lenovo.menu_assistant.R.id.close_opnion);
        feedbackInput = findViewById(com.lenovo.menu_assistant.R.id.mTextInput);
        submitButton = findViewById(com.lenovo.menu_assistant.R.id.submit);

        feedbackInput.setFilters(new InputFilter[]{new MaxLengthFilter(context, 200)});

        backButton.setOnClickListener(this::onBackClicked);
        feedbackCloseButton.setOnClickListener(this::onFeedbackCloseClicked);
        submitButton.setOnClickListener(this::onSubmitClicked);
        // Registered here and unregistered in dismiss; between the two, onConfigurationChanged
        // restyles the already inflated views.
        context.registerComponentCallbacks(this);
        AvatarHelper.trackEvent("Page_view", "nps_card", EventData.sourceCommon("score"));
    }

    /**
     * 第一页打分部分
     */
    public final void layoutScoreButtons() {
        // Runs from a post on the score page, so the container has been measured by now; clearing
        // first makes a repeated call rebuild the row instead of appending to it.
        scoreButtons.removeAllViews();
        int totalWidth = scoreButtons.getMeasuredWidth();

        int gap = DensityUtil.dpToPx(context, 2.0F);
        // Eleven gaps are subtracted, while only ten Space views go between buttons. For example,
        // a width of 1100 px with a 6 px gap gives (1100 - 66) / 11 = 94 px squares, and 11 × 94 +
        // 10 × 6 = 1094 px, which leaves 6 px free.
        int buttonSize = (totalWidth - gap * 11) / 11;  // 11 buttons
        for (int i = 0; i <= 10; i++) {
            TextView button = new TextView(context);
            button.setLayoutParams(new ViewGroup.LayoutParams(buttonSize, buttonSize));
            button.setText(i + "");
            button.setGravity(Gravity.CENTER);
            button.setBackgroundResource(com.lenovo.menu_assistant.R.drawable.bg_nps_rate_item);
            button.setTextColor(context.getColorStateList(com.lenovo.menu_assistant.R.color.nps_rate_item_text));
            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            // The tag holds the score as an Integer; onScoreClicked unboxes it and passes it to
            // showFeedbackPage.
            button.setTag(i);
            button.setOnClickListener(this::onScoreClicked);
            Space space = new Space(context);
            space.setLayoutParams(new ViewGroup.LayoutParams(gap, 0));
            // Spacers go only before buttons 1 to 10, so the row starts and ends with a button.
            if (i != 0) {
                scoreButtons.addView(space);
            }
            scoreButtons.addView(button);
        }
    }

    /**
     * 分数选择后跳转到第二页具体评价界面
     */
    private void onScoreClicked(View v) {
        // Deselects every child first, spacers included, so only the tapped button shows as
        // selected when the user returns to this page.
        clearScoreSelection();
        v.setSelected(true);
        showFeedbackPage((int) v.getTag());
    }

    public final void clearScoreSelection() {
        for (int i = 0; i < scoreButtons.getChildCount(); i++) {
            scoreButtons.getChildAt(i).setSelected(false);
        }
    }

    /**
     * 关闭按钮点击
     */
    private void onCloseClicked(View v) {
        AvatarHelper.trackEvent("User_click", "nps_card_close", EventData.sourceCommon("score"));
        dismiss();
    }

    private void onBackClicked(View v) {
        // 跳转到第一页
        scorePage.setVisibility(View.VISIBLE);
        // Hidden with INVISIBLE, which keeps the page's space in the layout, as showFeedbackPage
        // does for the score page.
        feedbackPage.setVisibility(View.INVISIBLE);
        hideKeyboard();
        AvatarHelper.trackEvent("User_click", "nps_card_back", EventData.getTrackCommon());
    }

    private void onFeedbackCloseClicked(View v) {
        AvatarHelper.trackEvent("User_click", "nps_card_close", EventData.sourceCommon("feedback"));
        dismiss();
    }

    private void onSubmitClicked(View v) {
        submitFeedback();
    }

    @Override
    public void dismiss() {
        // The close buttons and submitFeedback both end here, so the survey is cleared on the
        // config and the callback registered in the constructor is removed before the window
        // closes.
        if (config != null) {
            config.clearSurvey();
        }
        context.unregisterComponentCallbacks(this);
        super.dismiss();
    }

    /**
     * 显示第二页界面，并隐藏第一页
     */
    public final void showFeedbackPage(int score) {
        selectedScore = score;
        feedbackPage.setVisibility(View.VISIBLE);
        scorePage.setVisibility(View.INVISIBLE);
        String subtitle;
        String title;

        // Cleared on every entry, so text typed for an earlier score is not carried over.
        feedbackInput.setText("");

        // Scores 0 to 6 get an apology title, 7 and 8 a thank-you asking what could be better, and
        // 9 and 10 a thank-you asking for the main reason to recommend; a tap on 8 takes the
        // middle branch.
        if (selectedScore <= 6) {
            title = "很抱歉给您不好的体验！";
            subtitle = "请告诉最让您不满意或失望的点...";
        } else if (selectedScore <= 8) {
            title = "感谢您的支持！";
            subtitle = "哪些方面我们可以做的更好...";
        } else {
            title = "感谢您的认可！";
            subtitle = "您愿意推荐的主要原因是...";
        }
        feedbackInput.setHint(subtitle);
        feedbackTitle.setText(title);
        showKeyboard();
        AvatarHelper.trackEvent("Page_view", "nps_card", EventData.sourceCommon("feedback"));
    }

    /**
     * 弹出键盘
     */
    public final void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (feedbackInput != null) {
            feedbackInput.requestFocus();
            imm.showSoftInput(feedbackInput, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Skipped when the input method manager is not active; focus is also cleared so the field
        // stops holding the cursor.
        if (imm.isActive() && feedbackInput != null) {
            imm.hideSoftInputFromWindow(feedbackInput.getWindowToken(), 0);
            feedbackInput.clearFocus();
        }
    }

    @Override
    public void onBackPressed() {
        // While the feedback page is showing, back returns to the score page through the back
        // arrow's handler, including its tracking event; on the score page the Dialog default
        // applies.
        if (feedbackPage.isShown()) {
            backButton.performClick();
        } else {
            super.onBackPressed();
        }
    }

    public final void submitFeedback() {
        // Submits only when config, its data and bizKey are all present; otherwise a short error
        // toast is shown and the dialog still closes.
        if (config != null && config.data != null && config.data.bizKey != null) {
            // Disabled before sending, so further taps cannot send the request again while the
            // dialog is closing.
            submitButton.setEnabled(false);
            String message = feedbackInput.getText().toString();
            // The score is sent as a decimal string, such as "7", along with the config's title
            // and the typed text.
            NpsSubmitRequest npsSubmitRequest = new NpsSubmitRequest(config.data.bizKey, selectedScore + "", config.data.title, message);
            NpsBiz.getInstance().npsSubmit(npsSubmitRequest);
            ToastUtils.showToast(context, "感谢您的反馈！", Toast.LENGTH_SHORT, androidx.appcompat.content.res.AppCompatResources.getDrawable(context, com.lenovo.menu_assistant.R.drawable.ic_nps_toast));
            dismiss();
            AvatarHelper.trackEvent("User_click", "nps_card_submit", EventData.getTrackCommon());
        } else {
            Toast.makeText(context, "数据异常", Toast.LENGTH_SHORT).show();
            dismiss();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // Reloads colours and drawables from resources, so values resolved for the new
        // configuration reach views that were inflated earlier.
        titleView.setTextColor(androidx.core.content.ContextCompat.getColor(context, com.lenovo.menu_assistant.R.color.nps_title_text));
        closeButton.setImageResource(com.lenovo.menu_assistant.R.drawable.ic_nps_close);
        leftLabel.setTextColor(androidx.core.content.ContextCompat.getColor(context, com.lenovo.menu_assistant.R.color.nps_label_text));
        rightLabel.setTextColor(androidx.core.content.ContextCompat.getColor(context, com.lenovo.menu_assistant.R.color.nps_label_text));
        scorePage.setBackground(androidx.appcompat.content.res.AppCompatResources.getDrawable(context, com.lenovo.menu_assistant.R.drawable.shape_dialog_common_stroke_bg));

        feedbackCloseButton.setImageResource(com.lenovo.menu_assistant.R.drawable.ic_nps_close);
        backButton.setImageResource(com.lenovo.menu_assistant.R.drawable.ic_nps_back);
        feedbackTitle.setTextColor(androidx.core.content.ContextCompat.getColor(context, com.lenovo.menu_assistant.R.color.nps_title_text));
        feedbackInput.setTextColor(androidx.core.content.ContextCompat.getColor(context, com.lenovo.menu_assistant.R.color.nps_title_text));
        feedbackInput.setBackground(androidx.appcompat.content.res.AppCompatResources.getDrawable(context, com.lenovo.menu_assistant.R.drawable.bg_nps_input));
        feedbackPage.setBackground(androidx.appcompat.content.res.AppCompatResources.getDrawable(context, com.lenovo.menu_assistant.R.drawable.shape_dialog_common_stroke_bg));
        submitButton.setBackground(androidx.appcompat.content.res.AppCompatResources.getDrawable(context, com.lenovo.menu_assistant.R.drawable.dialog_common_button_ok));
        submitButton.setTextColor(androidx.core.content.ContextCompat.getColor(context, com.lenovo.menu_assistant.R.color.nps_submit_text));
    }

    @Override
    public void onLowMemory() {

    }
}
