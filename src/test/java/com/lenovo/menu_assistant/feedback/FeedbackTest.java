package com.lenovo.menu_assistant.feedback;

import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.TestApp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.ListView;

import com.tordarix.mediapick.MediaPickActivity;
import com.tordarix.mediapick.MediaPreviewActivity;
import com.tordarix.mediapick.entity.MediaEntity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import standin.FeedbackServerStandIn;
import standin.OssServerStandIn;
import unnamed.AliyunOssUploader;
import unnamed.FeedBackFragment;
import unnamed.FeedbackConfig;
import unnamed.MediaSelectionManager;

/** Feedback: a typed problem reaches the feedback service; a picture from the media picker becomes an attachment and is uploaded. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @After
    public void clearSelection() {
        MediaSelectionManager.getInstance().clear();
    }

    /** The feedback screen as the chit-chat page opens it, and its form. */
    private PhoneFeedBackActivity openFeedback() throws Exception {
        FeedbackServerStandIn.start();
        Activity chitChat = Robolectric.buildActivity(Activity.class).setup().get();
        PhoneFeedBackActivity.start(chitChat, 7, "");
        return Robolectric.buildActivity(PhoneFeedBackActivity.class, shadowOf(chitChat).getNextStartedActivityForResult().intent).setup().get();
    }


    @Test
    public void typedFeedbackIsSubmittedAndItsHistoryRowNamesItsType() throws Exception {
        TestApp.useWifi();
        PhoneFeedBackActivity screen = openFeedback();
        FeedBackFragment form = (FeedBackFragment) screen.fragments.get(0);
        String note = "唤醒以后经常听不清我说的话，希望能改进识别";
        form.contentEditText.setText(note);
        form.submitView.performClick();

        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        List<JSONObject> taken = FeedbackServerStandIn.feedbacks();
        assertTrue("sent to " + FeedbackConfig.submitUrl + ", taken " + taken + ", toast " + ShadowToast.getTextOfLatestToast(),
                screen.isFinishing());
        assertEquals(note, taken.get(taken.size() - 1).getString("note"));

        // 我的反馈: the newest row names the type that the chit-chat page's entrance chose, as its box does.
        PhoneFeedBackActivity again = openFeedback();
        again.findViewById(R.id.tv_his_feedback).performClick();
        ListView rows = (ListView) again.fragments.get(1).getView();
        CheckBox typeBox = ((FeedBackFragment) again.fragments.get(0)).checkBoxType7;
        for (int i = 0; i < 100 && (rows.getCount() < taken.size() || typeBox.getText().length() == 0); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals("AI对话", typeBox.getText().toString());
        assertTrue(String.valueOf(rows.getItemAtPosition(0)), String.valueOf(rows.getItemAtPosition(0)).startsWith("AI对话 · 待处理 · "));
    }

    @Test
    public void pictureChosenInThePickerBecomesAnAttachment() throws Exception {
        PhoneFeedBackActivity screen = openFeedback();
        FeedBackFragment form = (FeedBackFragment) screen.fragments.get(0);
        form.onPreviewClick(null, -1);
        ShadowActivity.IntentForResult pickIntent = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaPickActivity.class.getName(), pickIntent.intent.getComponent().getClassName());
        MediaPickActivity picker = Robolectric.buildActivity(MediaPickActivity.class, pickIntent.intent).setup().get();

        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        // The gallery holds one picture.
        File picture = File.createTempFile("screen", ".png");
        MediaEntity entity = new MediaEntity();
        entity.setPath(picture.getAbsolutePath());
        entity.setName(picture.getName());
        entity.setMimeType("image/png");
        picker.mediaList.add(entity);
        picker.refreshAdapter();

        picker.onItemClick(0);
        ShadowActivity.IntentForResult previewIntent = shadowOf(picker).getNextStartedActivityForResult();
        MediaPreviewActivity preview = Robolectric.buildActivity(MediaPreviewActivity.class, previewIntent.intent).setup().get();
        preview.findViewById(R.id.iv_select).performClick();
        preview.findViewById(R.id.tv_confirm).performClick();
        assertTrue(preview.isFinishing());
        shadowOf(picker).receiveResult(previewIntent.intent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        ShadowLooper.idleMainLooper();

        assertTrue(picker.isFinishing());
        assertEquals(1, form.attachmentFiles.size());
        assertEquals(picture, form.attachmentFiles.values().iterator().next());
    }

    @Test
    public void attachedPictureIsUploadedAndTheFeedbackNamesIt() throws Exception {
        TestApp.useWifi();
        OssServerStandIn.start();
        PhoneFeedBackActivity screen = openFeedback();
        FeedBackFragment form = (FeedBackFragment) screen.fragments.get(0);
        File picture = File.createTempFile("screen", ".png");
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3});
        form.attachmentFiles.put("attach1Path", picture);
        form.contentEditText.setText("上传截图以后提交反馈，附件应该一起送到服务");
        form.submitView.performClick();

        for (int i = 0; i < 200 && !screen.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        List<JSONObject> taken = FeedbackServerStandIn.feedbacks();
        assertTrue("taken " + taken + ", stored " + OssServerStandIn.objects().keySet() + ", toast " + ShadowToast.getTextOfLatestToast(),
                screen.isFinishing());
        String key = AliyunOssUploader.getInstance().uploadedKeys.get(0);
        assertTrue(key, key.endsWith(picture.getName()));
        assertArrayEquals(Files.readAllBytes(picture.toPath()), OssServerStandIn.objects().get("example-feedback-bucket/" + key));
        // The key goes encrypted for the service.
        assertTrue(taken.get(taken.size() - 1).getString("attach1Path").length() > key.length());
    }

    @Test
    public void aPictureDeselectedInThePickerPassesItsNumberOn() {
        MediaSelectionManager selection = MediaSelectionManager.getInstance();
        MediaEntity first = new MediaEntity(), second = new MediaEntity(), third = new MediaEntity(), fourth = new MediaEntity();
        selection.addMedia(first);
        selection.addMedia(second);
        selection.addMedia(third);
        selection.removeMedia(first);
        selection.addMedia(fourth);

        assertEquals(List.of(0, 1, 2, 3), List.of(first.getIndex(), second.getIndex(), third.getIndex(), fourth.getIndex()));
    }
}
