/*
 * Holds direct references to the views of a microphone screen for Android data binding. The
 * constructor hands the binding component, root view and local field count to ViewDataBinding,
 * then stores each child view in a final field. The view model field is left open, to be set
 * later.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.lenovo.menu_assistant.view.AnimSurfaceView;
import com.lenovo.menu_assistant.view.MicFAB;

public abstract class AssistantMicBinding extends ViewDataBinding {
    public final MicFAB micButton;
    public final LinearLayout micLayout;
    public final AnimSurfaceView waveView;
    public final Button actionButton;
    public final LinearLayout contentLayout;
    public final LinearLayout bottomLayout;
    public final LinearLayout rootLayout;
    public final TextView hintText;
    /**
     * Not final and not set by the constructor, so it stays null until something assigns it after
     * construction.
     */
    public RecognitionModel viewModel;

    public AssistantMicBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                  MicFAB micButton, LinearLayout micLayout,
                                  AnimSurfaceView waveView, Button actionButton,
                                  LinearLayout contentLayout, LinearLayout bottomLayout,
                                  LinearLayout rootLayout, TextView hintText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.micButton = micButton;
        this.micLayout = micLayout;
        this.waveView = waveView;
        this.actionButton = actionButton;
        this.contentLayout = contentLayout;
        this.bottomLayout = bottomLayout;
        this.rootLayout = rootLayout;
        this.hintText = hintText;
    }
}
