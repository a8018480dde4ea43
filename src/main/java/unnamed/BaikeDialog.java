/*
 * Shows a result card with a title, an optional image, a summary and a link, filled from the
 * "jsonData" object of the skill result. The host calls flushView, which records the view's
 * context, finds the widgets and their listeners, then fills them. The TtsController passed to the
 * constructor starts or stops speech when the play button is tapped. updateTtsButton, posted to
 * the main thread, keeps the button icon and the wave size in step with the playing state. Tapping
 * the link opens the url through AppUtil.buildBrowseIntent and closes the recognition window.
 */
package unnamed;

import com.lenovo.menu_assistant.R;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.App;
import com.lenovo.menu_assistant.widget.MixtureTextView;

import org.json.JSONObject;

public class BaikeDialog extends SkillResult implements View.OnClickListener {

    public final String tag = "DlgBaike";
    public Context context;
    public TextView titleView;
    public TextView linkView;
    public ImageView imageView;
    public ProgressBar progressBar;
    public ImageView ttsButton;
    public MixtureTextView summaryView;
    public ImageView ttsWave;
    /**
     * Current speech state; only updateTtsButton changes it, and the play button reads it to
     * choose between stop and start.
     */
    public boolean ttsPlaying;
    public TtsController callback;
    public JSONObject dataJson;

    /**
     * Requires bindViews to have run first. A missing image hides both the image and the spinner
     * instead of loading.
     */
    public final void bindData(){
        dataJson = optJSONObject("jsonData");
        if(!TextUtils.isEmpty(dataJson.optString("title"))){
            String title = BaikeHandler.stripSuffix(dataJson.optString("title"));
            titleView.setText(title);
        }
        if(!TextUtils.isEmpty(dataJson.optString("image"))){
            String imageUrl = dataJson.optString("image").replace("http:", "https:");
            loadImage(imageUrl, imageView);
        }
        else{
            imageView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
        // Each "。" gets a <br/>, which Html.fromHtml turns into a line break while toString drops
        // other markup; for example "A。B。" becomes "A。\nB。\n".
        String summary = dataJson.optString("summary").replace("。", "。<br/>");
        summaryView.setText(Html.fromHtml(summary).toString());
    }

    public final void bindViews(View mainView)
    {
        titleView = mainView.findViewById(R.id.tv_name);
        linkView = mainView.findViewById(R.id.tv_link);
        linkView.setOnClickListener(this);
        imageView = mainView.findViewById(R.id.baike_img);
        progressBar = mainView.findViewById(R.id.pb_view);
        summaryView = mainView.findViewById(R.id.tv_summary);
        ttsButton = mainView.findViewById(R.id.tts_play);
        ttsWave = mainView.findViewById(R.id.tts_audio_wave);
        ttsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(callback != null){
                    if(ttsPlaying){
                        callback.stopTTS();
                    }
                    else{
                        callback.start();
                    }
                }
            }
        });
        // Reapplies the stored state so a freshly bound view shows the right icon and wave size.
        updateTtsButton(ttsPlaying);
    }

    public BaikeDialog(TtsController callback){
        this.callback = callback;
    }

    public interface TtsController{
        void start();
        void stopTTS();
    }

    /**
     * When loading completes, the spinner is hidden and the image is shown; until then both keep
     * their current visibility.
     */
    public final void loadImage(String url, ImageView view){
        ImageLoadTask imageLoadTask = new ImageLoadTask(view);
        imageLoadTask.setListener(new ImageLoadTask.Listener() {
            @Override
            public void onLoaded() {
                if(progressBar != null){
                    progressBar.setVisibility(View.INVISIBLE);
                }
                if(imageView != null){
                    imageView.setVisibility(View.VISIBLE);
                }
            }
        });
        imageLoadTask.execute(url);
    }

    /**
     * Does nothing without a context or wave view, or when the Activity is destroyed. Playing sets
     * the wave to 162x19 dp with a -15 dp margin. Idle sets it to 120x14 dp with an 8 dp margin
     * and reloads the idle wave drawable through Glide.
     */
    public final void setWaveLayout(boolean isPlaying){
        if(context == null || ttsWave == null) return;
        if(context instanceof Activity && ((Activity)context).isDestroyed()) return;
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ttsWave.getLayoutParams();
        if(isPlaying){
            linearParams.width = DensityUtil.dp2px(context, 162);
            linearParams.height = DensityUtil.dp2px(context, 19);
            linearParams.leftMargin = DensityUtil.dp2px(context, -15);
            ttsWave.setLayoutParams(linearParams);
        }
        else{
            linearParams.width = DensityUtil.dp2px(context, 120);
            linearParams.height = DensityUtil.dp2px(context, 14);
            linearParams.leftMargin = DensityUtil.dp2px(context, 8);
            ttsWave.setLayoutParams(linearParams);
            Glide.with(context).load(R.drawable.icon_answer_wave).into(ttsWave);
        }
    }

    /**
     * May be called from any thread: the work is posted to the main looper because views may only
     * be touched there. The state is not stored while ttsButton is still null.
     */
    public void updateTtsButton(final boolean isPlaying){
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if(ttsButton != null){
                    ttsPlaying = isPlaying;
                    ttsButton.setImageResource(isPlaying ? R.drawable.icon_stop_play : R.drawable.icon_play);
                    setWaveLayout(isPlaying);
                }
            }
        });
    }

    @Override
    public void flushView(View mainView) {
        super.flushView(mainView);
        Log.i(tag, "flushView: ");
        // The context must be set before binding, because setWaveLayout and the link click rely on
        // it.
        context = mainView.getContext();
        bindViews(mainView);
        bindData();
    }

    @Override
    public int getLayoutId() {
        // Show mode selects the alternative layout.
        if (App.isShowModeActive())
            return R.layout.dialog_baike_layout_show;
        return R.layout.dialog_baike_layout;
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.tv_link:
                if(dataJson != null){
                    try {
                        Uri uri = Uri.parse(dataJson.optString("url"));
                        // A parse or launch failure, such as no activity for the url, is caught
                        // and logged, and the window then stays open.
                        context.startActivity(AppUtil.buildBrowseIntent(context, uri));
                        FloatWindowManager.removeRecognitionWindow(context);
                    }
                    catch (Exception e) {
                        Log.e(tag,""+ e.getMessage());
                    }
                }
                break;
            default:break;
        }

    }
}
