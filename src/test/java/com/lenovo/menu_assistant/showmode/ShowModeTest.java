package com.lenovo.menu_assistant.showmode;

import com.lenovo.menu_assistant.TestApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.MediaMetadata;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.ListView;


import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.receiver.MusicStateChangedReceiver;
import com.lenovo.menu_assistant.util.AgentOperationUtils;
import com.lenovo.menu_assistant.util.Settings;
import com.lenovo.weathercenter.entity.CityDetail;
import com.lenovo.weathercenter.entity.Condition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.AgentStandIn;
import standin.CloudServerStandIn;

import unnamed.AppContext;
import unnamed.IWidgetWeather;
import unnamed.NetCacheUtils;
import unnamed.PrefsUtil;

/** Show mode: the big-screen pages from the show mode service with the weather app's weather, its wait-time setting, and the music screen. */
@RunWith(RobolectricTestRunner.class)
public class ShowModeTest {
    private final Application app = RuntimeEnvironment.getApplication();


    @Test
    public void showModeOpensItsDevicePagesWithTheDefaultCityWeather() throws Exception {
        IWidgetWeather.LocalWeather weather = new IWidgetWeather.LocalWeather();
        weather.city = new CityDetail("北京", "北京市");
        weather.condition = new Condition();
        weather.condition.temperature = 23;
        TestApp.installSisterApp(new ComponentName("com.lenovo.weathercenter", "com.lenovo.weathercenter.WidgetDataService"), weather);
        PrefsUtil.putBoolean(app, "agreement_is_checkbox", true);
        CloudServerStandIn.start();
        TestApp.useWifi();
        // The picture loader keeps its first callback for the process: this screen's is to be the first.
        NetCacheUtils.instance = null;

        ShowModeMainActivity.startShowMode(app, false);
        Intent started = shadowOf(app).getNextStartedActivity();
        ShowModeMainActivity screen = Robolectric.buildActivity(ShowModeMainActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("北京市  23°C", screen.weatherText.getText().toString());

        // The service's pages for this device replace the built-in ones once their pictures are in.
        for (int i = 0; i < 100 && !String.valueOf(screen.getPageBean(0).getName()).startsWith(Build.MODEL); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(Build.MODEL + " 1", screen.getPageBean(0).getName());
        assertTrue(screen.getPageBean(0).getImageUrl().startsWith("试试说"));
        assertEquals(4, screen.viewPager4MainPage.getAdapter().getCount());
    }

    @Test
    public void settingsOpenFromTheirButtonAndTheWaitTimeRowShowsTheSavedTimeAndOpensItsScreen() {
        PrefsUtil.putBoolean(app, "agreement_is_checkbox", true);
        Settings.saveShowModeWaitTimeOpen(true);
        Settings.saveShowModeWaitTime("60");
        ShowModeMainActivity.startShowMode(app, false);
        ShowModeMainActivity main = Robolectric.buildActivity(ShowModeMainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ArrayList<View> buttons = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(buttons, main.getString(R.string.settings), View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();

        ShowModeSettingsActivity settings = Robolectric.buildActivity(ShowModeSettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Preference waitTime = settings.findPreference("com.lenovo.setting.wait_time");
        assertEquals(settings.getString(R.string.wait_time_1m), waitTime.getSummary().toString());
        ReflectionHelpers.callInstanceMethod(waitTime, "performClick", ReflectionHelpers.ClassParameter.from(PreferenceScreen.class, settings.getPreferenceScreen()));
        assertEquals(ShowModeWaitTimeActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theAgreementComesBackWhenTheUserReturnsWithoutAnsweringIt() {
        // The app keeps its preferences statically; an earlier test's may hold firstPermission.
        PrefsUtil.prefs = null;
        ActivityController<ShowModeSettingsActivity> settings = Robolectric.buildActivity(ShowModeSettingsActivity.class).setup();
        assertTrue(settings.get().dialog.isShowing());
        // The user opens the privacy policy or goes Home, then comes back.
        settings.pause().stop().restart().start().resume();
        assertTrue(settings.get().dialog.isShowing());
    }

    @Test
    public void chosenWaitTimeIsSavedAndShown() {
        Settings.saveShowModeWaitTimeOpen(true);
        ShowModeWaitTimeActivity screen = Robolectric.buildActivity(ShowModeWaitTimeActivity.class).setup().get();
        screen.waitTimeSelect.getOnPreferenceClickListener().onPreferenceClick(screen.waitTimeSelect);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = (ListView) shadowOf(dialog).getView();
        choices.performItemClick(null, 2, 2);

        assertEquals("120", Settings.getShowModeWaitTime());
        assertEquals(screen.getString(R.string.wait_time_2m), screen.waitTimeSelect.getSummary().toString());
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void musicScreenShowsThePlayingSongAndSkipsThroughTheAgent() {
        MediaSession player = new MediaSession(app, "player");
        MediaController playing = player.getController();
        shadowOf(playing).setMetadata(new MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, "晴天")
                .putString(MediaMetadata.METADATA_KEY_ARTIST, "周杰伦").putLong(MediaMetadata.METADATA_KEY_DURATION, 269000).build());
        shadowOf(playing).setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 30000, 1f).build());
        shadowOf((MediaSessionManager) app.getSystemService(Context.MEDIA_SESSION_SERVICE)).addController(playing);
        AgentStandIn agent = new AgentStandIn(app);
        TestApp.installSisterApp(new ComponentName("com.lenovo.levoice_agent", "com.lenovo.levoice_agent.service.SysSetService"), agent);
        shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true);
        AgentOperationUtils.instance = null;    // a link of its own, whatever earlier tests' threads left
        AgentOperationUtils agentLink = AgentOperationUtils.getInstance();
        agentLink.bindAgentService();
        try {
            MusicStateChangedReceiver.startShowModeMusicActivity(app);
            ShowModeMusicActivity screen = Robolectric.buildActivity(ShowModeMusicActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            assertEquals("晴天", screen.songNameView.getText().toString());
            assertEquals("周杰伦", screen.artistView.getText().toString());

            screen.onSongNextClick(null);
            List<Integer> ran = agent.executedCodes();
            assertEquals(Integer.valueOf(3204), ran.get(ran.size() - 1));
        } finally {
            // The link is app-wide: later tests play a phone without the agent again.
            agentLink.agent = null;
            agentLink.bound = false;
        }
    }

    /** A network that comes back while the music screen is in the background starts listening only once it has focus again. */
    @Test
    public void musicScreenListensOnlyWithFocusWhenTheNetworkReturns() {
        ActivityController<ShowModeMusicActivity> music = Robolectric.buildActivity(ShowModeMusicActivity.class).setup();
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        NetworkInfo wifi = manager.getActiveNetworkInfo();
        try {
            music.windowFocusChanged(false).pause();
            shadowOf(manager).clearAllNetworks();
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            ShadowLooper.idleMainLooper();
            shadowOf(manager).addNetwork(ShadowNetwork.newInstance(1), wifi);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            ShadowLooper.idleMainLooper();
            assertFalse(music.get().listening);

            music.resume().windowFocusChanged(true);
            assertTrue(music.get().listening);
        } finally {
            music.windowFocusChanged(false).pause().stop().destroy();
        }
    }

    @Test
    public void musicScreenUnbindsTheAgentThatItsButtonsBoundWhenItCloses() {
        AppContext.setContext(app);
        TestApp.installSisterApp(new ComponentName("com.lenovo.levoice_agent", "com.lenovo.levoice_agent.service.SysSetService"), new AgentStandIn(app));
        PackageInfo agentApp = new PackageInfo();
        agentApp.packageName = "com.lenovo.levoice_agent";
        shadowOf(app.getPackageManager()).installPackage(agentApp);
        AgentOperationUtils.instance = null;
        try {
            ActivityController<ShowModeMusicActivity> music = Robolectric.buildActivity(ShowModeMusicActivity.class).setup();
            // Once show mode's dialog is gone, the buttons go to the agent as navigation actions.
            ShowModeUtil.isDialogDismissed = true;
            music.get().onSongNextClick(null);
            assertTrue(shadowOf(app).getBoundServiceConnections().contains(music.get().serviceConnection));

            music.pause().stop().destroy();
            assertFalse(shadowOf(app).getBoundServiceConnections().contains(music.get().serviceConnection));
        } finally {
            // The link is app-wide: later tests play a phone without the agent again.
            AgentOperationUtils.instance = null;
        }
    }

    @Test
    public void clockKeepsItsBadgesWhenRecreatedAndDropsThemWhenClosed() {
        try {
            ActivityController<ShowModeClockActivity> clock = Robolectric.buildActivity(ShowModeClockActivity.class).setup();
            ShowModeClockActivity.showAppBadge("com.tencent.mm");
            ShadowLooper.idleMainLooper();
            clock.recreate();
            assertEquals("微信", clock.get().badgeView.getText().toString());

            clock.pause().stop().destroy();
            assertTrue(ShowModeClockActivity.badgePackages.isEmpty());
        } finally {
            ShowModeClockActivity.badgePackages.clear();
            ShowModeClockActivity.current = null;
        }
    }
}
