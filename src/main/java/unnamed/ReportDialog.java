/*
 * Shows a report's text in a dialog and offers a stop button that ends the report, halts speech
 * and resets the floating recognition view.
 */
package unnamed;

import com.lenovo.menu_assistant.R;

import android.view.View;
import android.widget.TextView;

import com.lenovo.lasf.util.Log;

public class ReportDialog extends SkillResult {

    public TextView reportView;
    public String text;
    public ChatController speechController;
    public ScenarioReportMacro reporter;


    // 初始化
    public ReportDialog(ChatController controller, ScenarioReportMacro report, String text) {
        speechController = controller;
        reporter = report;
        this.text = text;
    }

    @Override
    public int getLayoutId() {
        return com.lenovo.menu_assistant.R.layout.fragment_hotstudy_dialog_reporter;
    }

    @Override
    public void flushView(View view) {
        Log.i("DlgReport", "flushView: ");
        super.flushView(view);
        if (speechController != null) {
            speechController.setContext(view.getContext());
        }
        reportView = view.findViewById(R.id.dtv_reporting);
        reportView.setText(this.text);
        // The stop handler uses reporter and speechController without null checks, so both must be
        // non-null by the time the button is clicked; the floating view is reset only when
        // FloatWindowManager returns one.
        view.findViewById(R.id.tv_reporter_stop_reporting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("DlgReport", "onClick stop reporting");
                reporter.cancel();
                speechController.stopTts();

                RecognitionView recognitionView = FloatWindowManager.getFloatWindowSync();
                if (recognitionView != null)
                    recognitionView.resetState();
            }
        });
    }
}
