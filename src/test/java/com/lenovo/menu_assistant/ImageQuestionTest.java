package com.lenovo.menu_assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;

import com.lenovo.menu_assistant.bean.ChatMessageBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import unnamed.Record;

/** Image questions: a question typed about a picture is shown in the chat; signed out, the login gate holds the answer back. */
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
}
