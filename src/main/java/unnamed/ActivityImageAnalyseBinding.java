package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.view.ImageAnalyseErrorView;
import com.lenovo.menu_assistant.view.StopAnswerView;
import com.lenovo.menu_assistant.view.VoiceAndTextInputView;
import com.opensource.svgaplayer.SVGAImageView;

/** View binding of activity_image_analyse (the image-question screen). */
public class ActivityImageAnalyseBinding {
    private final CoordinatorLayout root;
    public final AppBarLayout appBarLayout;
    public final ImageView backgroundImage;
    public final ImageView captureButton;
    public final RecyclerView chatList;
    public final ImageView closeButton;
    public final CollapsingToolbarLayout collapsingToolbar;
    public final TextView countdownText;
    public final View errorLayout;
    public final ImageAnalyseErrorView errorView;
    public final TextView guideStepOne;
    public final TextView guideStepTwo;
    public final VoiceAndTextInputView inputView;
    public final ImageView previewImage;
    public final SVGAImageView scanSvgaView;
    public final View statusBar;
    public final StopAnswerView stopAnswerView;
    public final View titleLayout;
    public final Toolbar toolbar;

    private ActivityImageAnalyseBinding(CoordinatorLayout root) {
        this.root = root;
        appBarLayout = root.findViewById(R.id.app_bar_layout);
        backgroundImage = root.findViewById(R.id.background_image);
        captureButton = root.findViewById(R.id.capture_button);
        chatList = root.findViewById(R.id.chat_list);
        closeButton = root.findViewById(R.id.close_button);
        collapsingToolbar = root.findViewById(R.id.collapsing_toolbar);
        countdownText = root.findViewById(R.id.countdown_text);
        errorLayout = root.findViewById(R.id.error_layout);
        errorView = root.findViewById(R.id.error_view);
        guideStepOne = root.findViewById(R.id.guide_step_one);
        guideStepTwo = root.findViewById(R.id.guide_step_two);
        inputView = root.findViewById(R.id.input_view);
        previewImage = root.findViewById(R.id.preview_image);
        scanSvgaView = root.findViewById(R.id.scan_svga_view);
        statusBar = root.findViewById(R.id.status_bar);
        stopAnswerView = root.findViewById(R.id.stop_answer_view);
        titleLayout = root.findViewById(R.id.title_layout);
        toolbar = root.findViewById(R.id.toolbar);
    }

    public static ActivityImageAnalyseBinding inflate(LayoutInflater inflater) {
        return new ActivityImageAnalyseBinding((CoordinatorLayout) inflater.inflate(R.layout.activity_image_analyse, null, false));
    }

    public CoordinatorLayout getRoot() {
        return root;
    }
}
