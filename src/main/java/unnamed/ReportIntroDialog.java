/*
 * Result card that shows the report intro layout. When its view is flushed, it hands the view's
 * context to the chat controller. Its "more" text then opens the scenario report settings screen
 * through that controller and closes the recognition window.
 */
package unnamed;

import com.lenovo.menu_assistant.R;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.ScenarioReportSettingZUIActivity;

public class ReportIntroDialog extends SkillResult {
    public ChatController dialogHost;

    public ReportIntroDialog(ChatController host){
        this.dialogHost = host;

    }

    @Override
    public void flushView(View view) {

        Log.i("DlgReportIntro", "flushView: ");
        // Lets the base class prepare the view first.
        super.flushView(view);

        if(dialogHost != null){
            // Gives the host the view's context, which the click handler later uses to build the
            // intent and remove the window.
            this.dialogHost.setContext(view.getContext());
        }


        TextView tvMore = (TextView) view.findViewById(R.id.tv_dlg_report_more);
        tvMore.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view){
                Log.i("DlgReportIntro","more btn click");
                Intent intent = new Intent();
                intent.setClass(dialogHost.getContext(), ScenarioReportSettingZUIActivity.class);
                dialogHost.startActivity(intent);
                // Runs after the settings screen is started.
                FloatWindowManager.removeRecognitionWindow(dialogHost.getContext());
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_report_intro;
    }
}
