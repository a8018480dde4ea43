/*
 * Handles a media recommendation command. execute parses the "data" extra into a RecommendMessage,
 * picks a target package and label, and then either answers with a download prompt or opens the
 * media. The package and label come from the message itself, falling back to fixed values chosen
 * by media type in getPackageName and getAppLabel. When the package is not installed,
 * buildDownloadSpan produces text whose tail is a link that asks the agent service to download the
 * app. Otherwise openMediaApp sends a show-mode action that matches the media kind and launches an
 * ACTION_VIEW intent for the message's URI on the main thread.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.levoice_agent.aidl.Action;
import com.lenovo.menu_assistant.base.lv_util.DataPersistence;
import com.lenovo.menu_assistant.biz.AsrNluManager;
import com.lenovo.menu_assistant.showmode.ShowModeUtil;
import com.lenovo.menu_assistant.util.AgentOperationUtils;
import com.lenovo.menu_assistant.util.SystemStateUtil;

public class ShowModeHandler extends BaseSkill {

    public ShowModeHandler() {
        tag = ("MdShowMode");
    }

    public static void launchIntent(Context context, Intent play){
        context.startActivity(play);
    }

    /**
     * The link covers exactly clickedText. Example: a 10-character contentText and a 4-character
     * clickedText give a span from 10 to 14.
     */
    public final SpannableString buildDownloadSpan(ChatController chatController, final String appLabel, final String packageName, String contentText, String clickedText) {
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle bundle = new Bundle();
                bundle.putString("app", appLabel);
                bundle.putString("name", packageName);
                // On click, the app label and package go into action 3101, and the float window is
                // closed before the action is sent.
                Action actionDownloadApp = new Action("ActionDownLoadApp", 3101, System.currentTimeMillis(), bundle);
                FloatWindowManager.removeFloatWindow(widget.getContext());
                AgentOperationUtils agentOperationUtils = AgentOperationUtils.getInstance();
                if (agentOperationUtils != null) {
                    try {
                        agentOperationUtils.operationAgent(actionDownloadApp, new AgentOperationUtils.ActionCallback() {
                            @Override
                            public void actionResultCallBack(Action action, int i) {

                            }

                            @Override
                            public void isSupportAction(boolean isSupport) {
                                Log.i("MdShowMode", "isSupportAction: " + isSupport);

                            }
                        });
                    } catch (Exception e) {
                        Log.w("MdShowMode", e.getMessage());
                    }
                }
            }
        };
        String promptText = contentText + clickedText;
        SpannableString spannableString = new SpannableString(promptText);
        spannableString.setSpan(clickableSpan, contentText.length(), contentText.length() + clickedText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public final void openMediaApp(Context context, RecommendMessage recommendMessage) {
        // The message's tts field is read as the URI to open; when it is empty, nothing happens.
        String Url = recommendMessage.getTts();
        if (!StringUtil.isEmpty(Url)) {
            // This is true only on a pad in the PC mode that SystemStateUtil checks. In that case
            // the video branches only set the target package and skip the progress view, the
            // window removal and the show-mode action.
            boolean pc = RomUtils.isPadDevice() && SystemStateUtil.isUnderZuiPcMode(context);
            String packageName = recommendMessage.getSuggestion();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Bundle bundle = new Bundle();
            // With no suggested package, media types 4, 5 and 101 select a fixed package.
            // Otherwise, category 8 treats the suggestion as a video app and category 9 as a music
            // app.
            if (StringUtil.isEmpty(packageName)) {
                if (recommendMessage.getMediaType() == 4) {
                    intent.setPackage("com.tencent.qqlive");
                    if (!pc){
                        FloatWindowManager.addProgressView();
                        FloatWindowManager.removeFloatWindow(context);
                        bundle.putString("name", "com.tencent.qqlive");
                        ShowModeUtil.sendAction("ActionShowModeVideo", 3301, bundle, null);
                    }
                } else if (recommendMessage.getMediaType() == 5) {
                    FloatWindowManager.addProgressView();
                    FloatWindowManager.removeFloatWindow(context);
                    bundle.putString("name", "cn.kuwo.player");
                    // The music branches also store the chosen source under
                    // "show_mode_music_source". They do not set the intent's package, so the URI
                    // alone decides which app opens.
                    DataPersistence.setStringData("show_mode_music_source", "cn.kuwo.player");
                    ShowModeUtil.sendAction("ActionShowModeAudio", 3206, bundle, null);
                } else if (recommendMessage.getMediaType() == 101) {
                    FloatWindowManager.addProgressView();
                    FloatWindowManager.removeFloatWindow(context);
                    bundle.putString("name", "com.netease.cloudmusic");
                    DataPersistence.setStringData("show_mode_music_source", "com.netease.cloudmusic");
                    ShowModeUtil.sendAction("ActionShowModeAudio", 3206, bundle, null);
                }
            } else {
                if (recommendMessage.getCategory() == 8) {
                    intent.setPackage(packageName);
                    if (!pc){
                        FloatWindowManager.addProgressView();
                        FloatWindowManager.removeFloatWindow(context);
                        bundle.putString("name", packageName);
                        ShowModeUtil.sendAction("ActionShowModeVideo", 3301, bundle, null);
                    }
                }else if (recommendMessage.getCategory() == 9) {
                    FloatWindowManager.addProgressView();
                    FloatWindowManager.removeFloatWindow(context);
                    bundle.putString("name", packageName);
                    DataPersistence.setStringData("show_mode_music_source", packageName);
                    ShowModeUtil.sendAction("ActionShowModeAudio", 3206, bundle, null);
                }
            }
            // Any message with a non-empty URI reaches this point, even if no branch above
            // matched, so the view intent is still launched.
            intent.setData(Uri.parse(Url));
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Handler handler = new Handler(Looper.getMainLooper());
            // Category 9 waits 100 ms after the audio action has been sent before launching; every
            // other case posts to the main thread with no delay.
            handler.postDelayed(() -> ShowModeHandler.launchIntent(context, intent),recommendMessage.getCategory() == 9 ? 100L : 0L);
        }
    }

    @Override
    public SkillResult execute(ChatController chatController) throws Exception {
        Log.i("MdShowMode", "execute()");
        AsrNluManager.INIT.removeLoading();
        RecommendMessage recommendMessage = JSON.parseObject(extras.getStringExtra("data"), RecommendMessage.class);
        // An empty suggestion falls back to the package for the media type, which is the empty
        // string for types other than 4, 5 and 101.
        String recommendPackageName = !StringUtil.isEmpty(recommendMessage.getSuggestion()) ? recommendMessage.getSuggestion() : getPackageName(recommendMessage.getMediaType());
        String appLabel = !StringUtil.isEmpty(recommendMessage.getName()) ? recommendMessage.getName() : getAppLabel(recommendMessage.getMediaType());
        if (!SystemStateUtil.isPackageInstalled(chatController.getContext(), recommendPackageName)){
            Log.d("MdShowMode", "package[" + recommendPackageName+"] not installed: " + appLabel);
            // The prompt tells the user the app is not installed. It is spoken and also shown with
            // the download link appended.
            String promptTts = "您没有安装“" + appLabel + "”应用，请先下载 ";
            SpannableString spannableString = buildDownloadSpan(chatController, appLabel, recommendPackageName, promptTts, "马上下载");
            DialogTitleItem dialogTitleItem = new DialogTitleItem(spannableString);
            chatController.speak(promptTts);
            // Marks the dialog item as a failed result.
            dialogTitleItem.put("isSuccess", false);
            // In the float window, this skill is registered as the window's current mode while the
            // download prompt is shown.
            if (FloatWindowManager.getFloatWindowSync() != null) {
                FloatWindowManager.getFloatWindowSync().setCurrMode(this);
            }
            return dialogTitleItem;
        }
        // Acknowledges the request by voice, and the callback ignores every outcome. openMediaApp
        // is called right after speak, not from onDone.
        chatController.speak("好的", false, new SpeakCallback() {
            @Override
            public void onDone() {
            }
            @Override
            public void onCancelled() {
            }
            @Override
            public void onError(int i) {
            }
        });
        openMediaApp(chatController.getContext(), recommendMessage);
        // The launch path returns no dialog item.
        return null;
    }

    /**
     * Uses the same three media types as getPackageName; any other type yields an empty label.
     */
    public final String getAppLabel(int mediaType) {
        String label = "";
        if (mediaType == 4) {
            label = "腾讯视频";
        }else if (mediaType == 5) {
            label = "酷我音乐";
        }else if (mediaType == 101) {
            label = "网易云音乐";
        }
        return label;
    }

    public final String getPackageName(int mediaType) {
        String packageName = "";
        if (mediaType == 4) {
            packageName = "com.tencent.qqlive";
        }else if (mediaType == 5) {
            packageName = "cn.kuwo.player";
        }else if (mediaType == 101) {
            packageName = "com.netease.cloudmusic";
        }
        return packageName;
    }

}
