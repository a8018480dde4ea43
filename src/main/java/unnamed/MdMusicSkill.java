/*
 * Handles a voice music request. execute parses the request JSON, turns transport phrases into
 * media keys and works out which music app to use. It then either shows an install or update link,
 * or speaks a confirmation and starts playback through playMusic. playMusic builds a deep-link URI
 * from the request slots and from the static MusicUriTemplates fields, which execute may overwrite
 * from the JSON. Media keys go out either as MEDIA_BUTTON broadcasts or through performAction,
 * which binds an agent service and hands it an Action on a worker thread. serviceConnection, lock,
 * agent and needBind are the state shared between the binding callback and that worker.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.levoice_agent.aidl.Action;
import com.lenovo.menu_assistant.App;
import com.lenovo.menu_assistant.showmode.ShowModeUtil;
import com.lenovo.menu_assistant.util.AutoCloseUrlSpan;
import com.lenovo.menu_assistant.util.SystemStateUtil;

import java.net.URLEncoder;
import java.security.SecureRandom;

import org.json.JSONArray;
import org.json.JSONObject;

public class MdMusicSkill extends BaseSkill {
    private static final String TAG = "MdMusic";
    /**
     * Media key code chosen from the raw phrase in execute, where -1 means none. It is static, so
     * every instance shares it, and both execute and performAction reset it to -1.
     */
    public static int pendingAction = -1;
    /**
     * Agent interface set in onServiceConnected. It is cleared on binder death or when the worker
     * in performAction finishes; null means not connected.
     */
    public AgentService agent;

    /**
     * True when performAction must bind before use. The worker sets it false after waiting for the
     * connection and back to true after unbinding.
     */
    public boolean needBind = true;

    /**
     * Three confirmation replies. pickConfirmWord indexes them with nextInt(3), so the array must
     * keep at least three entries.
     */
    public static final String[] confirmWords = new String[]{"好的", "好", "OK"};

    /**
     * Monitor that the worker in performAction waits on and that onServiceConnected notifies once
     * the listener is registered.
     */
    public final Object lock = new Object();

    /**
     * Sets the inherited tag to the same value as TAG.
     */
    public MdMusicSkill() {
        this.tag = "MdMusic";
    }

    /**
     * Result listener registered with the agent. It only logs each completed action and ignores
     * partial results.
     */
    public final ActionResultListener actionResultListener = new ActionResultListener.ActionResultListenerStub() {
        @Override
        public void onPartialResult(long requestId, Action action, int result) throws RemoteException {
        }

        @Override
        public void onComplete(long requestId, Action action, int result) throws RemoteException {
            String systemeActionName = action.getActionName();
            int systemeActionId = action.getActionCode();
            Log.d(TAG, "requestId: " + requestId);
            Log.d(TAG, "systemeActionId: " + systemeActionId);
            Log.d(TAG, "systemeActionId: " + systemeActionName);
            Log.d(TAG, "result: " + result);
        }
    };

    /**
     * Binding callback for the agent service. On connect it wraps the binder, links a death
     * recipient, registers the listener and then wakes the waiting worker.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, " onServiceConnected ");
            agent = AgentService.MusicServiceStub.asInterface(service);
            try {
                service.linkToDeath(new IBinder.DeathRecipient() {
                    @Override
                    public void binderDied() {
                        try {
                            Log.d(TAG, "binderDied: ");
                            // On death the listener is dropped and this recipient is unlinked.
                            // agent is cleared even when those remote calls throw, because the
                            // assignment sits outside the try.
                            agent.unregisterActionResultListener(actionResultListener);
                            agent.asBinder().unlinkToDeath(this, 0);
                        } catch (RemoteException e) {
                            Log.e(TAG, e.getMessage());
                        }
                        agent = null;
                    }
                }, 0);
                // Unregistering first keeps the listener from being registered twice when the
                // connection is made again.
                agent.unregisterActionResultListener(actionResultListener);
                Log.d(TAG, " onServiceConnected systemActionResultListener " + actionResultListener);
                agent.registerActionResultListener(actionResultListener);//注册监听者
                // The notify comes only after registration, so the worker wakes to a ready agent.
                // If a RemoteException is thrown above, nothing is notified and the worker waits
                // out its timeout.
                synchronized (lock) {
                    lock.notifyAll();
                }
            } catch (RemoteException e) {
                Log.d(TAG, " onServiceConnected exception " + e.getMessage());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only logs here; agent is cleaned up in binderDied or by the worker.
            Log.d(TAG, "onServiceDisconnected: ");
        }
    };

    /**
     * Maps a deep-link URI to its handling package by scheme prefix: kwapp and orpheus-cortana
     * URIs each map to one player package, and empty, null or other URIs give null.
     */
    public static String getMusicPackage(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        if (uri.startsWith("kwapp")) {
            return "cn.kuwo.player";
        } else if (uri.startsWith("orpheus-cortana")) {
            return "com.netease.cloudmusic";
        } else {
            return null;
        }
    }

    /**
     * Builds one deep-link URI from the slots and starts it through session. With isNetEaseMusic
     * true it builds orpheus-cortana URIs; otherwise it uses MusicUriTemplates.defaultUri. Any
     * Throwable is caught, logged and reported, so a bad template or a failed start never reaches
     * the caller.
     */
    @SuppressLint("WrongConstant")
    public final void playMusic(ChatController session, boolean isNetEaseMusic, String singer, String song, String theme,
                           String original, String album, String tag, String musicType) {
        try {
            // Clears the spoken override held in the inherited state so it does not carry into the
            // next request.
            ttsOverride = null;
            String uri = null;
            if (isNetEaseMusic) {
                // Preset keyword URI, used when no slot check below replaces it.
                uri = "orpheus-cortana://voice?action=play&type=general&params={'q':'','entities': [{'type':'keyword','value':'私人FM'}]}";
                // The split is on whether a singer plus a song or theme is present. Anything else
                // goes through the inner chain, checked in this order: album, singer only, song
                // only, local-music type, then tag.
                if (StringUtil.isEmpty(singer) || (StringUtil.isEmpty(song) && StringUtil.isEmpty(theme))) {
                    if (!StringUtil.isEmpty(album)) {
                        if (!StringUtil.isEmpty(singer)) {
                            uri = String.format("orpheus-cortana://voice?action=play&type=song&params={'q':'%s','entities':[{'type':'artist','value':'%s'},{'type':'album','value':'%s'}]}"
                                    , original, singer, album);
                        } else {
                            uri = String.format("orpheus-cortana://voice?action=play&type=album&params={'q':'','entities':[{'type':'album','value':'%s'}]}", album);
                        }
                    } else if (!StringUtil.isEmpty(singer) && StringUtil.isEmpty(song)) {
                        // Example: with a singer and empty song, theme and album, the URI is
                        // String.format(singerUri, singer); the template may have been replaced in
                        // execute.
                        uri = String.format(MusicUriTemplates.singerUri, singer);
                    } else if (StringUtil.isEmpty(singer) && !StringUtil.isEmpty(song)) {
                        uri = String.format(MusicUriTemplates.songUri, song);
                    } else if (StringUtil.isEmpty(singer) && StringUtil.isEmpty(song) && "本地音乐".equals(musicType)) {
                        uri = "orpheus-cortana://voice?action=play&type=general&params={'q':'','entities': [{'type':'keyword','value':'本地音乐'}]}";
                    } else if (!StringUtil.isEmpty(tag)) {
                        if ("random".equals(tag)) {
                            uri = "orpheus-cortana://voice?action=play&type=general&params={'q':'','entities': [{'type':'keyword','value':'每日歌曲推荐'}]}";
                        } else {
                            // A null original becomes an empty query so %s does not print the word
                            // null.
                            uri = String.format("orpheus-cortana://voice?action=play&type=general&params={'q':'%s','entities': [{'type':'keyword','value':'%s'}]}",
                                    original != null ? original : "", tag);
                        }
                    } else if (StringUtil.isEmpty(singer) && StringUtil.isEmpty(song) && StringUtil.isEmpty(musicType)) {
                        StringUtil.isEmpty(tag);
                    }
                } else {
                    // A non-empty theme takes the title slot even when a song is also given.
                    // singerSongUri receives the query, singer and title in that order.
                    if (StringUtil.isEmpty(theme)) {
                        uri = String.format(MusicUriTemplates.singerSongUri, original, singer, song);
                    } else {
                        uri = String.format(MusicUriTemplates.singerSongUri, original, singer, theme);
                    }
                }
                // Reported as success once a URI is chosen, before anything is started.
                AnalyticsReporter.trackEventWithValue("Music", "net-ease-music-success", "", 0);
            } else {
                // Reported before the URI is built or started.
                AnalyticsReporter.trackEventWithValue("Music", "kw-music-success", "", 0);
                if (StringUtil.isEmpty(singer) || (StringUtil.isEmpty(song) && StringUtil.isEmpty(theme))) {
                    if (!StringUtil.isEmpty(album)) {
                        if (!StringUtil.isEmpty(singer)) {
                            // Singer and album are joined with a plus sign into the single
                            // template argument; for example, singer A and album B give the query
                            // A+B.
                            uri = String.format(MusicUriTemplates.defaultUri, singer + "+" + album);
                        } else {
                            uri = String.format(MusicUriTemplates.defaultUri, album);
                        }
                    } else if (!StringUtil.isEmpty(singer) && StringUtil.isEmpty(song)) {
                        uri = String.format(MusicUriTemplates.defaultUri, singer);
                    } else if (StringUtil.isEmpty(singer) && !StringUtil.isEmpty(song)) {
                        uri = String.format(MusicUriTemplates.defaultUri, song);
                    } else if (StringUtil.isEmpty(singer) && StringUtil.isEmpty(song) && "本地音乐".equals(musicType)) {
                        uri = String.format(MusicUriTemplates.defaultUri, "本地音乐");
                    } else if (!StringUtil.isEmpty(tag)) {
                        if ("random".equals(tag)) {
                            uri = String.format(MusicUriTemplates.defaultUri, "每日歌曲推荐");
                        } else {
                            uri = String.format(MusicUriTemplates.defaultUri, tag);
                        }
                    } else {
                        // With no usable slot, a radio intent goes straight to the player's entry
                        // activity. uri is set empty so the generic start below is skipped and
                        // only a warning is logged.
                        Intent mIntent = new Intent();
                        mIntent.setComponent(new ComponentName("cn.kuwo.player", "cn.kuwo.player.activities.EntryActivity"));
                        mIntent.setPackage("cn.kuwo.player");
                        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mIntent.setAction("cn.kuwo.kwmusicauto.action.PLAY_RADIO");
                        Uri rlUri = Uri.parse("kwapp://search?bgplay=1");
                        mIntent.setData(rlUri);
                        session.startActivity(mIntent);
                        uri = "";
                    }
                } else {
                    if (StringUtil.isEmpty(theme)) {
                        // Example: singer A and song B with no theme format defaultUri with A+B.
                        uri = String.format(MusicUriTemplates.defaultUri, singer + "+" + song);
                    } else {
                        uri = String.format(MusicUriTemplates.defaultUri, singer + "+" + theme);
                    }
                }
            }
            // Only kwapp URIs are pinned to their package; any other URI is left for the system to
            // resolve among apps that handle its scheme.
            if (!StringUtil.isEmpty(uri)) {
                Intent intent = new Intent();
                Log.d(TAG, "play_music 2: " + uri);
                intent.setData(Uri.parse(uri));
                if (!StringUtil.isEmpty(uri)) {
                    if (uri.startsWith("kwapp")) {
                        intent.setPackage("cn.kuwo.player");
                    }
                }
                session.startActivity(intent);
            } else {
                Log.w(TAG, "uri is empty: ");
            }
        } catch (Throwable e) {
            AnalyticsReporter.trackEventWithValue("Music", "error", "", 0);
            Log.d(TAG, "process kw music error: " + e.getMessage());
        }
    }

    /**
     * Sends one Action to the agent service. Binding starts on the calling thread, then a named
     * worker waits for the connection and runs the action, so this method returns before the
     * action executes.
     */
    public final void performAction(final Action action) {
        try {
            Log.d(TAG, "doAction: " + needBind);
            // bindService only starts the connection, and onServiceConnected arrives later on the
            // main thread. That is why the waiting is done on a separate thread that is free to
            // block.
            if (needBind) {
                Intent bindIntent = new Intent();
                bindIntent.setComponent(new ComponentName("com.lenovo.levoice_agent", "com.lenovo.levoice_agent.service.SysSetService"));
                AppContext.getContext().bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            }

            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.d(TAG, "action: " + action.toString());
                        if (needBind) {
                            synchronized (lock) {
                                // Waits at most 2000 ms for notifyAll from onServiceConnected.
                                // After a timeout agent may still be null, and then the action is
                                // not run.
                                lock.wait(2000);
                            }
                            needBind = false;
                        }
                        if (agent != null) {
                            // The action is executed only if the agent reports support, but the
                            // listener is unregistered and the service unbound either way.
                            boolean supported = agent.isActionSupported(action);
                            Log.d(TAG, "isSupport: " + supported);
                            if (supported) {
                                agent.executeAction(action);
                            }
                            agent.unregisterActionResultListener(actionResultListener);
                            AppContext.getContext().unbindService(serviceConnection);
                            agent = null;
                            // Reset so the next call binds again, since the connection was just
                            // released.
                            needBind = true;
                            Log.d(TAG, "doAction done .");
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "doAction worker error: " + e.getMessage());
                    }
                }
            }, "MdMusic do action");
            thread.start();
        } catch (Exception e) {
            Log.e(TAG, "doAction error: " + e.getMessage());
        } finally {
            // This block runs on the calling thread as soon as the worker has started, not after
            // it completes. It clears pendingAction and, if an agent is already connected,
            // unregisters the listener and unbinds.
            try {
                Log.d(TAG, "unbindAgent and reset status after doAction ");
                pendingAction = -1;
                if (agent != null) {
                    agent.unregisterActionResultListener(actionResultListener);
                    AppContext.getContext().unbindService(serviceConnection);
                    needBind = true;
                }
            } catch (Exception e) {
                Log.e(TAG, "unregisterActionResultListener error: " + e.getMessage());
            }
        }
    }

    /**
     * Draws an index from 0 to 2 with SecureRandom; for example, 1 returns the second word.
     */
    public String pickConfirmWord() {
        int current = new SecureRandom().nextInt(3);
        Log.d(TAG, "tts:" + confirmWords[current]);
        return confirmWords[current];
    }

    /**
     * Sends a media key by one of two routes. Without the agent package it sends a key-down then
     * key-up MEDIA_BUTTON ordered broadcast; with it, it builds an Action for the key and passes
     * it to performAction.
     */
    public void dispatchMediaKey(Context context, int keyCode) {
        if (!SystemStateUtil.isPackageInstalled(context, "com.lenovo.levoice_agent")) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Music activity is only logged and does not change which key is sent.
            boolean active = audioManager.isMusicActive();
            Log.d(TAG, "isMusicActive: " + active);
            // Down is sent before up so receivers see a complete press.
            KeyEvent keyDown = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
            Intent keyDownIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            keyDownIntent.putExtra(Intent.EXTRA_KEY_EVENT, keyDown);
            context.sendOrderedBroadcast(keyDownIntent, null);

            KeyEvent keyUp = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
            Intent keyUpIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            keyUpIntent.putExtra(Intent.EXTRA_KEY_EVENT, keyUp);
            context.sendOrderedBroadcast(keyUpIntent, null);
        } else {
            // Only the four transport keys map to Actions, each with its own fixed code and the
            // current time. Any other key code does nothing on this route.
            switch (keyCode) {
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    Action nextAction = new Action("ActionNavigation", 1104, System.currentTimeMillis());
                    performAction(nextAction);
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    Action previousAction = new Action("ActionNavigation", 1103, System.currentTimeMillis());
                    performAction(previousAction);
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    Action playAction = new Action("ActionNavigation", 1106, System.currentTimeMillis());
                    performAction(playAction);
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    Action pauseAction = new Action("ActionNavigation", 1105, System.currentTimeMillis());
                    performAction(pauseAction);
                    break;
            }
        }
    }

    /**
     * Handles a request in stages: read extras and JSON, resolve any app the user named and
     * refresh the URI templates. It then handles transport phrases and picks the player. The
     * result is an info reply, a link reply, or a spoken reply with playback.
     */
    @Override
    public SkillResult execute(final ChatController session) throws Exception {
        Log.i(TAG, "execute: ");
        // rule_raw holds the raw utterance used for the phrase checks, and dataObj holds the slot
        // JSON. An empty dataObj leaves an empty object, so every optString below returns an empty
        // string.
        final String raw_original = extras.getStringExtra("rule_raw");
        String jsonString = extras.getStringExtra("dataObj");
        session.disableAutoChatListen();
        Log.d(TAG, "raw: " + raw_original);
        Log.d(TAG, "json: " + jsonString);
        JSONObject result = new JSONObject();
        if (!TextUtils.isEmpty(jsonString)) {
            result = new JSONObject(jsonString);
        }
        Log.d(TAG, "result : " + result);
        String appName = result.optString("appName");
        String packageName_json = result.optString("packageName");
        Log.i(TAG, "appName:" + appName + "packageNameJson:" + packageName_json);
        String userRequireAppPkg = "";
        boolean installUserRequireAppPkg = false;
        // packageName is a JSON array of candidate packages, and the first one with a launcher
        // activity wins. Example: for [p1, p2] where only p2 is launchable, p2 is picked and
        // marked installed.
        if (!TextUtils.isEmpty(packageName_json)) {
            JSONArray jsonArray = new JSONArray(packageName_json);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    String appStoreProviderPkgName = jsonArray.getString(i);
                    Log.d(TAG, "appStoreProviderPkgName:" + appStoreProviderPkgName);
                    if (AppUtil.hasLauncherActivity(session.getContext(), appStoreProviderPkgName)) {
                        installUserRequireAppPkg = true;
                        userRequireAppPkg = appStoreProviderPkgName;
                        break;
                    }
                }
            }
        }
        Log.i(TAG, "userRequireAppPkg:" + userRequireAppPkg);
        // The spoken app name is looked up by label only when no candidate matched. Install state
        // then comes from isAppExist.
        if (TextUtils.isEmpty(userRequireAppPkg) && !TextUtils.isEmpty(appName)) {
            userRequireAppPkg = SystemSettingUtils.findPackageByLabel(session.getContext(), appName);
            Log.d(TAG, "userRequireAppPkg:" + userRequireAppPkg);
            if (!TextUtils.isEmpty(userRequireAppPkg)) {
                installUserRequireAppPkg = AppUtil.isAppExist(AppContext.getContext(), userRequireAppPkg);
                Log.d(TAG, "installUserRequireAppName:" + installUserRequireAppPkg);
            }
        }

        // Minimum player version code: 50 unless CMD_SINGER carries appMinVersion. If that object
        // lacks the key, optInt gives 0, which lets any version pass.
        int appMinVersion = 50;
        try {
            // Each CMD_ entry, if present, is a JSON string whose uriData replaces the matching
            // static template. The new value stays in MusicUriTemplates for later requests. A
            // parse error stops the remaining updates but keeps the templates already replaced.
            if (!TextUtils.isEmpty(result.optString("CMD_SINGER"))) {
                JSONObject cmdSingerObject = new JSONObject(result.optString("CMD_SINGER"));
                Log.d(TAG, "cmdSingerObject : " + cmdSingerObject);
                String uriData = cmdSingerObject.optString("uriData");
                appMinVersion = cmdSingerObject.optInt("appMinVersion");
                if (!TextUtils.equals(uriData, MusicUriTemplates.singerUri)) {
                    MusicUriTemplates.singerUri = uriData;
                }
            }
            if (!TextUtils.isEmpty(result.optString("CMD_SONG"))) {
                JSONObject cmdSongObject = new JSONObject(result.optString("CMD_SONG"));
                Log.d(TAG, "cmdSongObject : " + cmdSongObject);
                String uriData = cmdSongObject.optString("uriData");
                if (!TextUtils.equals(uriData, MusicUriTemplates.songUri)) {
                    MusicUriTemplates.songUri = uriData;
                }
            }
            if (!TextUtils.isEmpty(result.optString("CMD_SINGER_SONG"))) {
                JSONObject cmdSingerSongObject = new JSONObject(result.optString("CMD_SINGER_SONG"));
                Log.d(TAG, "cmdSingerSongObject : " + cmdSingerSongObject);
                String uriData = cmdSingerSongObject.optString("uriData");
                if (!TextUtils.equals(uriData, MusicUriTemplates.singerSongUri)) {
                    MusicUriTemplates.singerSongUri = uriData;
                }
            }
            if (!TextUtils.isEmpty(result.optString("CMD_DEFAULF"))) {
                JSONObject cmdDefaultObject = new JSONObject(result.optString("CMD_DEFAULF"));
                Log.d(TAG, "cmdDefaultObject : " + cmdDefaultObject);
                String uriData = cmdDefaultObject.optString("uriData");
                if (!TextUtils.equals(uriData, MusicUriTemplates.defaultUri)) {
                    MusicUriTemplates.defaultUri = uriData;
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "get prase json exception:" + e);
        }
        String tts = pickConfirmWord();
        // Exact raw phrases map to transport keys: previous, next (two phrases), pause (three) and
        // resume (three).
        if ("上一首".equals(raw_original)) {
            pendingAction = KeyEvent.KEYCODE_MEDIA_PREVIOUS;
        } else if ("下一首".equals(raw_original) || "换一首".equals(raw_original)) {
            pendingAction = KeyEvent.KEYCODE_MEDIA_NEXT;
        } else if ("暂停".equals(raw_original) || "停止播放".equals(raw_original)
                || "暂停播放".equals(raw_original)) {
            pendingAction = KeyEvent.KEYCODE_MEDIA_PAUSE;
        } else if ("继续播放".equals(raw_original) || "继续播放歌曲".equals(raw_original)
                || "继续播放音乐".equals(raw_original)) {
            pendingAction = KeyEvent.KEYCODE_MEDIA_PLAY;
        }
        if (pendingAction != -1) {
            final DialogTitleItem item = new DialogTitleItem(tts);
            // Copied to a final local because the posted Runnable runs later, after pendingAction
            // is reset below.
            final int actionCode = pendingAction;
            if (actionCode > 0) {
                // Posted to the main looper with zero delay, so the key is dispatched after this
                // method returns. The confirm word is returned as the reply and no playback is
                // started.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dispatchMediaKey(session.getContext(), actionCode);
                    }
                }, 0);
            }
            pendingAction = -1;
            return item;
        }
        session.disableAutoChatListen();
        boolean installKW = AppUtil.isAppInstalled(AppContext.getContext(), "cn.kuwo.player");
        boolean installNetEase = AppUtil.isAppInstalled(AppContext.getContext(), "com.netease.cloudmusic");
        boolean installQQMusic = AppUtil.isAppInstalled(AppContext.getContext(), "com.tencent.qqmusic");
        Log.d(TAG, "installNetEase: " + installNetEase + " installKW: " + installKW + " installQQMusic: " + installQQMusic);

        // Preferred source package from preferences, empty if unset.
        String musicPkg = PrefsUtil.getString(AppContext.getContext(), "com.lenovo.setting.music_source", "");
        // A stored preference matching the third player is replaced. It becomes the kwapp player
        // only if that one is installed and the orpheus player is not; otherwise it becomes the
        // orpheus player, even when that one is not installed.
        if (StringMatcher.matches(musicPkg, "com.tencent.qqmusic")) {
            if (!installNetEase && installKW) {
                musicPkg = "cn.kuwo.player";
            } else {
                musicPkg = "com.netease.cloudmusic";
            }
        }
        Log.d(TAG, "source music pkg: " + musicPkg);
        // A flag is true only when the preferred package is also installed. With neither flag
        // true, the request later falls to the base skill.
        boolean isNetEaseMusic = installNetEase && musicPkg.equals("com.netease.cloudmusic");
        boolean isKWMusic = installKW && musicPkg.equals("cn.kuwo.player");
        boolean isQQMusic = installQQMusic && musicPkg.equals("com.tencent.qqmusic");
        DialogTitleItem item = new DialogTitleItem();
        final String raw = raw_original;
        String reply = null;

        reply = pickConfirmWord();
        // A non-empty ttsOverride from the inherited state replaces the random confirm word.
        if (!StringUtil.isEmpty(ttsOverride)) {
            reply = ttsOverride;
        }

        String singer = result.optString("singer");
        String song = result.optString("song");
        String musicType = result.optString("music_type");
        String unit = result.optString("unit");
        String theme = result.optString("theme");
        String album = result.optString("album");
        String tag = result.optString("tag");
        Log.d(TAG, "tag: " + tag);
        // When the user named an installed app that is one of the two players, no playback is
        // tried. The reply says so, and the app is opened after speech whether it finishes, is
        // cancelled or fails.
        if (!TextUtils.isEmpty(appName) && (installUserRequireAppPkg && StringMatcher.matchesAny(userRequireAppPkg, "com.netease.cloudmusic", "cn.kuwo.player"))) {
            item = new DialogTitleItem(session.getContext());
            final String speak = "小天无法帮您播放，已帮您打开" + appName;
            item.put("txt", speak);
            // Launch by label is tried first, with the package launch intent as the fallback. With
            // neither, only an unsupported message is shown and nothing is spoken.
            final Intent intent = AppUtil.getLaunchIntentByLabel(appName);
            if (intent != null) {
                session.speak(speak, true, new SpeakCallback() {
                    @Override
                    public void onDone() {
                        session.startActivity(intent);
                    }

                    @Override
                    public void onCancelled() {
                        session.startActivity(intent);
                    }

                    @Override
                    public void onError(int errCode) {
                        session.startActivity(intent);
                    }
                });
            } else {
                Intent packageIntent = AppUtil.getLaunchIntentByPackage(session.getContext(), userRequireAppPkg);
                if (packageIntent != null) {
                    session.speak(speak, true, new SpeakCallback() {
                        @Override
                        public void onDone() {
                            session.startActivity(packageIntent);
                        }

                        @Override
                        public void onCancelled() {
                            session.startActivity(packageIntent);
                        }

                        @Override
                        public void onError(int errCode) {
                            session.startActivity(packageIntent);
                        }
                    });
                } else {
                    item.put("txt", "小天无法支持此功能");
                }
            }
            return item.toResult();
        } else {
            // A resolved user-named player overrides the preference flags, even when the stored
            // preference points to the other player.
            if (!TextUtils.isEmpty("appName") && (installUserRequireAppPkg && userRequireAppPkg.equals("com.netease.cloudmusic"))) {
                isNetEaseMusic = true;
                isKWMusic = false;
            }

            if (!TextUtils.isEmpty("appName") && (installUserRequireAppPkg && userRequireAppPkg.equals("cn.kuwo.player"))) {
                isKWMusic = true;
                isNetEaseMusic = false;
            }

            // The app was named but is not installed, so a store search link is offered. The span
            // covers only the trailing label. With message of length n, only characters n up to n
            // plus the label length are tappable.
            if (!TextUtils.isEmpty(appName) && !installUserRequireAppPkg) {//appName 不为空,但appName未安装
                Context context = session.getContext();
                boolean installAppStore = AppUtil.isAppInstalled(context, "com.lenovo.leos.appstore");
                boolean installAppStorePad = AppUtil.isAppInstalled(context, "com.lenovo.leos.appstore.pad");
                Uri uri;
                //优先使用乐商店或者专业版下载，如果没装，就跳转到百度
                if (installAppStore || installAppStorePad) {
                    // The app name is URL-encoded as UTF-8 so spaces and non-ASCII characters
                    // survive in the query.
                    uri = Uri.parse("leappall://ptn/appsearch.do?service=ptn&search_type=3&keyname=" + URLEncoder.encode(appName, "UTF8"));
                } else {
                    uri = Uri.parse("https://m.baidu.com/sf/vsearch?pd=app&word=" + URLEncoder.encode(appName, "UTF8"));
                }
                String message = "您还没有安装" + appName + "应用，请先下载";
                String labelPlay = "立即下载";
                SpannableString span = new SpannableString(message + labelPlay);
                AutoCloseUrlSpan linkSpan = new AutoCloseUrlSpan(uri.toString(), session);
                span.setSpan(linkSpan, message.length(), message.length() + labelPlay.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Only the message part is spoken; the link label is for display only.
                session.speak(message, false);
                ttsOverride = null;
                return new DialogTitleItem(span).toResult();
            }


            // With neither player installed, an install link for one player is offered. Example:
            // the message is 16 characters and the label 4, so the tappable span covers characters
            // 16 to 20.
            if (!installNetEase && !installKW) {
                Log.d(TAG, "need install 网易云音乐");
                Context context = session.getContext();
                boolean installAppStore = AppUtil.isAppInstalled(context, "com.lenovo.leos.appstore");
                boolean installAppStorePad = AppUtil.isAppInstalled(context, "com.lenovo.leos.appstore.pad");
                Uri uri;
                if (installAppStore || installAppStorePad) {
                    uri = Uri.parse("leappall://ptn/appsearch.do?service=ptn&search_type=3&keyname=网易云音乐");
                } else {
                    uri = Uri.parse("https://m.baidu.com/sf/vsearch?pd=app&word=" + URLEncoder.encode("网易云音乐", "UTF8"));
                }
                String message = "此功能需要使用“网易云音乐”， ";
                String labelPlay = "马上下载";
                SpannableString span = new SpannableString(message + labelPlay);
                AutoCloseUrlSpan linkSpan = new AutoCloseUrlSpan(uri.toString(), session);
                span.setSpan(linkSpan, message.length(), message.length() + labelPlay.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // As above, only the message is spoken, and ttsOverride is cleared because no
                // playback follows.
                session.speak(message, false);
                ttsOverride = null;
                return new DialogTitleItem(span).toResult();
            }

            Log.d(TAG, "str : " + reply);
            // When no installed player matches the preference, the request is handed to the base
            // skill.
            if (!isNetEaseMusic && !isKWMusic) {
                return super.execute(session);
            }
            if (isNetEaseMusic) {
                int netease_pkgVersionCode = SystemStateUtil.getPackageVersionCode(session.getContext(), "com.netease.cloudmusic");
                Log.d(TAG, "netease_pkgVersionCode:" + netease_pkgVersionCode + "___appMinVersion:" + appMinVersion);
                // An installed version below appMinVersion returns a result with an update link
                // and isSuccess false, and playback is not started.
                if (netease_pkgVersionCode < appMinVersion) {
                    SpannableString checkVersionErrorStrSS = ShowModeUtil.createLinkSpannableString(session,
                            "com.netease.cloudmusic", "请更新 网易云音乐\n", "马上更新");
                    DialogTitleItem m_DialogTitleItem = new DialogTitleItem(checkVersionErrorStrSS);
                    session.speak("请更新 网易云音乐\n");
                    m_DialogTitleItem.put("isSuccess", false);
                    return m_DialogTitleItem;
                }
            } else if (isKWMusic) {
                int kw_pkgVersionCode = SystemStateUtil.getPackageVersionCode(session.getContext(), "cn.kuwo.player");
                // Same check for the other player, against the same appMinVersion threshold.
                if (kw_pkgVersionCode < appMinVersion) {
                    SpannableString checkVersionErrorStrSS = ShowModeUtil.createLinkSpannableString(session,
                            "cn.kuwo.player", "请更新 酷我音乐\n", "马上更新");
                    DialogTitleItem m_DialogTitleItem = new DialogTitleItem(checkVersionErrorStrSS);
                    session.speak("请更新 酷我音乐\n");
                    m_DialogTitleItem.put("isSuccess", false);
                    return m_DialogTitleItem;
                }
            }
            // Copied to a final local because the speech callback captures it; the slot strings
            // are already effectively final.
            final boolean finalIsNetEaseMusic = isNetEaseMusic;
            session.speak(reply, false, new SpeakCallback() {

                @SuppressLint("WrongConstant")
                @Override
                public void onDone() {
                    // Outside show mode, playback waits for the confirmation speech to finish. On
                    // speech error or cancel nothing is played.
                    if (!App.isShowModeActive()) {
                        playMusic(session, finalIsNetEaseMusic, singer, song, theme, raw, album, tag, musicType);
                    }
                }

                @Override
                public void onError(int errCode) {
                }

                @Override
                public void onCancelled() {

                }
            });
            // In show mode playback starts at once instead of after speech, which is why the
            // callback above skips it.
            if (App.isShowModeActive()) {
                playMusic(session, isNetEaseMusic, singer, song, theme, raw, album, tag, musicType);
            }
            // The reply text is returned as the visible result.
            item.put("txt", reply);
        }
        return item.toResult();
    }


    @Override
    public int getSkillType() {
        return 2;
    }
    /**
     * Always reports true for this skill.
     */
    public boolean isMultiModule() {
        return true;
    }
}
