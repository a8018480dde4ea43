package com.lenovo.menu_assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import com.lenovo.lsf.lenovoid.userauth.UserSession;
import com.lenovo.lsf.server.AccountServer;
import com.lenovo.menu_assistant.bean.ChatMessageBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import standin.CloudServerStandIn;
import unnamed.AigcDialog;
import unnamed.ImgAnalyseItemView;
import unnamed.Record;

/**
 * Image questions: a question typed about a picture is shown in the chat; signed out, the login gate holds the answer
 * back; signed in, the picture is uploaded, its tips are offered and the question is answered about it.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageQuestionTest {

    @Test
    public void typedQuestionIsShownAndHeldAtTheLoginGate() throws Exception {
        TestApp.useWifi();
        File picture = File.createTempFile("cat", ".jpg");
        Record image = new Record();
        image.setName(picture.getAbsolutePath());
        // As the gallery view opens it.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ImageAnalyseActivity.class)
                .putExtra("image", image).putExtra("source", "gallery");
        ImageAnalyseActivity screen = Robolectric.buildActivity(ImageAnalyseActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper();

        screen.aiController.sendText("图里有几只猫", false);
        for (int i = 0; i < 60 && screen.chatAdapter.getLastQuestion() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();

        ChatMessageBean question = screen.chatAdapter.getLastQuestion();
        assertNotNull(question);
        assertEquals("图里有几只猫", question.getContent().toString());
        // No answer follows the question.
        assertSame(question, screen.chatAdapter.getMessage(screen.chatAdapter.getItemCount() - 1));
    }

    @Test
    public void localSpeechStartsInAClearedChat() throws Exception {
        TestApp.useWifi();
        Record image = new Record();
        image.setName(File.createTempFile("cat", ".jpg").getAbsolutePath());
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ImageAnalyseActivity.class)
                .putExtra("image", image).putExtra("source", "gallery");
        ImageAnalyseActivity screen = Robolectric.buildActivity(ImageAnalyseActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        // The user clears the chat.
        screen.aiController.clearHistory();
        screen.aiController.speakLocal("好的", null);

        assertTrue(screen.aiController.isRecording);
    }

    @Test
    public void uploadedPictureGetsTipsAndItsQuestionAnswered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestApp.useWifi();
        AccountServer.start();
        CloudServerStandIn.start();
        UserSession.login(app, "13800000000", "Lenovo1234", 1, false, app.getPackageName());
        File picture = File.createTempFile("cat", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Record image = new Record();
        image.setName(picture.getAbsolutePath());
        Intent open = new Intent(app, ImageAnalyseActivity.class).putExtra("image", image).putExtra("source", "gallery");
        ImageAnalyseActivity screen = Robolectric.buildActivity(ImageAnalyseActivity.class, open).setup().get();
        for (int i = 0; i < 100 && screen.pendingBean == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(screen.imageId, screen.imageId.matches("img-\\d+-\\d+"));
        assertEquals("图片里有什么", ((ImgAnalyseItemView) screen.pendingBean.getAbsDialog()).items.get(0).getText());

        CloudServerStandIn.energy = 1;
        try {
            screen.aiController.sendText("图里有几只猫", false);
            String answer = "";
            for (int i = 0; i < 200 && !answer.endsWith("回答。"); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
                ChatMessageBean last = screen.chatAdapter.getMessage(screen.chatAdapter.getItemCount() - 1);
                answer = last.getAbsDialog() instanceof AigcDialog ? ((AigcDialog) last.getAbsDialog()).getFullText() : "";
            }
            String size = screen.imageId.substring(screen.imageId.lastIndexOf('-') + 1);
            assertEquals("图片 " + screen.imageId + "（" + size + " 字节）：关于“图里有几只猫”，这是本机图片理解服务的回答。", answer);
        } finally {
            CloudServerStandIn.energy = 0;
        }
    }
}
