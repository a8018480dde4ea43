package com.lenovo.menu_assistant;


import android.widget.TextView;

import com.lenovo.lsf.lenovoid.userauth.UserSession;
import com.lenovo.lsf.server.AccountServer;
import com.lenovo.menu_assistant.bean.ChatMessageBean;
import com.lenovo.menu_assistant.biz.AsrNluManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import standin.CloudServerStandIn;
import unnamed.DetailDialog;
import unnamed.MainViewModel;
import unnamed.SkillResult;
import unnamed.ThinkingAnimationItem;

/**
 * The start command's host (README): starts App and the launcher, MainEntryActivity, on
 * Robolectric with the cloud stand-in on this machine (answering the first-use statement as the
 * user would), then reads what the user says from standard input, one utterance a line, hands
 * each to the app's recognition path as the recognised text, and prints what the chat shows ("> ")
 * until the input ends; the speech stand-in prints what is spoken ("[TTS] ").
 * pom.xml keeps it out of `mvn test`; the README's start command names it.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsoleHost {

    @Test
    public void run() throws Exception {
        CloudServerStandIn.start();
        AccountServer.start();
        ShadowEnvironment.addExternalDir("sdcard");
        TestApp.useWifi();
        MainEntryActivity entry = Robolectric.buildActivity(MainEntryActivity.class).setup().get();
        if (entry.agreementDialog != null && entry.agreementDialog.isShowing()) {
            // The first-use statement: the host answers it as the user would, through its details.
            TextView statement = entry.agreementDialog.findViewById(R.id.tv1);
            System.out.println("> " + statement.getText());
            entry.agreementDialog.findViewById(R.id.bt_check).performClick();
            ShadowLooper.idleMainLooper();
            DetailDialog details = (DetailDialog) ShadowDialog.getLatestDialog();
            details.agreeBox.setChecked(true);
            details.agreeButton.performClick();
            ShadowLooper.idleMainLooper();
            System.out.println("< (" + details.agreeBox.getText() + ")");
            entry = Robolectric.buildActivity(MainEntryActivity.class).setup().get();
        }
        // The chat answers a signed-in user: the host signs in with the account stand-in's local account.
        String[] account = System.getProperty("lenovoid.account", "13800000000:Lenovo1234").split(":", 2);
        UserSession.login(entry, account[0], account[1], 1, false, entry.getPackageName());
        System.out.println("< (" + account[0] + ")");
        settle(entry.chatViewModel);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            System.out.println("< " + line);
            AsrNluManager.INIT.textToAnalysis(line, true);
            settle(entry.chatViewModel);
        }
    }

    /** The chat messages printed so far (an answer may take the place of the "thinking" card). */
    private static final Set<ChatMessageBean> printed = Collections.newSetFromMap(new IdentityHashMap<>());

    /** Runs the app's threads and main looper (with its clock) until the chat is quiet, printing the new messages. */
    private static void settle(MainViewModel chat) throws InterruptedException {
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 1500) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            List<ChatMessageBean> messages = chat.messages.getValue();
            for (ChatMessageBean bean : messages == null ? new ArrayList<ChatMessageBean>() : new ArrayList<>(messages)) {
                if (!(bean.getAbsDialog() instanceof ThinkingAnimationItem) && printed.add(bean)) {
                    System.out.println("> " + text(bean));
                    quietSince = System.currentTimeMillis();
                }
            }
        }
    }

    private static String text(ChatMessageBean bean) {
        SkillResult card = bean.getAbsDialog();
        if (card != null) {
            // a card without text shows its fields (a switch, a list, ...)
            return card.has("txt") ? card.optString("txt") : card.getClass().getSimpleName() + " " + card;
        }
        return String.valueOf(bean.getContent());
    }
}
