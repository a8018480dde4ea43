package com.lenovo.menu_assistant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.userauth.UserSession;
import com.lenovo.lsf.server.AccountServer;
import com.lenovo.menu_assistant.bean.ChatMessageBean;
import com.lenovo.menu_assistant.biz.AsrNluManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSubscriptionManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import standin.AgentStandIn;
import standin.CloudServerStandIn;
import unnamed.AigcDialog;
import unnamed.CommSkillsTest;
import unnamed.DetailDialog;
import unnamed.MainViewModel;
import unnamed.SkillResult;
import unnamed.ThinkingAnimationItem;

/**
 * The start command's host (README): starts App and the launcher, MainEntryActivity, on
 * Robolectric with the cloud stand-in on this machine (answering the first-use statement as the
 * user would), on a phone that has the sister agent app (its stand-in is bound) and the contacts,
 * SMS inbox and apps that -Dcontacts, -Dsms and -Dapps give; then reads what the user says from
 * standard input, one utterance a line, hands each to the app's recognition path as the recognised
 * text, answers each permission request as a user would (allowed; the screen pauses for the
 * system's dialog and resumes), and prints what the chat shows ("> "), each screen that the app
 * opens ("[Activity] ") and each text message sent ("[SMS] ") until the input ends; the speech
 * stand-in prints what is spoken ("[TTS] ").
 * pom.xml keeps it out of `mvn test`; the README's start command names it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsoleHost.Phone.class)
public class ConsoleHost {

    /**
     * The app on a phone that has the apps -Dapps gives (com.baidu.BaiduMap:百度地图,...), each with its launcher
     * screen, before the app starts.
     */
    public static class Phone extends TestApp {
        @Override
        public void onCreate() {
            for (String installed : System.getProperty("apps", "").split(",")) {
                String[] packageLabel = installed.split(":", 2);
                if (packageLabel.length == 2) {
                    installLauncherApp(this, packageLabel[0], packageLabel[1]);
                }
            }
            super.onCreate();
        }
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudServerStandIn.start();
        AccountServer.start();
        ShadowEnvironment.addExternalDir("sdcard");
        TestApp.useWifi();
        TestApp.installSisterApp(new ComponentName("com.lenovo.levoice_agent", "com.lenovo.levoice_agent.service.SysSetService"),
                new AgentStandIn(app));
        phoneData(app);
        ActivityController<MainEntryActivity> screen = Robolectric.buildActivity(MainEntryActivity.class).setup();
        MainEntryActivity entry = screen.get();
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
            screen = Robolectric.buildActivity(MainEntryActivity.class).setup();
            entry = screen.get();
        }
        // The chat answers a signed-in user: the host signs in with the account stand-in's local account.
        String[] account = System.getProperty("lenovoid.account", "13800000000:Lenovo1234").split(":", 2);
        UserSession.login(entry, account[0], account[1], 1, false, entry.getPackageName());
        System.out.println("< (" + account[0] + ")");
        settle(screen);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            System.out.println("< " + line);
            AsrNluManager.INIT.textToAnalysis(line, true);
            settle(screen);
        }
    }

    /**
     * The phone's contacts (-Dcontacts=张三:13800138000,李四:13900000001/13900000002) and unread
     * messages (-Dsms=10086:您的话费余额为50元), in providers of plain tables.
     */
    private static void phoneData(Application app) {
        // One SIM (slot 0, subscription 1), chosen for messages in the settings: Robolectric has no default SMS service.
        ShadowSubscriptionManager.setDefaultSmsSubscriptionId(1);
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).buildSubscriptionInfo());
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("setting.sim_card", "SIMCARD_1").commit();
        Robolectric.setupContentProvider(CommSkillsTest.TableProvider.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(CommSkillsTest.TableProvider.class, "sms");
        int id = 0;
        for (String contact : System.getProperty("contacts", "").split(",")) {
            String[] nameNumbers = contact.split(":", 2);
            if (nameNumbers.length == 2) {
                id++;
                for (String number : nameNumbers[1].split("/")) {
                    ContentValues row = new ContentValues();
                    row.put("contact_id", id);
                    row.put("display_name", nameNumbers[0]);
                    row.put("data1", number);
                    row.put("is_super_primary", 0);
                    row.put("data2", 2);
                    app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, row);
                }
            }
        }
        for (String message : System.getProperty("sms", "").split(",")) {
            String[] addressBody = message.split(":", 2);
            if (addressBody.length == 2) {
                ContentValues row = new ContentValues();
                row.put("address", addressBody[0]);
                row.put("body", addressBody[1]);
                row.put("read", 0);
                app.getContentResolver().insert(Telephony.Sms.Inbox.CONTENT_URI, row);
            }
        }
    }

    /** The chat messages printed so far (an answer may take the place of the "thinking" card). */
    private static final Set<ChatMessageBean> printed = Collections.newSetFromMap(new IdentityHashMap<>());
    private static ShadowSmsManager.TextMultipartParams sent;

    /**
     * Runs the app's threads and main looper (with its clock, no faster than real time, in which the
     * app's threads wait) until the chat is quiet for 3 s of its clock, then prints the new messages
     * and the screens opened; a permission request (the system's dialog, a screen started for its
     * result) is then allowed, and the chat runs on.
     */
    private static void settle(ActivityController<MainEntryActivity> screen) throws InterruptedException {
        MainViewModel chat = screen.get().chatViewModel;
        List<Intent> opened = new ArrayList<>();
        Intent permissionDialog = null;
        String shown = "";
        for (int quiet = 0; quiet < 30; quiet++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
            Intent next = shadowOf(screen.get().getApplication()).getNextStartedActivity();
            if (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                permissionDialog = next;
            } else if (next != null) {
                opened.add(next);
            }
            runServices(screen.get().getApplication());
            String now = messages(chat).toString() + opened.size();
            if (!now.equals(shown)) {
                shown = now;
                quiet = 0;
            }
        }
        for (ChatMessageBean bean : new ArrayList<>(chat.messages.getValue())) {
            if (!(bean.getAbsDialog() instanceof ThinkingAnimationItem) && printed.add(bean)) {
                System.out.println("> " + text(bean));
            }
        }
        for (Intent intent : opened) {
            System.out.println("[Activity] " + intent.getAction() + (intent.getData() == null ? "" : " " + intent.getData()));
        }
        ShadowSmsManager.TextMultipartParams sms = shadowOf(SmsManager.getSmsManagerForSubscriptionId(1)).getLastSentMultipartTextMessageParams();
        if (sms != null && sms != sent) {
            sent = sms;
            System.out.println("[SMS] " + sms.getDestinationAddress() + " " + String.join("", sms.getParts()));
        }
        if (permissionDialog != null) {
            // The system's permission dialog covers the screen; the user allows.
            String[] names = permissionDialog.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            System.out.println("< (允许 " + String.join(", ", names) + ")");
            screen.pause();
            shadowOf(screen.get().getApplication()).grantPermissions(names);
            Intent allowed = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[names.length]);
            shadowOf(screen.get()).receiveResult(permissionDialog, Activity.RESULT_OK, allowed);
            screen.resume();
            settle(screen);
        }
    }

    /** The app's own services that it started (LvService, ...): the system creates and starts each, as on a phone. */
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    private static void runServices(Application app) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() == null || !app.getPackageName().equals(intent.getComponent().getPackageName())) {
                continue;
            }
            try {
                ServiceController<? extends Service> service = services.get(intent.getComponent().getClassName());
                if (service == null) {
                    service = Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent).create();
                    services.put(intent.getComponent().getClassName(), service);
                }
                service.withIntent(intent).startCommand(0, services.size());
            } catch (Exception e) {
                e.printStackTrace(); // a service that fails to start is logged, as the system logs it
            }
        }
    }

    private static List<String> messages(MainViewModel chat) {
        List<String> texts = new ArrayList<>();
        List<ChatMessageBean> messages = chat.messages.getValue();
        for (ChatMessageBean bean : messages == null ? new ArrayList<ChatMessageBean>() : new ArrayList<>(messages)) {
            texts.add(text(bean));
        }
        return texts;
    }

    private static String text(ChatMessageBean bean) {
        SkillResult card = bean.getAbsDialog();
        if (card instanceof AigcDialog && !((AigcDialog) card).getFullText().isEmpty()) {
            return ((AigcDialog) card).getFullText(); // the AI answer as far as it is shown
        }
        if (card != null) {
            // a card without text shows its fields (a switch, a list, ...)
            return card.has("txt") ? card.optString("txt") : card.getClass().getSimpleName() + " " + card;
        }
        return String.valueOf(bean.getContent());
    }
}
