/*
 * Handles a car-rental voice request in three gated steps. If both location providers are off, it
 * prompts the user to turn location on and stops. If the map app's package is missing, it offers a
 * download link and stops. Otherwise it returns an acknowledgement card at once and, after
 * speaking, sends the raw utterance as a voice query to the map app's data service, with one
 * delayed retry on a non-success code. Static helpers match fixed affirmative and negative
 * replies.
 */
package unnamed;

import com.lenovo.menu_assistant.R;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.widget.Toast;

import com.autonavi.data.service.api.IProtocolCallBack;
import com.autonavi.data.service.manager.DataProtocolManager;
import com.autonavi.data.service.model.VoiceQueryModel;
import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.App;
import com.lenovo.menu_assistant.util.AutoCloseUrlSpan;
import com.lenovo.menu_assistant.util.SystemStateUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class RentCarSkill extends BaseSkill {
    /**
     * Used as the skill tag, the log tag and the analytics event name.
     */
    public final String skillName = "MdRentCar";
    public static final String[] CONFIRM_WORDS = new String[]{"确认", "确定", "好的", "可以", "是", "是的", "是啊"};
    public static final String[] DENY_WORDS = new String[]{"否", "不好", "不行", "错误", "错了", "取消", "停止"};

    public RentCarSkill() {
        tag = skillName;
    }

    /**
     * Location counts as on if either the GPS or the network provider is enabled.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return isGpsEnabled || isNetEnabled;
    }

    /**
     * Matching is exact, with no trimming or case folding; a null word returns false because
     * equals(null) is false.
     */
    public static boolean isDenyWord(String word) {
        for (String s : DENY_WORDS) {
            if (s.equals(word)) {
                return true;
            }
        }
        return false;

    }

    /**
     * Same exact matching as isDenyWord, against the affirmative list.
     */
    public static boolean isConfirmWord(String word) {
        for (String s : CONFIRM_WORDS) {
            if (s.equals(word)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public SkillResult execute(ChatController chat) throws Exception {
        Log.i(skillName, "execute: " );

        // The location check runs first, and neither later branch runs while both providers are
        // off.
        if (!isLocationEnabled(chat.getContext())) {
            // This card carries the location prompt under "txt" in both branches.
            SkillResult handler = new DialogTitleItem(chat.getContext());
            handler.put("txt", chat.getContext().getString(R.string.didi_location));
            // On devices that are not agent-compatible, the settings screen opens only in onDone,
            // once the prompt has been spoken; cancelled or failed speech leaves it closed.
            if (!SystemStateUtil.isAgentCompatible(chat.getContext())) {
                chat.speak(chat.getContext().getString(R.string.didi_location), false, new SpeakCallback() {
                    @Override
                    public void onDone() {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // The new-task flag lets the settings activity start in its own task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        chat.startActivity(intent);
                    }

                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onError(int errmsg) {

                    }
                });
                return handler.toResult();
            } else {
                // Here the prompt is spoken without a callback, and an in-chat switch card for the
                // positioning rule is shown instead, with view type 1 and the switch shown
                // unchecked.
                chat.speak(chat.getContext().getString(R.string.didi_location), false);
                SystemSettingCard systemSettingCard = new SystemSettingCard(chat);
                systemSettingCard.put("view_type", 1);
                systemSettingCard.put("switch_content", "定位服务");
                systemSettingCard.put("switch_check_type", false);
                systemSettingCard.put("rule_name", "open_positioning");
                // The prompt card is appended only outside show mode; the settings card is
                // returned either way.
                if (!App.isShowModeActive()) {
                    chat.appendAnswer(handler);
                }
                return systemSettingCard.toResult();
            }
        }

        if (!AppUtil.isPackageInstalled(chat.getContext(), "com.autonavi.minimap")) {
            //判断是否安装乐商店
            String word = "高德地图";
            Context appContext = chat.getContext().getApplicationContext();

            Uri uri = null;
            String tips = "此功能需要使用“高德地图”，";
            // Either store package variant gives a store search deep link; otherwise a web search
            // page URL is built with the keyword encoded as UTF-8.
            if (AppUtil.isAppInstalled(appContext, "com.lenovo.leos.appstore")
                    || AppUtil.isAppInstalled(appContext, "com.lenovo.leos.appstore.pad")) {
                uri = Uri.parse("leappall://ptn/appsearch.do?service=ptn&search_type=3&keyname=" + word);
            } else {
                try {
                    uri = Uri.parse("https://m.baidu.com/sf/vsearch?pd=app&word=" + URLEncoder.encode(word, "UTF8"));
                } catch (UnsupportedEncodingException e) {
                    // On an encoding failure only a debug line is logged.
                    Log.d(skillName, "UnsupportedEncodingException");
                }
            }

            // Only the trailing download phrase becomes a link, located by indexOf; the spoken
            // text is the prompt without that phrase.
            String ctx = tips + "马上下载";
            final SpannableString ss = new SpannableString(ctx);
            AutoCloseUrlSpan span = new AutoCloseUrlSpan(uri.toString(), chat);
            ss.setSpan(span, ctx.indexOf("马上下载"), ctx.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            chat.speak(tips, false);
            final Handler mUiHandler = new Handler(Looper.getMainLooper());
            // The card is appended from a main-thread post, so it shows after execute has returned
            // null in this branch.
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    DialogTitleItem handler = new DialogTitleItem(ss);
                    chat.appendAnswer(handler.toResult());
                }
            });
            return null;
        }

        //0. 播报
        chat.speak("好的", false, new SpeakCallback() {
            // All launch and query work runs only after the acknowledgement has been spoken;
            // cancelled or failed speech skips it.
            @Override
            public void onDone() {
                try {

                    AppLaunchHelper.launch(chat.getContext());

                    // A disconnected data service is torn down and initialised again before the
                    // query, which is posted 1500 ms later on the main thread.
                    if (!DataProtocolManager.getInstance().isServiceConnected()) {
                        DataProtocolManager.getInstance().destory(AppContext.get());
                        DataProtocolManager.getInstance().init(AppContext.get());
                    }
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            VoiceQueryModel model = new VoiceQueryModel();
                            // The query keyword is the raw utterance stored in the skill's extras
                            // under "rule_raw".
                            model.keyword = extras.getStringExtra("rule_raw");
                            Log.d(skillName, " key word ==" + model.keyword + " state== " + DataProtocolManager.getInstance().isServiceConnected());
                            DataProtocolManager.getInstance().getServiceAPI().execVoiceQuery(model, new IProtocolCallBack() {
                                @Override
                                public void onJSONResult(int flags, String s) {
                                    Log.d(skillName, s);
                                    try {
                                        // Codes 9008 and 10000 count as success; any other code
                                        // schedules one retry 1000 ms later. If the JSON fails to
                                        // parse, the error is logged and no retry is made.
                                        int code = new JSONObject(s).getInt("code");
                                        Log.i(skillName, "gaode rentCar result , code = " + code);
                                        if (code == 9008 || code == 10000) {
                                            //success
                                        } else {
                                            // The retry re-checks the connection and reinitialises
                                            // if needed, then resends the same model 1500 ms
                                            // later, 2500 ms after the first reply.
                                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (!DataProtocolManager.getInstance().isServiceConnected()) {
                                                        DataProtocolManager.getInstance().destory(AppContext.get());
                                                        DataProtocolManager.getInstance().init(AppContext.get());
                                                    }
                                                    // The retry query waits after the rebind, as the first query does.
                                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                DataProtocolManager.getInstance().getServiceAPI().execVoiceQuery(model, new IProtocolCallBack() {
                                                                    @Override
                                                                    public void onJSONResult(int i, String s) {
                                                                        Log.d(skillName, s);
                                                                        try {
                                                                            int code = new JSONObject(s).getInt("code");
                                                                            // A second non-success code only shows a toast;
                                                                            // there is no further retry.
                                                                            if (code == 9008 || code == 10000) {
                                                                                //success
                                                                            } else {
                                                                                Log.i(skillName, "gaode rentCar failed again, error code " + code);
                                                                                Toast.makeText(chat.getContext(), "我尽力了", Toast.LENGTH_LONG).show();
                                                                            }
                                                                            // The service is torn down after the retry's reply,
                                                                            // whatever the code.
                                                                            DataProtocolManager.getInstance().destory(chat.getContext());
                                                                        } catch (Exception e) {
                                                                            Log.w(skillName, e.getMessage());
                                                                        }

                                                                    }
                                                                });
                                                            } catch (Exception e) {
                                                                Log.w(skillName, e.getMessage());
                                                            }
                                                        }
                                                    }, 1500);
                                                }
                                            }, 1000);
                                        }
                                        // This teardown runs right after the first reply, before
                                        // any scheduled retry fires, which is why the retry checks
                                        // the connection again.
                                        DataProtocolManager.getInstance().destory(AppContext.get());
                                    } catch (Exception e) {
                                        Log.w(skillName, e.getMessage());
                                    }

                                }
                            });
                        }
                    }, 1500);


                    // The success event and the Bluetooth SCO stop run as soon as the query is
                    // scheduled, not after its reply arrives.
                    AnalyticsReporter.trackEventWithValue(skillName, "success", "", 0);
                    AgentUtils.stopBluetoothSco();
                } catch (Exception e) {
                    Log.w(skillName, e.getMessage());
                }
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onError(int errmsg) {

            }
        });
        // Returned straight away, before the speech finishes; it carries the acknowledgement text
        // and the raw utterance.
        DialogTitleItem handler = new DialogTitleItem(chat.getContext());
        handler.put("txt", "好的");
        handler.put("rule_raw", extras.getStringExtra("rule_raw"));
        return handler.toResult();
    }

    @Override
    public int getPriority() {
        return 1;
    }
}
