package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;
import android.provider.CalendarContract;
import android.provider.ContactsContract;

import com.lenovo.menu_assistant.base.lv_module.IModule;
import com.lenovo.menu_assistant.base.lv_rules.LasfCloudAdapter;
import com.lenovo.menu_assistant.base.lv_rules.RuleAdapter;
import com.lenovo.menu_assistant.base.lv_rules.RuleFormater;
import com.lenovo.menu_assistant.biz.with.net.WithNLPAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.ShadowSubscriptionManager;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Calls, contact lookup, text messages and the calendar, from the rule type (or the cloud NLU
 * answer) to the call placed, the message sent or the event written. The contacts and the
 * calendar are providers seeded in the test.
 */
@RunWith(RobolectricTestRunner.class)
public class CommSkillsTest extends SkillsTestBase {
    private TableProvider contacts;
    private TableProvider calendar;

    /** A provider of plain tables: the first path segment names the table; inserts get an id. */
    public static class TableProvider extends ContentProvider {
        final Map<String, List<ContentValues>> tables = new HashMap<>();

        List<ContentValues> table(Uri uri) {
            return tables.computeIfAbsent(uri.getPathSegments().get(0), k -> new ArrayList<>());
        }

        void add(String table, Object... pairs) {
            ContentValues row = new ContentValues();
            for (int i = 0; i < pairs.length; i += 2) {
                row.put((String) pairs[i], String.valueOf(pairs[i + 1]));
            }
            table(Uri.parse("content://x/" + table)).add(row);
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String s, String[] args) { return 0; }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            List<ContentValues> rows = table(uri);
            values = new ContentValues(values);
            values.put("_id", rows.size() + 1);
            rows.add(values);
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : table(uri)) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }
    }

    @Before
    public void setUp() {
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        contacts = Robolectric.setupContentProvider(TableProvider.class, ContactsContract.AUTHORITY);
        calendar = Robolectric.setupContentProvider(TableProvider.class, CalendarContract.AUTHORITY);
    }

    @After
    public void tearDown() {
        AppUtil.appsByLabel = null;
        AppUtil.appsByPackage = null;
        RuleFormater.setAbsRuleAdapter(null);
    }

    /** Seeds the phone numbers and lets the app read them as it does when it comes to the front. */
    private void contact(String id, String name, String... numbers) {
        for (String number : numbers) {
            contacts.add("data", "_id", id + number, "contact_id", id, "display_name", name,
                    "data1", number, "is_super_primary", 0, "data2", 2);
        }
        ThreadUtil.setPendingChange(true);
        ThreadUtil.resumeTasks();
    }

    private Intent nextActivity() {
        return Shadows.shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void callingAContactDialsTheNumber() throws Exception {
        contact("1", "张三", "13800138000");
        chat.holdSpeech = true;
        BaseSkill call = (BaseSkill) new RuleAdapter(app).parseModule("打电话给张三", null);
        chat.show(call.execute(chat));
        chat.finishSpeech();

        Intent dial = nextActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:13800138000", dial.getDataString());
    }

    @Test
    public void aSpokenNumberIsDialledWithItsLeadingZero() throws Exception {
        chat.holdSpeech = true;
        BaseSkill call = skill("call", "$contact", "01012345678", "rule_raw", "打电话给01012345678");
        chat.show(call.execute(chat));
        chat.finishSpeech();

        assertEquals("tel:01012345678", nextActivity().getDataString());
    }

    @Test
    public void aContactWithTwoNumbersAsksWhichAndCallsTheChosenOne() throws Exception {
        contact("1", "张三", "13800138000", "13900139000");
        chat.holdSpeech = true;
        BaseSkill call = skill("call", "$contact", "张三", "rule_raw", "打电话给张三");
        chat.show(call.execute(chat));
        chat.finishSpeech();
        assertEquals("张三有两个号码，你要拨打第几个？", chat.spoken.get(0));
        assertEquals("series", chat.requestKey);

        assertTrue(call.handleAsrResult(chat, "第二个", chat.requestKey));
        call.execute(chat);
        chat.finishSpeech();
        assertEquals("tel:13900139000", nextActivity().getDataString());
    }

    @Test
    public void anUnknownContactIsReportedAndNothingIsDialled() throws Exception {
        contact("1", "张三", "13800138000");
        skill("call", "$contact", "王五", "rule_raw", "打电话给王五").execute(chat);
        assertEquals("抱歉，没有在通讯录中找到王五", chat.spoken.get(0));
        assertNull(nextActivity());
    }

    @Test
    public void aContactQueryOpensTheContactsCard() throws Exception {
        contact("7", "张三", "13800138000");
        cloud("查一下张三",
                "{\"focus\":\"contacts\",\"operation\":\"query\",\"object\":[{\"name\":\"张三\"}]}").execute(chat);

        Intent view = nextActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://contacts/people/7", view.getDataString());
        assertEquals("找到啦", chat.spoken.get(0));
    }

    @Test
    public void aMessageIsSentOnceTheUserConfirms() throws Exception {
        contact("1", "张三", "13800138000");
        ShadowSubscriptionManager.setDefaultSmsSubscriptionId(1);
        BaseSkill sms = cloud("给张三发短信说我晚点到", "{\"focus\":\"message\",\"operation\":\"send\",\"object\":"
                + "{\"contacts\":[{\"name\":\"张三\"}],\"content\":\"我晚点到\"}}");
        sms.execute(chat);
        assertEquals("confirm", chat.requestKey);
        // The message goes out on the SIM chosen in the settings.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("setting.sim_card", "SIMCARD_1").commit();
        Shadows.shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).buildSubscriptionInfo());

        assertTrue(sms.handleAsrResult(chat, "发送", chat.requestKey));
        sms.execute(chat);
        ShadowSmsManager.TextMultipartParams sent =
                Shadows.shadowOf(SmsManager.getSmsManagerForSubscriptionId(1)).getLastSentMultipartTextMessageParams();
        assertEquals("13800138000", sent.getDestinationAddress());
        assertEquals("我晚点到", String.join("", sent.getParts()));
        assertEquals("已发送", chat.spoken.get(chat.spoken.size() - 1));
    }

    @Test
    public void aMessageWithoutTextAsksForIt() throws Exception {
        contact("1", "张三", "13800138000");
        ShadowSubscriptionManager.setDefaultSmsSubscriptionId(1);
        skill("sms", "$contact", "张三", "rule_raw", "给张三发短信").execute(chat);
        assertEquals("content", chat.requestKey);
        assertEquals("好的，说点什么呢？", chat.spoken.get(0));
        assertNull(Shadows.shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams());
    }

    @Test
    public void theNewestUnreadMessageIsReadOut() throws Exception {
        contact("1", "张三", "13800138000");
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_SMS);
        Robolectric.setupContentProvider(TableProvider.class, "sms")
                .add("inbox", "address", "13800138000", "body", "我晚点到", "read", 0);
        ((BaseSkill) new RuleAdapter(app).parseModule("朗读新短信", null)).execute(chat);
        assertEquals("您有一条来自张三的短信，短信内容是我晚点到", chat.spoken.get(0));
    }

    @Test
    public void anEventIsWrittenToTheAssistantsCalendar() throws Exception {
        cloud("2027年1月11日上午9点提醒我开会", "{\"focus\":\"calendar_event\",\"operation\":\"add\",\"object\":{\"year\":\"2027\","
                + "\"month\":\"1\",\"day\":\"11\",\"hour\":\"9\",\"minutes\":\"0\",\"title\":\"开会\"}}").execute(chat);

        ContentValues event = calendar.tables.get("events").get(0);
        assertEquals("开会", event.getAsString("title"));
        assertEquals(new GregorianCalendar(2027, 0, 11, 9, 0).getTimeInMillis(), (long) event.getAsLong("dtstart"));
        assertEquals("1", event.getAsString("calendar_id"));
        assertEquals("15", calendar.tables.get("reminders").get(0).getAsString("minutes"));
        assertTrue(chat.spoken.get(0), chat.spoken.get(0).startsWith("已添加到日历"));
    }

    @Test
    public void aYearlyEventOnADecemberDayIsWrittenInDecember() throws Exception {
        RuleFormater.setAbsRuleAdapter(new LasfCloudAdapter(app));
        String entry = "{\"contentRespStat\":0,\"cmd\":\"add\",\"date_type\":2,\"date\":\"1225\",\"time\":\"09:00:00\",\"content\":\"过圣诞\"}";
        skill("calendar", "dataObj", "{\"final_result\":[" + entry + "]}", "rule_raw", "每年12月25日提醒我过圣诞").execute(chat);

        GregorianCalendar start = new GregorianCalendar();
        start.setTimeInMillis(calendar.tables.get("events").get(0).getAsLong("dtstart"));
        assertEquals(GregorianCalendar.DECEMBER, start.get(GregorianCalendar.MONTH));
        assertEquals(25, start.get(GregorianCalendar.DAY_OF_MONTH));
    }

    @Test
    public void aCalendarQueryReadsTheDaysEvents() throws Exception {
        long nine = new GregorianCalendar(2027, 0, 11, 9, 0).getTimeInMillis();
        calendar.add("instances", "event_id", 3, "begin", nine, "end", nine + 3600000, "title", "开会");
        LasfCloudAdapter cloud = new LasfCloudAdapter(app);
        RuleFormater.setAbsRuleAdapter(cloud);
        IModule module = cloud.parseModule("2027年1月11日有什么安排",
                "{\"result\":{\"focus\":\"reminder\",\"operation\":\"reminder_query\","
                        + "\"semantic\":{\"intent\":{\"focusDate\":\"2027-01-11\"}}}}");
        SkillResult list = ((BaseSkill) module).execute(chat);

        assertTrue(list instanceof CalendarListItem);
        assertTrue(chat.spoken.get(0), chat.spoken.get(0).contains("有1个安排"));
        assertTrue(chat.spoken.get(0), chat.spoken.get(0).contains("开会"));
    }

    @Test
    public void openingTheCalendarStartsTheCalendarApp() throws Exception {
        AppUtil.parseAppList("[{\"labelName\":\"日历\",\"packageName\":\"com.motorola.cn.calendar\","
                + "\"activityName\":\"com.motorola.cn.calendar.Main\"}]");
        IModule module = new WithNLPAdapter(app, app).parseModule("打开日程",
                "{\"data\":{\"operation\":\"device_assistant_mobile_calendar_open_calendar_app\"}}");
        ((BaseSkill) module).execute(chat);

        assertEquals("com.motorola.cn.calendar", nextActivity().getComponent().getPackageName());
        assertEquals("帮您打开日程，快速操作一下吧", chat.spoken.get(0));
    }
}
