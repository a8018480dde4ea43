/*
 * Shows one feedback conversation, loads its messages from the server and lets the user reply with
 * a note and up to three picked images or videos. initViews wires the views and starts the first
 * signed detail request, and DetailLoadCallback with its posted tasks brings the result back into
 * messages and messageAdapter. Picked media arrive as EventBus MediaEvents and are mirrored into
 * selectedMedia and attachmentFiles. submitFeedback uploads those files, then uploadFeedback posts
 * the signed reply and, on success, reloads the detail with append true. While loadingLayout is
 * visible, input is disabled and the attachment, preview and delete actions return early.
 */
package unnamed;

import androidx.core.content.ContextCompat;

import com.lenovo.menu_assistant.R;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.lenovo.menu_assistant.feedback.beans.LeFeedBackBean;
import com.lenovo.menu_assistant.feedback.beans.PhoneFeedBackDetailBean;
import com.lenovo.menu_assistant.feedback.beans.PhoneFeedBackDetailInfo;
import com.lenovo.oaid.LeMachineHelper;
import com.tordarix.mediapick.MediaSelectedPreviewActivity;
import com.tordarix.mediapick.entity.MediaEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FeedBackDetailFragment extends Fragment implements View.OnClickListener, MediaGridAdapter.OnItemActionListener, FeedbackAdapter.AttachmentClickListener {

    // RSA 公钥，用于加密上送字段
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC4sr8zNvtKXhvmnvgv/64/YS1LGRKMg/Hgb0nZOGVQH3/Rr6PBz0LBlX7vherxbmz8z8ZxLRkKQQfDvM43/yHgPwdSo5iNkeQKuANYaBq9cGmI5d/XZsw4wCJWTOeqGM2MO7bk0Yqj0/eSYAoHm9kIqLv2AJsSTmRTio5mZ4qo0wIDAQAB";

    public int layoutId;
    public View rootView;
    public Bundle arguments;
    public String tag;
    /**
     * Replaced as a whole by setMessages when a detail response arrives; the adapter only sees the
     * new list once setFeedbacks is called with it.
     */
    public List<PhoneFeedBackDetailBean> messages;
    /**
     * Its visibility also serves as the busy flag: the add-attachment, preview, attachment and
     * delete handlers return while it is VISIBLE.
     */
    public RelativeLayout loadingLayout;
    /**
     * Argument key for the question id; showIn writes it and onCreate reads it into questionId.
     */
    public static String detailIdKey = "detail_id";
    /**
     * Sent as quesId with every detail and reply request. onCreate fills it before onCreateView
     * runs initViews, which issues the first request.
     */
    public String questionId = "";

    public EditText noteEdit;
    public ImageView submitButton;
    public ImageView addAttachButton;
    public RecyclerView messageList;

    public FeedbackAdapter messageAdapter;
    public MediaGridAdapter mediaAdapter;
    public ImageView backButton;
    public TextView titleText;
    public RelativeLayout headerLayout;
    public RelativeLayout inputLayout;
    public RelativeLayout submitContainer;
    /**
     * Media chosen for the next reply, in display order; attachmentFiles is rebuilt from it after
     * every change.
     */
    public ArrayList<MediaEntity> selectedMedia;
    public RecyclerView attachmentList;
    /**
     * Maps attach1Path, attach2Path and attach3Path to the files of selectedMedia; the
     * LinkedHashMap keeps the keys in selection order when iterated.
     */
    public LinkedHashMap<String, File> attachmentFiles;
    /**
     * There are only three keys, which matches the three-item cap that onClick passes to the
     * picker.
     */
    public String[] attachKeys = new String[]{"attach1Path", "attach2Path", "attach3Path"};
    /**
     * One-shot flag set by a type-3 MediaEvent; the next time the message list gets shorter, its
     * auto-scroll is skipped and the flag is cleared.
     */
    public boolean skipScroll = false;

    /**
     * The fragment is only added when the context is a BaseFragmentActivity. Otherwise it is returned
     * unattached, with its arguments already set.
     */
    public static FeedBackDetailFragment showIn(Context context, int containerId, String itemId) {
        FeedBackDetailFragment detailFragment = new FeedBackDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key_layout_id", R.layout.fragment_feedback_detail);
        bundle.putString("key_tag", "LeFeedBackDetailFrg");
        bundle.putString(detailIdKey, itemId);
        detailFragment.setArguments(bundle);
        if (context instanceof BaseFragmentActivity) {
            FragmentTransaction fragmentTransaction = ((BaseFragmentActivity) context).getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(containerId, detailFragment, "LeFeedBackDetailFrg");
            // commitAllowingStateLoss commits even after the activity has saved its state; in that
            // case the transaction is not restored along with that state.
            fragmentTransaction.commitAllowingStateLoss();
        }
        return detailFragment;
    }

    /**
     * Must run before any other instance method touches a view. It creates the three collections,
     * finds every view and applies the theme, and only then starts the first detail load with
     * append false.
     */
    public void initViews(View view) {
        selectedMedia = new ArrayList<>();
        messages = new ArrayList<>();
        attachmentFiles = new LinkedHashMap<>();
        loadingLayout = view.findViewById(R.id.loading_layout);
        headerLayout = view.findViewById(R.id.header_layout);
        inputLayout = view.findViewById(R.id.input_layout);
        submitContainer = view.findViewById(R.id.submit_container);
        messageList = view.findViewById(R.id.message_list);
        addAttachButton = view.findViewById(R.id.add_attachment_placeholder);
        addAttachButton.setOnClickListener(this);
        noteEdit = view.findViewById(R.id.et_context);
        submitButton = view.findViewById(R.id.iv_submit);
        submitButton.setOnClickListener(this);
        backButton = view.findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        attachmentList = view.findViewById(R.id.attachment_list);
        titleText = view.findViewById(R.id.tv_title);
        // applyTheme reads every view found above, so it has to come after the findViewById calls.
        applyTheme();
        // The adapter starts on the current messages list; after a load replaces that list,
        // DetailApplyTask passes the new one in with setFeedbacks.
        messageAdapter = new FeedbackAdapter(getActivity(), messages);
        messageAdapter.setAttachmentClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        messageList.setLayoutManager(layoutManager);
        messageList.setAdapter(messageAdapter);
        messageList.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // A smaller bottom means the list lost height at its lower edge. The scroll is
                // posted so it runs after this layout pass.
                if (bottom < oldBottom) {
                    messageList.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getMessageAdapter(FeedBackDetailFragment.this).getItemCount() > 0) {
                                if (!isSkipScroll(FeedBackDetailFragment.this)) {
                                    messageList.smoothScrollToPosition(getMessageAdapter(FeedBackDetailFragment.this).getItemCount() - 1);
                                }
                                // The flag is cleared whenever items exist, so a skip covers only
                                // one shrink; while the list is empty the flag stays set.
                                setSkipScroll(FeedBackDetailFragment.this, false);
                            }
                        }
                    });
                }
            }
        });

        messageList.setOnTouchListener((v, event) -> onListTouch(v, event));

        noteEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                applyInputStyleFor(FeedBackDetailFragment.this, hasFocus);
            }
        });
        noteEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editText) {
                // The send icon turns active when there is text or at least one attachment file;
                // for example, empty text with one picked image still shows it active.
                // submitFeedback still requires text.
                if (TextUtils.isEmpty(editText) && (getAttachmentFiles(FeedBackDetailFragment.this) == null || getAttachmentFiles(FeedBackDetailFragment.this).size() < 1)) {
                    applySubmitIconFor(FeedBackDetailFragment.this, false);
                } else {
                    applySubmitIconFor(FeedBackDetailFragment.this, true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                return;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                return;
            }
        });

        mediaAdapter = new MediaGridAdapter(getActivity(), selectedMedia, 3, 2);
        mediaAdapter.setListener(this);
        // Three columns place up to three picked items in a single row.
        attachmentList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        attachmentList.addItemDecoration(new SpacingItemDecoration(10, getActivity()));
        attachmentList.setHasFixedSize(true);
        attachmentList.setAdapter(mediaAdapter);
        // questionId is already set here because onCreate runs before onCreateView.
        loadDetails(false);
        FeedBackTracker.getInstance().reset();
    }

    /**
     * Picks the send button background from the dark-mode and active state. Active always uses
     * submit_send_button_wrapper; inactive uses submit_send_button_on_wrapper in light mode and
     * submit_send_button_dark_wrapper in dark mode.
     */
    public final void applySubmitIcon(boolean active) {
        if (!RomUtils.isDarkMode(getContext())) {
            if (active) {
                submitButton.setBackgroundResource(R.drawable.submit_send_button_wrapper);
            } else {
                submitButton.setBackgroundResource(R.drawable.submit_send_button_on_wrapper);
            }
        } else if (active) {
            submitButton.setBackgroundResource(R.drawable.submit_send_button_wrapper);
        } else {
            submitButton.setBackgroundResource(R.drawable.submit_send_button_dark_wrapper);
        }
    }

    /**
     * Only dark mode changes anything here; in light mode the backgrounds set by applyTheme stay
     * as they are, whatever the focus.
     */
    public final void applyInputStyle(boolean hasFocus) {
        if (RomUtils.isDarkMode(getContext())) {
            if (hasFocus) {
                inputLayout.setBackgroundResource(R.color.activate_input_bg_dark);
                submitContainer.setBackgroundResource(R.drawable.submit_wrapper_bg_dark);
            } else {
                inputLayout.setBackgroundResource(R.color.frg_contain_bg_dark);
                submitContainer.setBackgroundResource(R.drawable.submit_wrapper_bg_default);
            }
        }
    }

    /**
     * Sets the idle send icon and input style first, then colours the header, list, input and
     * buttons for light or dark mode. In dark mode the input and submit backgrounds end up the
     * same as those set by applyInputStyle(false).
     */
    public final void applyTheme() {
        applySubmitIcon(false);
        applyInputStyle(false);
        if (!RomUtils.isDarkMode(getContext())) {
            headerLayout.setBackgroundResource(R.color.header_bg_default);
            addAttachButton.setImageResource(R.drawable.add_attachment_placeholder);
            noteEdit.setHintTextColor(ContextCompat.getColor(getContext(), R.color.note_hint_default));
            noteEdit.setTextColor(ContextCompat.getColor(getContext(), R.color.surface_deep));
            titleText.setTextColor(ContextCompat.getColor(getContext(), R.color.surface_deep));
            messageList.setBackgroundResource(R.color.frg_contain_bg_default);
            backButton.setImageResource(R.drawable.back_button_placeholder);
            inputLayout.setBackgroundResource(R.color.color_white);
            submitContainer.setBackgroundResource(R.drawable.submit_wrapper_bg_light);
        } else {
            headerLayout.setBackgroundResource(R.color.header_bg_dark);
            addAttachButton.setImageResource(R.drawable.add_attachment_placeholder_dark);
            noteEdit.setHintTextColor(ContextCompat.getColor(getContext(), R.color.note_hint_default));
            noteEdit.setTextColor(ContextCompat.getColor(getContext(), R.color.surface_white));
            titleText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_white));
            messageList.setBackgroundResource(R.color.frg_contain_bg_dark);
            backButton.setImageResource(R.drawable.back_button_placeholder_dark);
            inputLayout.setBackgroundResource(R.color.frg_contain_bg_dark);
            submitContainer.setBackgroundResource(R.drawable.submit_wrapper_bg_default);
        }
    }

    /**
     * After 200 ms, and only if the list is not scrolling, turns stack-from-end on when the last
     * item is not fully visible and off when it is. A list that is still scrolling is left
     * unchanged, and the check is not retried.
     */
    public void keepScrolledToEnd(final RecyclerView recyclerView) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    // The cast holds because initViews gives messageList a LinearLayoutManager.
                    // For an empty list both the last fully visible position and getItemCount() -
                    // 1 are -1, so stack-from-end is turned off.
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int lastPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                    if (lastPosition == layoutManager.getItemCount() - 1) {
                        layoutManager.setStackFromEnd(false);
                    } else {
                        layoutManager.setStackFromEnd(true);
                    }
                    recyclerView.setLayoutManager(layoutManager);
                }
            }
        }, 200);
    }

    /**
     * Turns the three input controls off or on together. submitFeedback turns them off before any
     * network work, and each result path shown in this class turns them back on.
     */
    public final void setInputEnabled(boolean enabled) {
        submitButton.setEnabled(enabled);
        noteEdit.setEnabled(enabled);
        addAttachButton.setEnabled(enabled);
    }

    /**
     * append is passed to DetailLoadCallback: false for the first load, true for the
     * reload after a successful submit.
     */
    public final void loadDetails(boolean append) {

        // All fields go in before sign is computed, so the signature covers appId, asc, deviceNo,
        // quesId and sign_type but not itself; a field added after the getParam call would be sent
        // unsigned.
        HttpRequestParams requestParams = new HttpRequestParams();
        // 上送参数
        requestParams.put("appId", FeedbackConfig.appId);
        requestParams.put("asc", "true");
        requestParams.put("deviceNo", FeedbackConfig.encryptRsa(LeMachineHelper.getIMEI(), PUBLIC_KEY));
        requestParams.put("quesId", questionId);
        requestParams.put("sign_type", "RSA2");
        String sign = ParamUtils.getParam(requestParams.map, FeedbackConfig.privateKey);
        requestParams.put("sign", sign);
        String jsonBody = JSON.toJSONString(requestParams.map);// map转换成json
        // The callback carries the fragment and the append flag, so its result can be applied
        // later on the main looper.
        HttpClient.post(FeedbackConfig.detailUrl)
            .setJsonBody(jsonBody)
            .execute(new DetailLoadCallback(FeedBackDetailFragment.this, PhoneFeedBackDetailInfo.class, append));
        // Runs right after execute returns, so the attachment grid is hidden both for the initial
        // load and for each reload after a successful reply.
        attachmentList.setVisibility(View.GONE);
    }

    public final void submitFeedback() {
        // 50 MiB (52,428,800 bytes) is the limit for the sum of all attachment sizes, not for each
        // file; for example, 30 MiB plus 25 MiB is refused.
        long totalBytes = 50 * 1024 * 1024; // bytes
        long totalSize = 0L;
        if (attachmentFiles != null && attachmentFiles.size() > 0) {
            for (Map.Entry<String, File> entry : attachmentFiles.entrySet()) {
                totalSize += entry.getValue().length();
            }

            if (totalSize > totalBytes) {
                Toast.makeText(getContext(), getString(R.string.file_size_massage), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // The checks run in this order: total size, then note text. A reply with attachments but
        // no text is still refused here.
        String note = noteEdit.getText().toString().trim();
        if (TextUtils.isEmpty(note)) {
            Toast.makeText(getContext(), getString(R.string.input_massage), Toast.LENGTH_SHORT).show();
            return;
        }

        // Showing loadingLayout also blocks the add-attachment, delete and preview handlers until
        // a result hides it again.
        loadingLayout.setVisibility(View.VISIBLE);
        setInputEnabled(false);
        // The uploader is a shared instance, so its callback is replaced here before the upload
        // starts. The lambda captures the validated note, so later edits to the field do not
        // change what is sent.
        AliyunOssUploader.getInstance().setCallback((list, success) -> onUploadResult(note, list, success));
        if (attachmentFiles == null || attachmentFiles.size() == 0) {
            // With nothing to upload, the reply goes straight out with no attachment paths.
            uploadFeedback(null, note);
        } else {
            AliyunOssUploader.getInstance().uploadImages(attachmentFiles, getContext());
        }
    }

    /**
     * success reports whether the upload succeeded. On success, uploadFeedback maps the list by index to
     * attach1Path to attach3Path. On failure, input is unlocked and the error toast is shown.
     */
    private void onUploadResult(String note, List<String> list, boolean success) {
        if (success) {
            uploadFeedback(list, note);
        } else {
            loadingLayout.setVisibility(View.GONE);
            setInputEnabled(true);
            showErrorToast();
        }
    }

    /**
     * Sends the reply to appendUrl with each uploaded path encrypted. A null list, as from a
     * submit without attachments, sends no attach fields.
     */
    public final void uploadFeedback(List<String> attachments, String note) {
        String nonce = FeedbackConfig.randomString(8);
        String timestamp = System.currentTimeMillis() + "";
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.put("appId", FeedbackConfig.appId);
        // Each path goes to a key by its index, and a null entry or a short list just leaves that
        // key out; for example, a two-element list fills only attach1Path and attach2Path.
        if (attachments != null) {
            if (attachments.size() > 0 && attachments.get(0) != null) {
                requestParams.put("attach1Path", FeedbackConfig.encryptRsa(attachments.get(0), PUBLIC_KEY));
            }
            if (attachments.size() > 1 && attachments.get(1) != null) {
                requestParams.put("attach2Path", FeedbackConfig.encryptRsa(attachments.get(1), PUBLIC_KEY));
            }
            if (attachments.size() > 2 && attachments.get(2) != null) {
                requestParams.put("attach3Path", FeedbackConfig.encryptRsa(attachments.get(2), PUBLIC_KEY));
            }
        }
        requestParams.put("deviceNo", FeedbackConfig.encryptRsa(LeMachineHelper.getIMEI(), PUBLIC_KEY));
        requestParams.put("nonce", nonce);
        requestParams.put("note", note);
        requestParams.put("quesId", questionId);
        requestParams.put("timestamp", timestamp);
        requestParams.put("sign_type", "RSA2");
        // As in loadDetails, the signature covers every field put so far, including nonce,
        // timestamp and note, and sign is added last.
        String sign = ParamUtils.getParam(requestParams.map, FeedbackConfig.privateKey);
        requestParams.put("sign", sign);
        String jsonStr = JSON.toJSONString((Object) requestParams.map);
        HttpClient.post(FeedbackConfig.appendUrl)
                .setJsonBody(jsonStr)
                .execute(new JsonCallback<LeFeedBackBean>(LeFeedBackBean.class) {
                    @Override
                    public void onError(HttpResponse<LeFeedBackBean> httpResponse) {
                        super.onError(httpResponse);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                loadingLayout.setVisibility(View.GONE);
                                setInputEnabledFor(FeedBackDetailFragment.this, true);
                                FragmentActivity activity = getActivity();
                                // getString needs the fragment to be attached, so the toast is
                                // skipped once the fragment has left its activity.
                                if (activity != null && isAdded()) {
                                    Toast.makeText(activity, getString(R.string.feedback_submit_fail_error), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }

                    @Override
                    public void onSuccess(HttpResponse<LeFeedBackBean> httpResponse) {
                        super.onSuccess(httpResponse);
                        // A body that is not a LeFeedBackBean counts as failure, and so does any
                        // message other than the exact, case-sensitive string Success.
                        LeFeedBackBean respone = httpResponse.body() instanceof LeFeedBackBean ? httpResponse.body() : null;
                        if (respone != null && "Success".equals(respone.message)) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // loadingLayout stays visible here; it is hidden only when the
                                    // reload started below delivers its result through
                                    // DetailApplyTask or LoadErrorTask.
                                    setInputEnabledFor(FeedBackDetailFragment.this, true);
                                    getSelectedMedia(FeedBackDetailFragment.this).clear();
                                    getMediaAdapter(FeedBackDetailFragment.this).setItems(getSelectedMedia(FeedBackDetailFragment.this));
                                    // With attachmentFiles and the text cleared there is nothing
                                    // left to send, so the icon is set to inactive.
                                    getAttachmentFiles(FeedBackDetailFragment.this).clear();
                                    getNoteEdit(FeedBackDetailFragment.this).setText("");
                                    applySubmitIconFor(FeedBackDetailFragment.this, false);
                                }
                            });

                            // Called directly in the callback rather than inside the posted
                            // runnable. It uses append true, so the new messages replace the list
                            // without the keepScrolledToEnd pass.
                            fetchDetailFor(FeedBackDetailFragment.this, true);
                        } else {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    loadingLayout.setVisibility(View.GONE);
                                    setInputEnabledFor(FeedBackDetailFragment.this, true);
                                    FragmentActivity activity = getActivity();
                                    if (activity != null && isAdded()) {
                                        Toast.makeText(activity, getString(R.string.feedback_submit_fail_error), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Returns true when any of the listed names occurs anywhere in the string, case-sensitively;
     * for example, a path ending in .mp4 gives true and one ending in .MP4 gives false.
     */
    public final boolean isVideo(String filename) {
        Pattern pattern = Pattern.compile("(mp4|flv|avi|rm|rmvb|wmv)");
        Matcher match = pattern.matcher(filename);
        return  match.find();
    }

    /**
     * Shown only while the fragment is attached to an activity, since getString needs one;
     * otherwise the error passes without a message.
     */
    public final void showErrorToast() {
        FragmentActivity activity = getActivity();
        if (activity != null && isAdded()) {
            Toast.makeText(activity, getString(R.string.feedback_error), Toast.LENGTH_SHORT).show();
        }
    }

    public static FeedbackAdapter getMessageAdapter(FeedBackDetailFragment fragment) {
        return fragment.messageAdapter;
    }

    public static boolean isSkipScroll(FeedBackDetailFragment fragment) {
        return fragment.skipScroll;
    }

    public static void setInputEnabledFor(FeedBackDetailFragment fragment, boolean enabled) {
        fragment.setInputEnabled(enabled);
    }

    public static boolean setSkipScroll(FeedBackDetailFragment fragment, boolean skip) {
        return fragment.skipScroll = skip;
    }

    /**
     * Any touch on the message list closes the keyboard, clears focus from the note field and pins
     * the input area to the parent's bottom. Returning false lets the list still handle the touch,
     * so scrolling keeps working.
     */
    private boolean onListTouch(View v, MotionEvent event) {
        FeedbackConfig.hideKeyboard(noteEdit);
        noteEdit.clearFocus();
        // 将输入区域对齐到父布局底部
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) inputLayout.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        inputLayout.setLayoutParams(layoutParams);
        return false;
    }

    public static ArrayList getSelectedMedia(FeedBackDetailFragment fragment) {
        return fragment.selectedMedia;
    }

    public static MediaGridAdapter getMediaAdapter(FeedBackDetailFragment fragment) {
        return fragment.mediaAdapter;
    }

    public static EditText getNoteEdit(FeedBackDetailFragment fragment) {
        return fragment.noteEdit;
    }

    public static void fetchDetailFor(FeedBackDetailFragment fragment, boolean append) {
        fragment.loadDetails(append);
    }

    public static RecyclerView getMessageList(FeedBackDetailFragment fragment) {
        return fragment.messageList;
    }

    public static void applyInputStyleFor(FeedBackDetailFragment fragment, boolean hasFocus) {
        fragment.applyInputStyle(hasFocus);
    }

    public static LinkedHashMap getAttachmentFiles(FeedBackDetailFragment fragment) {
        return fragment.attachmentFiles;
    }

    public static void applySubmitIconFor(FeedBackDetailFragment fragment, boolean active) {
        fragment.applySubmitIcon(active);
    }

    public static RelativeLayout getLoadingLayout(FeedBackDetailFragment fragment) {
        return fragment.loadingLayout;
    }

    /**
     * Only swaps the reference; callers must also pass the new list to the adapter, as
     * DetailApplyTask does.
     */
    public static List setMessages(FeedBackDetailFragment fragment, List messages) {
        fragment.messages = messages;
        return messages;
    }

    public static List getMessages(FeedBackDetailFragment fragment) {
        return fragment.messages;
    }

    public static void reportLoadError(FeedBackDetailFragment fragment) {
        fragment.showErrorToast();
    }

    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.MAIN)
    public void onFeedBackDetailMessageEvent(FeedBackDetailEvent event) {
    }

    /**
     * Only type 2 carries picked media; type 3 only sets skipScroll, and every other type, or a
     * null event, is ignored.
     */
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.MAIN)
    public void onMediaMessage(MediaEvent event) {
        if (event == null || event.getType() != 2) {
            if (event != null && event.getType() == 3) {
                skipScroll = true;
            }
            return;
        }

        List<MediaEntity> mediaEntities = event.getMediaList();
        if (mediaEntities != null) {
            // Update mode 1 replaces the current selection and any other mode appends to it; for
            // example, one held item plus two new ones gives three.
            if (event.getUpdateMode() == 1) {
                selectedMedia.clear();
            }

            selectedMedia.addAll(mediaEntities);
            mediaAdapter.setItems(selectedMedia);
            // With items present the send icon is forced active; an empty result only hides the
            // grid and leaves the icon as it was.
            if (selectedMedia.size() > 0) {
                applySubmitIcon(true);
                attachmentList.setVisibility(View.VISIBLE);
            } else {
                attachmentList.setVisibility(View.GONE);
            }

            // Rebuilt from scratch so the keys always start at attach1Path in selection order. The
            // loop relies on there being at most three items, the cap onClick passes to the
            // picker, because attachKeys has three keys.
            attachmentFiles.clear();
            for (int i = 0; i < selectedMedia.size(); i++) {
                attachmentFiles.put(attachKeys[i], new File(selectedMedia.get(i).getPath()));
            }
        }
    }

    /**
     * Ignored while a submit is running. Otherwise it removes the item, and because later items
     * shift down, attachmentFiles is rebuilt so the keys stay contiguous; for example, deleting
     * the first of three leaves attach1Path and attach2Path.
     */
    @Override
    public void onDeleteClick(View v, int index) {
        if (loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        selectedMedia.remove(index);
        mediaAdapter.setItems(selectedMedia);
        if (selectedMedia.size() > 0) {
            attachmentList.setVisibility(View.VISIBLE);
        } else {
            // With no media left, the icon depends on the note text alone.
            applySubmitIcon(!TextUtils.isEmpty(noteEdit.getText()));
            attachmentList.setVisibility(View.GONE);
        }

        attachmentFiles.clear();
        for (int i = 0; i < selectedMedia.size(); i++) {
            attachmentFiles.put(attachKeys[i], new File(selectedMedia.get(i).getPath()));
        }
    }

    /**
     * Opens the preview screen on the current selection at the tapped position, blocked while a
     * submit is running; the theme flag follows the dark-mode state of the tapped view's context.
     */
    @Override
    public void onPreviewClick(View v, int position) {
        if (loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE) {
            return;
        }

        Intent intent = new Intent(getContext(), MediaSelectedPreviewActivity.class);
        intent.putExtra("default_position", position);
        intent.putExtra("select_result", selectedMedia);
        intent.putExtra("entrance", 2);
        intent.putExtra("isDefaultTheme", !RomUtils.isDarkMode(v.getContext()));
        startActivity(intent);
    }

    /**
     * 点击查看附件回调
     * @param attachmentPaths 需要查看的附件的路径
     * @param position 当前查看的position
     */
    @Override
    public void onAttachmentClicked(String[] attachmentPaths, int position) {
        if (loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE) {
            return;
        }

        // Null or empty paths are skipped, so medias can hold fewer entries than attachmentPaths.
        List<MediaEntity> medias = new ArrayList<>();
        if (attachmentPaths != null && attachmentPaths.length > 0) {
            for (int i = 0; i < attachmentPaths.length; i++) {
                if (attachmentPaths[i] == null || attachmentPaths[i].isEmpty()) {
                    continue;
                }

                MediaEntity media = new MediaEntity();
                String path = attachmentPaths[i];
                // isVideo is the only test, so every path it rejects is labelled image/png.
                if (isVideo(path)) {
                    media.setMimeType("video/mp4");
                } else {
                    media.setMimeType("image/png");
                }
                media.setPath(path);
                media.setUri(Uri.parse(path));
                medias.add(media);
            }
        }
        Intent intent = new Intent(getContext(), MediaSelectedPreviewActivity.class);
        intent.putExtra("default_position", position);
        intent.putExtra("select_result",(ArrayList)medias);
        intent.putExtra("entrance", 3);
        intent.putExtra("isDefaultTheme", !RomUtils.isDarkMode(getContext()));
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.iv_back:
                FeedbackConfig.hideKeyboard(noteEdit);
                getActivity().onBackPressed();
                return;
            case R.id.add_attachment_placeholder:
                if (loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE) {
                    return;
                }

                // The picker limit is three minus the number already held; for example, one held
                // item allows two more. With three held, the handler returns without opening the
                // picker.
                int maxSelection = 3;
                if (selectedMedia != null && selectedMedia.size() > 0) {
                    maxSelection = maxSelection - selectedMedia.size();
                }

                if (maxSelection == 0) {
                    return;
                }

                MediaPickerBuilder.create(getActivity()).setMaxSelectCount(maxSelection)
                        .setColumnCount(3)
                        .start(1, 2, !RomUtils.isDarkMode(view.getContext()));
                return;
            case R.id.iv_submit:
                submitFeedback();
                return;
        }
    }

    /**
     * Registers with EventBus here, paired with the unregister in onDestroy. The question id is
     * read here from the arguments that showIn sets, before onCreateView starts the first load.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        EventBus.getDefault().register(this);
        questionId = this.getArguments().getString(detailIdKey);
    }

    /**
     * The layout id and tag come from the arguments that showIn puts in, so inflating depends on
     * them; initViews then wires the new view tree.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        arguments = getArguments();
        layoutId = arguments.getInt("key_layout_id");
        tag = arguments.getString("key_tag");
        rootView = layoutInflater.inflate(layoutId, viewGroup, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
