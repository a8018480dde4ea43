/*
 * Shows a four-option panel for one document (summary, polish, continuation, translation) and
 * reports the chosen option to a DocActionCallback. The constructor records the file and adds it
 * to DocFileBiz's cache list. flushView then binds the four rows and wires them to one shared
 * click listener. A click, unless the view model reports busy, calls the callback with an action
 * key, a localized label and the file path, logs a tracking event, and passes the row index to
 * applyMode. applyMode restyles every row on the main looper 100 ms later.
 */
package unnamed;

import androidx.core.content.res.ResourcesCompat;

import com.lenovo.menu_assistant.R;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.biz.DocFileBiz;
import com.lenovo.oaid.AvatarHelper;
import com.lenovo.oaid.EventData;

import java.io.File;

public class DocActionDialog extends SkillResult {
    private static String TAG = "DlgDocAction";
    public String fileName;
    /**
     * Passed unchanged as the third argument of every onAction call, and used to build the File
     * whose length fills fileSize.
     */
    public String filePath;
    public String fileType;
    /**
     * Each of the four actions has an icon, a row layout and a label, all null until flushView
     * binds them; applyMode restyles all twelve views together.
     */
    public ImageView summaryIcon;
    public LinearLayout summaryLayout;
    public TextView summaryLabel;
    public ImageView polishIcon;
    public LinearLayout polishLayout;
    public TextView polishLabel;
    public ImageView continueIcon;
    public LinearLayout continueLayout;
    public TextView continueLabel;
    public ImageView translateIcon;
    public LinearLayout translateLayout;
    public TextView translateLabel;
    /**
     * Taken from the bound view in flushView; the delayed restyle reads colors and fonts through
     * it.
     */
    public Context context;
    /**
     * May be null; then clicks on the rows do nothing at all, not even the restyle.
     */
    public DocActionCallback actionCallback;
    /**
     * Length of the file at filePath, left at 0 when the constructor's lookup throws.
     */
    public long fileSize;

