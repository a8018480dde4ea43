/*
 * Runs a feedback form: the user picks one of eight question types, writes a description, may
 * attach media and enter contact numbers, then submits. onCreate reads the entrance argument that
 * decides the preselected type, onCreateView binds and wires the views, and onViewCreated builds
 * the attachment grid and fetches type titles from the server. Media picks arrive as EventBus
 * events, which rebuild mediaList and the position-keyed attachmentFiles map together. On submit
 * the form is validated locally and attachments, if any, are uploaded first through the uploader
 * singleton. The returned urls then go, RSA-encrypted, into a signed JSON request, and each
 * outcome hides the loading overlay and re-enables the form on the main thread.
 */
package unnamed;

import androidx.core.content.ContextCompat;

import com.lenovo.menu_assistant.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.lenovo.menu_assistant.biz.LenovoIDSdkBiz;
import com.lenovo.menu_assistant.feedback.PhoneFeedBackActivity;
import com.lenovo.menu_assistant.feedback.beans.LeFeedBackBean;
import com.lenovo.menu_assistant.util.SystemStateUtil;
import com.lenovo.oaid.AvatarHelper;
import com.lenovo.oaid.EventData;
import com.lenovo.oaid.LeMachineHelper;
import com.tordarix.mediapick.MediaSelectedPreviewActivity;
import com.tordarix.mediapick.entity.MediaEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FeedBackFragment extends Fragment
        implements CompoundButton.OnCheckedChangeListener, MediaGridAdapter.OnItemActionListener,
        View.OnTouchListener, View.OnClickListener {
    /**
     * Upper bound in bytes on the summed File.length() of all attachments: 50 × 1024 × 1024 =
     * 52,428,800. submitFeedback keeps the sum in a long and compares it against this value.
     */
    private static final int MAX_TOTAL_SIZE = 50 * 1024 * 1024; // 50MB

    // Public key used to encrypt personal fields before upload
    private static final String RSA_PUBLIC_KEY =
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC4sr8zNvtKXhvmnvgv/64/YS1LGRKMg/Hgb0nZOGVQH3/Rr6PBz0LBlX7vherxbmz8z8ZxLRkKQQfDvM43/yHgPwdSo5iNkeQKuANYaBq9cGmI5d/XZsw4wCJWTOeqGM2MO7bk0Yqj0/eSYAoHm9kIqLv2AJsSTmRTio5mZ4qo0wIDAQAB";

    /**
     * Chooses the preselected question type in onCreateView: 4 and 7 preselect those types, and
     * any other value preselects type 3. The initial 1 survives only when no arguments were set;
     * with arguments but no "entrance" key, onCreate stores 0.
     */
    public int entrance = 1;
    public String currentUrl = "";

    public TextView titleView;
    public TextView contactLabelView;
    public TextView qqLabelView;
    public TextView typeLabelView;
    public TextView emptyHintView;
    public TextView mediaHintView;
    public TextView submitView;
    public EditText contentEditText;

    // Question type
    public LinearLayout firstTypeLayout;
    public LinearLayout secondTypeLayout;
    public LinearLayout optionsLayout;
    public CheckBox checkBoxType1;
    public CheckBox checkBoxType2;
    public CheckBox checkBoxType3;
    public CheckBox checkBoxType4;
    public CheckBox checkBoxType5;
    public CheckBox checkBoxType6;
    public CheckBox checkBoxType7;
    public CheckBox checkBoxType8;
    /**
     * Holds the same eight boxes in order, so index i is type i+1. selectQuestionType,
     * setFormEnabled and applyThemeColors walk it, and it stays null until onCreateView runs.
     */
    public CheckBox[] typeCheckBoxes;
    /**
     * Type code sent as quesType, always the checkbox's array index plus one (typeCheckBoxes[2] is
     * type 3). It is set only in onCreateView from entrance and in onCheckedChanged on user taps,
     * not read back from checkbox state at submit time.
     */
    public int questionType = 3;

    // Contact information
    public RelativeLayout contactLayout;
    public EditText qqEditText;
    public EditText phoneEditText;

    // Media selection
    public FrameLayout attachButton;

    // Attachments
    public ArrayList<MediaEntity> mediaList;
    public RecyclerView mediaRecyclerView;
    public MediaGridAdapter mediaAdapter;
    /**
     * Files to upload, rebuilt from mediaList after every add or delete. LinkedHashMap keeps
     * insertion order, so the j-th media item sits under attachmentKeys[j] and iteration follows
     * list order.
     */
    public LinkedHashMap<String, File> attachmentFiles;
    /**
     * Map keys by position: item 0 is attach1Path, item 1 attach2Path and item 2 attach3Path. The
     * same names are used as request parameters in sendFeedback.
     */
    public String[] attachmentKeys =
            {
                    "attach1Path",
                    "attach2Path",
                    "attach3Path"
            };

    // Loading overlay
    public RelativeLayout loadingLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so media events reach this fragment
        // between those two lifecycle calls.
        EventBus.getDefault().register(this);
        // Read entrance and current url from the arguments
        Bundle args = getArguments();
        if (args != null) {
            // These defaults differ from the field initializers: a missing key gives entrance 0
            // (and so type 3 later), not 1.
            entrance = args.getInt("entrance", 0);
            currentUrl = args.getString("currentUrl", "");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the root's XML layout params are not resolved against
        // the container.
        View rootView = inflater.inflate(R.layout.feedback_fragment_new, null);

        // Initialize views
        loadingLayout = rootView.findViewById(R.id.loadingLayout);
        titleView = rootView.findViewById(R.id.id_title_view);
        contactLabelView = rootView.findViewById(R.id.txt_contact_label);
        qqLabelView = rootView.findViewById(R.id.txt_qq_label);
        typeLabelView = rootView.findViewById(R.id.txt_type_label);
        optionsLayout = rootView.findViewById(R.id.checkboxlayout);

        // Initialize question types
        checkBoxType1 = rootView.findViewById(R.id.check_box_item_t1);
        // Every box reports to onCheckedChanged, which ignores changes that do not come from a
        // user press.
        checkBoxType1.setOnCheckedChangeListener(this);
        checkBoxType2 = rootView.findViewById(R.id.check_box_item_t2);
        checkBoxType2.setOnCheckedChangeListener(this);
        checkBoxType3 = rootView.findViewById(R.id.check_box_item_t3);
        checkBoxType3.setOnCheckedChangeListener(this);
        checkBoxType4 = rootView.findViewById(R.id.check_box_item_t4);
        checkBoxType4.setOnCheckedChangeListener(this);
        checkBoxType5 = rootView.findViewById(R.id.check_box_item_t5);
        checkBoxType5.setOnCheckedChangeListener(this);
        checkBoxType6 = rootView.findViewById(R.id.check_box_item_t6);
        checkBoxType6.setOnCheckedChangeListener(this);
        checkBoxType7 = rootView.findViewById(R.id.check_box_item_t7);
        checkBoxType7.setOnCheckedChangeListener(this);
        checkBoxType8 = rootView.findViewById(R.id.check_box_item_t8);
        checkBoxType8.setOnCheckedChangeListener(this);

        // Array order must match the check_box_item_t1..t8 ids, because onCheckedChanged passes
        // the fixed indexes 0..7 to selectQuestionType.
        typeCheckBoxes = new CheckBox[]{
                checkBoxType1, checkBoxType2, checkBoxType3, checkBoxType4,
                checkBoxType5, checkBoxType6, checkBoxType7, checkBoxType8
        };

        emptyHintView = rootView.findViewById(R.id.txt_option_empty);
        mediaHintView = rootView.findViewById(R.id.tv_gallery_nums);
        firstTypeLayout = rootView.findViewById(R.id.first_layout);
        secondTypeLayout = rootView.findViewById(R.id.second_layout);

        // Initialize contact information
        contactLayout = rootView.findViewById(R.id.layout_call);
        phoneEditText = rootView.findViewById(R.id.edit_phone);
        qqEditText = rootView.findViewById(R.id.edit_qq);

        // Initialize attachments
        attachButton = rootView.findViewById(R.id.id_add_media_parent);
        // Tapping the attach area only focuses the description and raises the keyboard. Picking
        // media starts from the adapter's add cell through onPreviewClick.
        attachButton.setOnClickListener(v -> showKeyboard(v));

        // Initialize problem description
        contentEditText = rootView.findViewById(R.id.edit_query);
        // Lets a scrollable description take touch scrolling away from its parent; see onTouch.
        contentEditText.setOnTouchListener(this);

        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submit is marked selected only while the description has text. Emptying it
                // resets the text color to the theme default from updateSubmitColor, and any text
                // forces white.
                if (TextUtils.isEmpty(s)) {
                    getSubmitView(FeedBackFragment.this).setSelected(false);
                    refreshSubmitColor(FeedBackFragment.this);
                } else {
                    getSubmitView(FeedBackFragment.this).setSelected(true);
                    getSubmitView(FeedBackFragment.this).setTextColor(android.graphics.Color.parseColor("#FFFFFF"));
                }
            }
        });

        // Initialize media list
        mediaRecyclerView = rootView.findViewById(R.id.gallery_rv);

        // Initialize submit button
        submitView = rootView.findViewById(R.id.txt_submit);
        submitView.setOnClickListener(this);
        // Sets the initial color before the description watcher has fired. It relies on submitView
        // being bound on the line above.
        updateSubmitColor();

        // The setChecked calls below are programmatic, so onCheckedChanged skips them and
        // questionType has to be set alongside by hand. Example: entrance 7 checks box index 6 and
        // sets questionType 7.
        if (entrance == 4) {
            questionType = 4;
            checkBoxType4.setChecked(true);
        } else if (entrance == 7) {
            questionType = 7;
            checkBoxType7.setChecked(true);
        } else {
            questionType = 3;
            checkBoxType3.setChecked(true);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so every view the theme and grid code touches is already bound.
        setupRecyclerView();
    }

    /**
     * Sets up the media RecyclerView and loads the question types.
     */
    public void setupRecyclerView() {
        // Colors are applied to views bound in onCreateView, so this must not run earlier.
        applyThemeColors();

        // Both collections are created here rather than at construction. The media callbacks use
        // them without null checks, so they are expected only after the view exists.
        mediaList = new ArrayList<>();
        attachmentFiles = new LinkedHashMap<>();

        mediaAdapter = new MediaGridAdapter(getActivity(), mediaList, 3, 1);
        mediaAdapter.setListener(FeedBackFragment.this);

        // Starts at one column. updateMediaGrid replaces the layout manager whenever the item
        // count changes.
        mediaRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mediaRecyclerView.addItemDecoration(new SpacingItemDecoration(10, getActivity()));
        mediaRecyclerView.setHasFixedSize(true);
        mediaRecyclerView.setAdapter(mediaAdapter);

        // Checkbox titles arrive from the server asynchronously; until then the boxes show their
        // layout text.
        fetchQuestionTypes();
    }

    /**
     * Checks only the question type at the given index.
     */
    public final void selectQuestionType(int index) {
        // Leaves exactly one box checked. onCheckedChanged ignores the calls on the other boxes
        // because those boxes are not pressed.
        if (typeCheckBoxes == null || typeCheckBoxes.length <= 0) {
            return;
        }
        for (int i = 0; i < typeCheckBoxes.length; i++) {
            if (i == index) {
                typeCheckBoxes[i].setChecked(true);
            } else {
                typeCheckBoxes[i].setChecked(false);
            }
        }
    }

    /**
     * Updates the media grid layout.
     */
    public final void updateMediaGrid() {
        // A null list means setupRecyclerView has not run yet; in that case nothing changes.
        if (mediaList != null) {
            if (mediaList.size() == 0) {
                emptyHintView.setVisibility(View.VISIBLE);
                mediaHintView.setVisibility(View.VISIBLE);
            } else {
                emptyHintView.setVisibility(View.GONE);
                mediaHintView.setVisibility(View.GONE);
            }
            // Column count follows the item count: 0 items give 1 column, 1 item gives 2 columns,
            // and 2 or more give 3.
            int column = 3;
            if (mediaList.size() == 0 || mediaList.size() == 1) {
                column = mediaList.size() + 1;
            }
            mediaRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), column));
        }
    }

    /**
     * Theme-dependent submit text color: white in the light theme, dark grey in dark mode. The
     * text watcher calls it only when the description is empty.
     */
    public final void updateSubmitColor() {
        if (!RomUtils.isDarkMode(getContext())) {
            submitView.setTextColor(android.graphics.Color.parseColor("#FFFFFF"));
        } else {
            submitView.setTextColor(android.graphics.Color.parseColor("#464646"));
        }
    }

    /**
     * Applies one of two full color sets, chosen by RomUtils.isDarkMode. Both branches style the
     * same views, so a view added to the form needs entries in both.
     */
    public final void applyThemeColors() {
        if (!RomUtils.isDarkMode(getContext())) {
            titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_title_text));
            contentEditText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_title_text));
            contentEditText.setHintTextColor(ContextCompat.getColor(getContext(), R.color.color_content_hint));
            emptyHintView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_type_options_hint));
            mediaHintView.setTextColor(ContextCompat.getColor(getContext(), R.color.txt_gallery_num));

            phoneEditText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_title_text));
            phoneEditText.setHintTextColor(ContextCompat.getColor(getContext(), R.color.color_content_hint));
            qqEditText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_title_text));
            qqEditText.setHintTextColor(ContextCompat.getColor(getContext(), R.color.color_content_hint));
            contactLabelView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_title_text));
            qqLabelView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_title_text));
            typeLabelView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_title_text));

            // Loops over typeCheckBoxes, so onCreateView must have built the array first.
            for (int i = 0; i < typeCheckBoxes.length; i++) {
                typeCheckBoxes[i].setTextColor(ContextCompat.getColor(getContext(), R.color.color_title_text));
                typeCheckBoxes[i].setButtonDrawable(R.drawable.list_button_bg);
            }

            firstTypeLayout.setBackgroundResource(R.drawable.bg_edit_content);
            secondTypeLayout.setBackgroundResource(R.drawable.bg_edit_content);
            contactLayout.setBackgroundResource(R.drawable.bg_edit_content);
            qqEditText.setBackgroundResource(R.drawable.bg_edit_name_call);
            phoneEditText.setBackgroundResource(R.drawable.bg_edit_name_call);

            // Sets only the background drawable; the text color is left to updateSubmitColor and
            // the description watcher.
            submitView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.selector_btn_submit_cover));
        } else {
            titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_white));
            contactLabelView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_white));
            qqLabelView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_white));
            contentEditText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_white_60));
            contentEditText.setHintTextColor(ContextCompat.getColor(getContext(), R.color.color_white_30));
            emptyHintView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_white_50));
            mediaHintView.setTextColor(ContextCompat.getColor(getContext(), R.color.feedback_media_hint_text));

            phoneEditText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_white_60));
            phoneEditText.setHintTextColor(ContextCompat.getColor(getContext(), R.color.color_white_30));
            qqEditText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_white_60));
            qqEditText.setHintTextColor(ContextCompat.getColor(getContext(), R.color.color_white_30));
            typeLabelView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_white));

            for (int i = 0; i < typeCheckBoxes.length; i++) {
                typeCheckBoxes[i].setTextColor(ContextCompat.getColor(getContext(), R.color.color_white));
                typeCheckBoxes[i].setButtonDrawable(R.drawable.list_button_night_bg);
            }

            firstTypeLayout.setBackgroundResource(R.drawable.bg_edit_content_night);
            secondTypeLayout.setBackgroundResource(R.drawable.bg_edit_content_night);
            contactLayout.setBackgroundResource(R.drawable.bg_edit_content_night);
            qqEditText.setBackgroundResource(R.drawable.bg_edit_night_name_call);
            phoneEditText.setBackgroundResource(R.drawable.bg_edit_night_name_call);

            submitView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.selector_night_btn_submit_cover));
        }
    }

    /**
     * Validates the form and submits the feedback.
     */
    public final void submitFeedback() {
        // Network must be available
        if (!NetworkUtils.isNetworkUsable(getContext())) {
            // Each failed check shows one toast and returns before the loading overlay appears, so
            // the form stays editable.
            Toast.makeText(
                    getContext(),
                    getString(R.string.str_online_logtext_submit_be_connected), Toast.LENGTH_SHORT
            ).show();
            return;
        }
        // Minimum description length
        if (contentEditText.getText().toString().length() < 15) {
            // Length is counted in chars of the raw, untrimmed text: 14 fails and 15 passes.
            Toast.makeText(getContext(), getString(R.string.str_me_online_input_error), Toast.LENGTH_SHORT).show();
            return;
        }
        // Total attachment size
        if (attachmentFiles != null && attachmentFiles.size() > 0) {
            // Example: files of 30 MB and 25 MB sum to 55 MB, above the limit, so submission
            // stops. File.length() yields 0 for a file that does not exist.
            long totalSize = 0;
            for (Map.Entry<String, File> entry : attachmentFiles.entrySet()) {
                totalSize = totalSize + entry.getValue().length();
            }
            if (totalSize > MAX_TOTAL_SIZE) {
                Toast.makeText(getContext(), getString(R.string.str_me_online_img_size_error), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Phone number too short
        String phoneNum = phoneEditText.getText().toString();
        // An empty phone is allowed, but a non-empty one needs at least 11 characters. Only the
        // length is checked, not whether they are digits.
        if (!TextUtils.isEmpty(phoneNum) && phoneNum.length() < 11) {
            Toast.makeText(getContext(), getString(R.string.str_online_logtext_submit_phone_error), Toast.LENGTH_SHORT).show();
            return;
        }
        // Show loading and disable the form
        loadingLayout.setVisibility(View.VISIBLE);
        // Disabling the form here also locks attachment edits, because onDeleteClick and
        // onPreviewClick return while the overlay is visible.
        setFormEnabled(false);

        // The callback is set on the shared uploader before each upload, so the result comes back
        // to this fragment instance.
        AliyunOssUploader.getInstance().setCallback((urls, success) -> {
            handleUploadResult(urls, success);
        });
        // With attachments, sending waits for the upload result. Without them, the request goes
        // out at once with no urls.
        if (attachmentFiles != null && attachmentFiles.size() != 0) {
            AliyunOssUploader.getInstance().uploadImages(attachmentFiles, getContext());
        } else {
            sendFeedback(null);
        }
    }

    /**
     * Sends the feedback request.
     *
     * @param urls uploaded attachment urls, or null
     */
    public final void sendFeedback(List<String> urls) {
        // This is never reassigned, so the logPath parameter is always an empty string.
        String logPath = "";
        try {
            HttpRequestParams params = new HttpRequestParams();
            // Every parameter goes into params.map, which is signed as a whole below, so each put
            // must happen before the sign is computed.
            params.put("appChannel", "public");
            params.put("appId", FeedbackConfig.appId);
            params.put("appSource", getContext().getPackageName());

            // Attachments
            if (urls != null) {
                // Urls are positional: urls[0..2] map to attach1Path..attach3Path, a null entry is
                // skipped, and entries past index 2 are not sent. Each url is RSA-encrypted with
                // the key above.
                if (urls.size() > 0 && urls.get(0) != null) {
                    params.put("attach1Path", FeedbackConfig.encryptRsa(urls.get(0), RSA_PUBLIC_KEY));
                }
                if (urls.size() > 1 && urls.get(1) != null) {
                    params.put("attach2Path", FeedbackConfig.encryptRsa(urls.get(1), RSA_PUBLIC_KEY));
                }
                if (urls.size() > 2 && urls.get(2) != null) {
                    params.put("attach3Path", FeedbackConfig.encryptRsa(urls.get(2), RSA_PUBLIC_KEY));
                }
            }

            params.put("appVersion", SystemStateUtil.getPackageVersionName(getContext(), getContext().getPackageName()));
            // deviceNo and sn carry the same IMEI value, each encrypted in its own call.
            params.put("deviceNo", FeedbackConfig.encryptRsa(LeMachineHelper.getIMEI(), RSA_PUBLIC_KEY));
            params.put("deviceType", LeMachineHelper.getPhoneType().trim());
            params.put("email", "");

            // An empty account id is sent as an empty string rather than encrypted.
            final String userId = LenovoIDSdkBiz.INIT.getUserId(getContext());
            if (!TextUtils.isEmpty(userId)) {
                params.put("lenovoid", FeedbackConfig.encryptRsa(userId, RSA_PUBLIC_KEY));
            } else {
                params.put("lenovoid", "");
            }

            params.put("logPath", logPath);
            params.put("mac", FeedbackConfig.encryptRsa(LeMachineHelper.getRouterMacAddress(), RSA_PUBLIC_KEY));
            // An eight-character random nonce together with the millisecond timestamp makes each
            // signed request differ.
            params.put("nonce", FeedbackConfig.randomString(8));
            // Problem description
            params.put("note", contentEditText.getText().toString());
            // Concatenating with "" turns the OS version into a string.
            params.put("osVersion", LeMachineHelper.getOsVersion() + "");
            // phone and qq are left out entirely when blank, unlike the account id, which is sent
            // empty.
            if (!TextUtils.isEmpty(phoneEditText.getText().toString())) {
                params.put("phone", FeedbackConfig.encryptRsa(phoneEditText.getText().toString(), RSA_PUBLIC_KEY));
            }
            if (!TextUtils.isEmpty(qqEditText.getText().toString())) {
                params.put("qq", FeedbackConfig.encryptRsa(qqEditText.getText().toString(), RSA_PUBLIC_KEY));
            }
            // Read at send time, which for uploads is after the upload finished. The checkboxes
            // are disabled meanwhile, so the value cannot change in between.
            params.put("quesType", questionType + "");
            // Labels the signature scheme for the server. The signature itself comes from
            // ParamUtils.getParam with the configured private key.
            params.put("sign_type", "RSA2");
            params.put("sn", FeedbackConfig.encryptRsa(LeMachineHelper.getIMEI(), RSA_PUBLIC_KEY));
            params.put("timestamp", System.currentTimeMillis() + "");
            // Signature over all parameters
            String sign = ParamUtils.getParam(params.map, FeedbackConfig.privateKey);
            // Added after signing, so the sign value is not part of what it signs.
            params.put("sign", sign);

            // fastjson serializes the whole map, sign included, into the JSON request body.
            String jsonStr = JSON.toJSONString(params.map);
            HttpClient.post(FeedbackConfig.submitUrl)
                    .setJsonBody(jsonStr)
                    .execute(new JsonCallback<LeFeedBackBean>(LeFeedBackBean.class) {
                        @Override
                        public void onSuccess(HttpResponse httpResponse) {
                            super.onSuccess(httpResponse);
                            // A body that is not a LeFeedBackBean is treated like a missing one
                            // and goes to the generic error branch.
                            final LeFeedBackBean bean = httpResponse.body() instanceof LeFeedBackBean ? (LeFeedBackBean) httpResponse.body() : null;
                            if
                            (
                                    bean != null
                            ) {
                                // UI work is posted to the main looper, because views and toasts
                                // must be touched on the UI thread whichever thread delivers this
                                // callback.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        getLoadingLayout(FeedBackFragment.this).setVisibility(View.GONE);
                                        // Re-enable the form
                                        setLoadingState(FeedBackFragment.this, true);
                                        // Only the exact message "Success" counts as accepted; it
                                        // shows a toast and closes the host activity. Any other
                                        // non-null message is shown as the server returned it, and
                                        // a null message only clears the loading state.
                                        if ("Success".equals(bean.message)) {
                                            Activity activity = getActivity();
                                            // The fragment may have been detached while the
                                            // request ran. getString needs an attached fragment,
                                            // so the toast is skipped in that case.
                                            if (activity != null && isAdded()) {
                                                Toast.makeText(activity, getString(R.string.str_me_online_submit_success), Toast.LENGTH_SHORT).show();
                                                activity.finish();
                                            }
                                        } else if (bean.message != null) {
                                            FragmentActivity activity = getActivity();
                                            if (activity != null && isAdded()) {
                                                Toast.makeText(activity, bean.message, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                });
                                "Success".equals(bean.message);
                            } else {
                                // No usable body: restore the form and show the generic submit
                                // error.
                                new Handler(Looper.getMainLooper()).post(() -> {
                                    getLoadingLayout(FeedBackFragment.this).setVisibility(View.GONE);
                                    setLoadingState(FeedBackFragment.this, true);
                                    showErrorToastFor(FeedBackFragment.this);
                                });
                            }
                        }

                        @Override
                        public void onError(HttpResponse httpResponse) {
                            super.onError(httpResponse);
                            final LeFeedBackBean bean = (LeFeedBackBean) httpResponse.body();
                            // Server or transport error: restore the form and show the
                            // str_max_describe message instead of the generic one.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // Hide loading and re-enable the form
                                    getLoadingLayout(FeedBackFragment.this).setVisibility(View.GONE);
                                    setLoadingState(FeedBackFragment.this, true);
                                    FragmentActivity activity = getActivity();
                                    if (activity != null && isAdded()) {
                                        Toast.makeText(activity, getString(R.string.str_max_describe), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    });
        } catch (Exception e) {
            // An exception anywhere while building or sending the request still restores the form
            // on the main thread.
            e.printStackTrace();
            new Handler(Looper.getMainLooper()).post(() -> {
                getLoadingLayout(FeedBackFragment.this).setVisibility(View.GONE);
                setLoadingState(FeedBackFragment.this, true);
                showErrorToast();
            });
        }
        // Placed after the try, so the submit is tracked whether the request was sent or failed to
        // build. It is not tracked when validation returned early or when the upload failed.
        AvatarHelper.trackEvent("User_click", "Submit_button", EventData.Param.openApp());
    }

    /**
     * Handles the attachment upload result.
     */
    private void handleUploadResult(List<String> uploadResult, boolean isSuccess) {
        // On success the upload's url list is passed on by position. On failure no request is sent
        // and the form is restored.
        if
        (
                isSuccess
        ) {
            sendFeedback(uploadResult);
        } else {
            getLoadingLayout(FeedBackFragment.this).setVisibility(View.GONE);
            setLoadingState(FeedBackFragment.this, true); // re-enable the form
            showErrorToast();
        }
    }

    /**
     * Shows the submit error toast.
     */
    public final void showErrorToast() {
        // Skips the toast when detached, since getString needs an attached fragment.
        FragmentActivity activity = getActivity();
        if
        (
                activity == null
        ) {
            return;
        }
        if
        (
                isAdded()
        ) {
            Toast.makeText(activity, getString(R.string.str_me_online_submit_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Enables or disables the form.
     */
    public final void setFormEnabled(boolean enabled) {
        // Toggles every input, submit included, so a second submit cannot start while one is
        // pending.
        for (int i = 0; i < typeCheckBoxes.length; i++) {
            typeCheckBoxes[i].setEnabled(enabled);
        }

        attachButton.setEnabled(enabled);
        contentEditText.setEnabled(enabled);
        phoneEditText.setEnabled(enabled);
        qqEditText.setEnabled(enabled);
        submitView.setEnabled(enabled);

        FragmentActivity activity = getActivity();
        // When attached, the host is cast to PhoneFeedBackActivity so it can mirror the enabled
        // state. This fragment is therefore meant to be hosted only by that activity.
        if
        (
                activity == null
                        || !isAdded()
        ) {
            return;
        }

        ((PhoneFeedBackActivity) activity).setSubmitEnabled(enabled);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.MAIN)
    public void onFeedBackMessageEvent(FeedBackDetailEvent event) {
    }

    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.MAIN)
    public void onMediaMessage(MediaEvent mediaEvent) {
        // Only events of type 1 are handled; every other type falls to the empty default.
        if (mediaEvent == null) return;
        switch (mediaEvent.getType()) {
            case 1:
                List<MediaEntity> result = mediaEvent.getMediaList();
                if (result == null) {
                    break;
                }
                // Mode 1 replaces the current selection
                if (mediaEvent.getUpdateMode() == 1) {
                    // Update mode 1 replaces the selection, and any other mode appends. Example: 2
                    // items plus 1 picked in append mode gives 3.
                    mediaList.clear();
                }
                mediaList.addAll(result);
                // Grid columns and hints are updated before the adapter receives the list.
                updateMediaGrid();
                mediaAdapter.setItems(mediaList);
                // The file map is cleared and rebuilt from the whole list, so keys stay contiguous
                // from attach1Path after replacements.
                attachmentFiles.clear();
                for (int j = 0; j < mediaList.size(); j++) {
                    // The key comes from the item's position, so the list is expected to stay
                    // within the three attachmentKeys. onPreviewClick limits the picker to the
                    // remaining slots.
                    attachmentFiles.put(attachmentKeys[j], new File(mediaList.get(j).getPath()));
                }
                break;
            default:
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only the description field gets this handling.
        if (view.getId() == R.id.edit_query) {
            // When the text fits, the parent keeps its normal touch handling.
            if (!isTextScrollable(contentEditText)) {
                return false;
            }
            // While the text can scroll, the parent is asked not to intercept, so drags scroll the
            // field rather than the page. The request is released on ACTION_UP.
            view.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                view.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        // Returning false leaves every event to the EditText's own handling.
        return false;
    }

    @Override
    public void onClick(View view) {
        // Only submit is routed here; the attach area uses its own lambda.
        if (view.getId() == R.id.txt_submit) {
            submitFeedback();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isPressed filters out programmatic setChecked calls, such as the default selection in
        // onCreateView and the unchecking in selectQuestionType, so only a user tap changes
        // questionType.
        if (!buttonView.isPressed()) return;
        // Each case checks its own box alone and sets questionType to its index + 1.
        switch (buttonView.getId()) {
            case R.id.check_box_item_t1:
                selectQuestionType(0);
                questionType = 1;
                break;
            case R.id.check_box_item_t2:
                selectQuestionType(1);
                questionType = 2;
                break;
            case R.id.check_box_item_t3:
                selectQuestionType(2);
                questionType = 3;
                break;
            case R.id.check_box_item_t4:
                selectQuestionType(3);
                questionType = 4;
                break;
            case R.id.check_box_item_t5:
                selectQuestionType(4);
                questionType = 5;
                break;
            case R.id.check_box_item_t6:
                selectQuestionType(5);
                questionType = 6;
                break;
            case R.id.check_box_item_t7:
                selectQuestionType(6);
                questionType = 7;
                break;
            case R.id.check_box_item_t8:
                selectQuestionType(7);
                questionType = 8;
                break;
            default:
                break;
        }
    }

    @Override
    public void onDeleteClick(View view, int index) {
        // While a submission is loading, attachment edits are ignored, so the selection does not
        // change under a pending request.
        if (loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        // Removal shifts later items down, and rebuilding the map below moves their files to lower
        // keys. Example: deleting index 0 of three moves the old second file to attach1Path.
        mediaList.remove(index);
        updateMediaGrid();
        mediaAdapter.setItems(mediaList);
        attachmentFiles.clear();
        for (int j = 0; j < mediaList.size(); j++) {
            attachmentFiles.put(attachmentKeys[j], new File(mediaList.get(j).getPath()));
        }
    }

    @Override
    public void onPreviewClick(View view, int index) {
        if (loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        // Index -1 is the "add media" cell
        if (index == -1) {
            // Remaining slots out of three: with 1 item selected the picker allows 2, and with
            // none it allows 3.
            int maxSelectNum = 3;
            if (mediaList != null && mediaList.size() > 0) {
                maxSelectNum = maxSelectNum - mediaList.size();
            }
            // The final flag asks for the light theme whenever dark mode is off.
            MediaPickerBuilder.create(getActivity()).setMaxSelectCount(maxSelectNum).setColumnCount(3).start(1, 1, !RomUtils.isDarkMode(getContext()));
        } else {
            // Any other index opens a preview of the current list starting at that item, themed
            // the same way.
            Intent intent = new Intent(getContext(), MediaSelectedPreviewActivity.class);
            intent.putExtra("default_position", index);
            intent.putExtra("select_result", mediaList);
            intent.putExtra("entrance", 1);
            intent.putExtra("isDefaultTheme", !RomUtils.isDarkMode(getContext()));
            startActivity(intent);
        }
    }

    /**
     * Tells whether the description has room to scroll in either direction. It reads getLayout(),
     * which exists once the field has been laid out, as it is by the time touch events arrive.
     */
    public final boolean isTextScrollable(EditText editText) {
        int scrollY = editText.getScrollY(); // current scroll position

        // Height of the laid-out text
        int contentHeight = editText.getLayout().getHeight();

        // Visible height of the EditText without padding
        int visibleHeight = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();

        // Equal heights mean there is nothing to scroll. Otherwise, e.g. content 400 px in a 300
        // px field at scrollY 0 gives 0 < 99, so true. Content 200 px in a 300 px field at scrollY
        // 0 fails both 0 > 0 and 0 < -101, so false.
        if (contentHeight == visibleHeight) return false;

        // Whether there is still distance to scroll
        return scrollY > 0 || scrollY < (contentHeight - visibleHeight) - 1;
    }

    /**
     * Requests the type list for the configured appId. The response only renames, shows or hides
     * checkboxes; it never changes questionType or which box is checked.
     */
    public final void fetchQuestionTypes() {
        String url = FeedbackConfig.questypesUrl + "?appId=" + FeedbackConfig.appId;
        HttpClient.get(url)
                .execute(new JsonCallback<AreaListResponse>(AreaListResponse.class) {
                    @Override
                    public void onSuccess(HttpResponse httpResponse) {
                        super.onSuccess(httpResponse);
                        if
                        (
                                httpResponse.body() != null
                                        && httpResponse.body() instanceof AreaListResponse
                        ) {
                            AreaListResponse response = (AreaListResponse) httpResponse.body();
                            if
                            (
                                    response.items != null
                                            && response.items.size() > 0
                            ) {
                                // Apply the server titles to the matching type checkboxes
                                List<AreaListResponse.Area> areas = response.items;
                                // Codes "1".."8" map to checkBoxType1..8. Null entries and unknown
                                // codes are skipped, and a box whose code is absent keeps its
                                // layout text.
                                for (int i = 0; i < areas.size(); i++) {
                                    AreaListResponse.Area area = areas.get(i);
                                    if
                                    (
                                            area != null
                                    ) {
                                        switch (area.code) {
                                            case "1":
                                                getCheckBoxType1(FeedBackFragment.this).setText(area.name);
                                                break;
                                            case "2":
                                                getCheckBoxType2(FeedBackFragment.this).setText(area.name);
                                                break;
                                            case "3":
                                                getCheckBoxType3(FeedBackFragment.this).setText(area.name);
                                                break;
                                            case "4":
                                                getCheckBoxType4(FeedBackFragment.this).setText(area.name);
                                                break;
                                            case "5":
                                                getCheckBoxType5(FeedBackFragment.this).setText(area.name);
                                                break;
                                            case "6":
                                                getCheckBoxType6(FeedBackFragment.this).setText(area.name);
                                                break;
                                            case "7":
                                                getCheckBoxType7(FeedBackFragment.this).setText(area.name);
                                                break;
                                            case "8":
                                                getCheckBoxType8(FeedBackFragment.this).setText(area.name);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }
                                // Visibility depends only on how many areas came back, not on
                                // which codes. 6 hides the whole options layout, 7 shows it with
                                // type 6 but hides type 8, and 8 shows both. Other counts leave
                                // visibility as it was.
                                if (areas.size() == 6) {
                                    getOptionsLayout(FeedBackFragment.this).setVisibility(View.GONE);
                                } else if (areas.size() == 7) {
                                    getOptionsLayout(FeedBackFragment.this).setVisibility(View.VISIBLE);
                                    getCheckBoxType6(FeedBackFragment.this).setVisibility(View.VISIBLE);
                                    getCheckBoxType8(FeedBackFragment.this).setVisibility(View.GONE);
                                } else if (areas.size() == 8) {
                                    getOptionsLayout(FeedBackFragment.this).setVisibility(View.VISIBLE);
                                    getCheckBoxType6(FeedBackFragment.this).setVisibility(View.VISIBLE);
                                    getCheckBoxType8(FeedBackFragment.this).setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(HttpResponse httpResponse) {
                        super.onError(httpResponse);
                        // A failed fetch shows the generic submit error toast, and the boxes keep
                        // their layout text.
                        showErrorToastFor(FeedBackFragment.this);
                    }
                });
    }

    /**
     * Packs entrance and currentUrl under the same keys that onCreate reads back.
     */
    public static FeedBackFragment newInstance(int entrance, String currentUrl) {
        FeedBackFragment fragment = new FeedBackFragment();
        Bundle args = new Bundle();
        args.putInt("entrance", entrance);
        args.putString("currentUrl", currentUrl);
        fragment.setArguments(args);
        return fragment;
    }

    private void showKeyboard(View view) {
        contentEditText.requestFocus();
        // Dereferences getActivity() directly, so the fragment must be attached. showSoftInput
        // with flags 0 requests the keyboard for the description focused above.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(contentEditText, 0);
    }

    /**
     * Static accessors let the anonymous listeners and callbacks reach this instance's views and
     * helpers; each forwards to one field or method.
     */
    public static TextView getSubmitView(FeedBackFragment fragment) {
        return fragment.submitView;
    }

    public static void refreshSubmitColor(FeedBackFragment fragment) {
        fragment.updateSubmitColor();
    }

    public static LinearLayout getOptionsLayout(FeedBackFragment fragment) {
        return fragment.optionsLayout;
    }

    public static void showErrorToastFor(FeedBackFragment fragment) {
        fragment.showErrorToast();
    }

    public static RelativeLayout getLoadingLayout(FeedBackFragment fragment) {
        return fragment.loadingLayout;
    }

    /**
     * Forwards to setFormEnabled; the callbacks pass true to restore the form after a request
     * ends.
     */
    public static void setLoadingState(FeedBackFragment fragment, boolean enabled) {
        fragment.setFormEnabled(enabled);
    }

    public static CheckBox getCheckBoxType1(FeedBackFragment fragment) {
        return fragment.checkBoxType1;
    }

    public static CheckBox getCheckBoxType2(FeedBackFragment fragment) {
        return fragment.checkBoxType2;
    }

    public static CheckBox getCheckBoxType3(FeedBackFragment fragment) {
        return fragment.checkBoxType3;
    }

    public static CheckBox getCheckBoxType4(FeedBackFragment fragment) {
        return fragment.checkBoxType4;
    }

    public static CheckBox getCheckBoxType5(FeedBackFragment fragment) {
        return fragment.checkBoxType5;
    }

    public static CheckBox getCheckBoxType6(FeedBackFragment fragment) {
        return fragment.checkBoxType6;
    }

    public static CheckBox getCheckBoxType7(FeedBackFragment fragment) {
        return fragment.checkBoxType7;
    }

    public static CheckBox getCheckBoxType8(FeedBackFragment fragment) {
        return fragment.checkBoxType8;
    }
}