    /**
     * Shared by all four rows; the view id picks the action, so a row whose id has no case here
     * falls to default and its clicks are ignored.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // While the view model reports busy, clicks are dropped before the callback, the
            // tracking event or the restyle can run.
            if (MainViewModel.isBusy()) {
                Log.i(TAG, "####onClick return");
                return;
            }

            // Every case runs the same order: callback, then tracking event, then applyMode with
            // the row's index (summary 0, polish 1, continuation 2, translation 3), which must
            // match the branch order in applyMode's Runnable.
            switch (v.getId()) {
                case R.id.layout_summary:
                    if (actionCallback != null) {
                        String modeString = v.getContext().getString(R.string.text_doc_summary_mode);
                        // The first argument is the action key and the second the localized mode
                        // label, read through the clicked view's context.
                        actionCallback.onAction("doc_summary", modeString, filePath);
                        // The tracked file type comes from DocFileBiz.eventFileType, not from this
                        // dialog's fileType field.
                        AvatarHelper.trackEvent("User_click", "Summary_click", EventData.Param.fileType(DocFileBiz.eventFileType));
                        applyMode(0);
                    }
                    break;
                case R.id.layout_polish:
                    if (actionCallback != null) {
                        String modeString = v.getContext().getString(R.string.text_doc_polish_mode);
                        actionCallback.onAction("doc_polishing", modeString, filePath);
                        AvatarHelper.trackEvent("User_click", "Touch_click", EventData.Param.fileType(DocFileBiz.eventFileType));
                        applyMode(1);
                    }
                    break;
                case R.id.layout_continuation:
                    if (actionCallback != null) {
                        String modeString = v.getContext().getString(R.string.text_doc_continue_mode);
                        actionCallback.onAction("doc_continue", modeString, filePath);
                        AvatarHelper.trackEvent("User_click", "Continuation_click", EventData.Param.fileType(DocFileBiz.eventFileType));
                        applyMode(2);
                    }
                    break;
                case R.id.layout_translate:
                    if (actionCallback != null) {
                        String modeString = v.getContext().getString(R.string.text_doc_translation_mode);
                        actionCallback.onAction("doc_translation", modeString, filePath);
                        AvatarHelper.trackEvent("User_click", "Translation_click", EventData.Param.fileType(DocFileBiz.eventFileType));
                        applyMode(3);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Any exception from registering the File in DocFileBiz.INIT.cacheFiles or from measuring it
     * is printed and swallowed. Construction goes on, and fileSize stays 0 if either step throws.
     */
    public DocActionDialog(String filePath, String fileName, String fileType, DocActionCallback actionCallback) {
        this.fileName = fileName;
        this.filePath = filePath;
        this.fileType = fileType;
        this.actionCallback = actionCallback;
        try {
            File file = new File(this.filePath);
            DocFileBiz.INIT.cacheFiles.add(file);
            this.fileSize = FileHelper.getFileLength(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_doc_action;
    }

    @Override
    public void flushView(View view) {
        try {
            Log.i(TAG, "flushView: ");
            super.flushView(view);
            context = view.getContext();
            // Without a context nothing is bound and no click listener is attached.
            if (context == null) return;

            summaryLayout = (LinearLayout) view.findViewById(R.id.layout_summary);
            summaryIcon = (ImageView) view.findViewById(R.id.icon_summary);
            summaryLabel = (TextView) view.findViewById(R.id.text_summary);

            polishLayout = (LinearLayout) view.findViewById(R.id.layout_polish);
            polishIcon = (ImageView) view.findViewById(R.id.icon_polish);
            polishLabel = (TextView) view.findViewById(R.id.text_polish);

            continueLayout = (LinearLayout) view.findViewById(R.id.layout_continuation);
            continueIcon = (ImageView) view.findViewById(R.id.icon_continuation);
            continueLabel = (TextView) view.findViewById(R.id.text_continuation);

            translateLayout = (LinearLayout) view.findViewById(R.id.layout_translate);
            translateIcon = (ImageView) view.findViewById(R.id.icon_translate);
            translateLabel = (TextView) view.findViewById(R.id.text_translation);

            // Listeners go on the row layouts, so their ids are the ones the switch in
            // clickListener tests.
            summaryLayout.setOnClickListener(clickListener);
            polishLayout.setOnClickListener(clickListener);
            continueLayout.setOnClickListener(clickListener);
            translateLayout.setOnClickListener(clickListener);
        } catch (Exception e) {
            Log.e(TAG, "catched exception:", e);
        }
    }

    /**
     * The actual restyling runs 100 ms later on the main looper. It reads context and the view
     * fields at that moment, so flushView must already have set them. A mode outside 0 to 3 changes
     * nothing.
     */
    public final void applyMode(int mode) {
        // While DocFileBiz reports a generation in progress the restyle is skipped, though by then
        // the click listener has already called the callback and logged the event.
        if (DocFileBiz.INIT.isGeneration) {
            Log.i(TAG, "isGeneration return ");
            return;
        }

        // Copied into a final local so the anonymous Runnable can read it.
        final int currentMode = mode;
        
        // Highlight the chosen action and reset the others after a short delay
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Both fonts are loaded on each run; bold marks the chosen row and regular the
                // other three.
                Typeface bold = ResourcesCompat.getFont(context, R.font.lenovo_medium);
                Typeface regular = ResourcesCompat.getFont(context, R.font.lenovo_regular);
                
                // Each branch sets all four rows, so whichever row was highlighted before is
                // reset. For mode 2, only the continuation row gets the select background,
                // selected icon, select text color and bold font. The other three get the unselect
                // background, base icon color and regular font.
                if (currentMode == 0) {
                    Log.i(TAG, "SET SUMMARY ");
                    summaryLayout.setBackgroundColor(context.getColor(R.color.color_select_background));
                    summaryIcon.setImageResource(R.drawable.summary_selected);
                    summaryLabel.setTextColor(context.getColor(R.color.color_select_icon));
                    summaryLabel.setTypeface(bold);

                    polishLayout.setBackgroundColor(context.getColor(R.color.color_unselect_background));
                    polishIcon.setImageResource(R.drawable.polishing_unselected);
                    polishLabel.setTextColor(context.getColor(R.color.color_base_icon));
                    polishLabel.setTypeface(regular);

                    continueLayout.setBackgroundColor(context.getColor(R.color.color_unselect_background));
                    continueIcon.setImageResource(R.drawable.continuation_unselected);
                    continueLabel.setTextColor(context.getColor(R.color.color_base_icon));
                    continueLabel.setTypeface(regular);

                    translateLayout.setBackgroundColor(context.getColor(R.color.color_unselect_background));
                    translateIcon.setImageResource(R.drawable.translation_select);
                    translateLabel.setTextColor(context.getColor(R.color.color_base_icon));
                    translateLabel.setTypeface(regular);
                } else if (currentMode == 1) {
                    summaryLayout.setBackgroundColor(context.getColor(R.color.color_unselect_background));
                    summaryIcon.setImageResource(R.drawable.summary_notselect);
                    summaryLabel.setTextColor(context.getColor(R.color.color_base_icon));
                    summaryLabel.setTypeface(regular);

                    polishLayout.setBackgroundColor(context.getColor(R.color.color_select_background));
                    polishIcon.setImageResource(R.drawable.polishing_selected);
                    polishLabel.setTextColor(context.getColor(R.color.color_select_icon));
                    polishLabel.setTypeface(bold);

                    continueLayout.setBackgroundColor(context.getColor(R.color.color_unselect_background));
                    continueIcon.setImageResource(R.drawable.continuation_unselected);
                    continueLabel.setTextColor(context.getColor(R.color.color_base_icon));
                    continueLabel.setTypeface(regular);

                    translateLayout.setBackgroundColor(context.getColor(R.color.color_unselect_background));
                    translateIcon.setImageResource(R.drawable.translation_select);
                    translateLabel.setTextColor(context.getColor(R.color.color_base_icon));
                    translateLabel.setTypeface(regular);
                } else if (currentMode == 2) {
                    summaryLayout.setBackgroundColor(context.getColor(R.color.color_unselect_background));
                    summaryIcon.setImageResource(R.drawable.summary_notselect);
                    summaryLabel.setTextColor(context.getColor(R.color.color_base_icon));
                    summaryLabel.setTypeface(regular);

                    polishLayout.setBackgroundColor(context.getColor(R.color.color_unselect_background));
                    polishIcon.setImageResource(R.drawable.polishing_unselected);
                    polishLabel.setTextColor(context.getColor(R.color.color_base_icon));
                    polishLabel.setTypeface(regular);

                    continueLayout.setBackgroundColor(context.getColor(R.color.color_select_background));
                    continueIcon.setImageResource(R.drawable.continuation_selected);
                    continueLabel.setTextColor(context.getColor(R.color.color_select_icon));
                    continueLabel.setTypeface(bold);

                    translateLayout.setBackgroundColor(context.getColor(R.color.color_unselect_background));
                    translateIcon.setImageResource(R.drawable.translation_select);
                    translateLabel.setTextColor(context.getColor(R.color.color_base_icon));
                    translateLabel.setTypeface(regular);
                } else if (currentMode == 3) {
                    summaryLayout.setBackgroundColor(context.getColor(R.color.color_unselect_background));
                    summaryIcon.setImageResource(R.drawable.summary_notselect);
                    summaryLabel.setTextColor(context.getColor(R.color.color_base_icon));
                    summaryLabel.setTypeface(regular);

                    polishLayout.setBackgroundColor(context.getColor(R.color.color_unselect_background));
                    polishIcon.setImageResource(R.drawable.polishing_unselected);
                    polishLabel.setTextColor(context.getColor(R.color.color_base_icon));
                    polishLabel.setTypeface(regular);

                    continueLayout.setBackgroundColor(context.getColor(R.color.color_unselect_background));
                    continueIcon.setImageResource(R.drawable.continuation_unselected);
                    continueLabel.setTextColor(context.getColor(R.color.color_base_icon));
                    continueLabel.setTypeface(regular);
                    
                    translateLayout.setBackgroundColor(context.getColor(R.color.color_select_background));
                    translateIcon.setImageResource(R.drawable.translation_selected);
                    translateLabel.setTextColor(context.getColor(R.color.color_select_icon));
                    translateLabel.setTypeface(bold);
                }
            }
        }, 100);
    }

    /**
     * Receives the action key (for example "doc_summary"), the localized mode label and the file
     * path for each accepted click.
     */
    public interface DocActionCallback {
        void onAction(String mode, String text, String filePath);
    }
}
