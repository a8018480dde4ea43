/*
 * Welcome card shown in the assistant's float window. getLayoutId picks a separate layout while
 * show mode is active; flushView marks the first launch as done, fills the welcome text and wires
 * the check button to tell the float window that the welcome was dismissed.
 */
package unnamed;

import com.lenovo.menu_assistant.R;

import android.view.View;
import android.widget.TextView;

import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.App;
import com.lenovo.menu_assistant.base.lv_util.DataPersistence;

public class WelcomeDialogView extends SkillResult {
    @Override
    public int getLayoutId() {
        if (App.isShowModeActive()) {
            return R.layout.wind_welcome_show_mode;
        } else {
            return R.layout.wind_welcome;
        }
    }

    @Override
    public void flushView(View view) {
        Log.i("DlgWelcome", "flushView");
        super.flushView(view);
        // Cleared each time the card is rendered, not when it is dismissed.
        DataPersistence.setBooleanData("app_first_enter", false);
        TextView mCheckOutXiaoBu = view.findViewById(R.id.wind_welcome_check);
        TextView mTxContent = view.findViewById(R.id.wind_welcome_content);
        String temp=AppContext.getContext().getString(R.string.ilistening_app_welcome_content);
        // On a tablet without SIM, a fixed phrase is removed from the text; other devices get it
        // unchanged.
        if (RomUtils.isPadDevice()&&!RomUtils.isPadWithSim()&&mTxContent!=null){
            mTxContent.setText(temp.replace("打电话、",""));
        }else {
            mTxContent.setText(temp);
        }
        mCheckOutXiaoBu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("DlgWelcome", "dismiss click");
                // A failure to reach the float window is logged as a warning and the tap does
                // nothing else.
                try {
                    RecognitionView recognitionView = FloatWindowManager.getFloatWindowSync();
                    if (recognitionView != null) {
                        recognitionView.onWelcomeDismiss();
                    }
                }catch (Exception e){
                    Log.w("DlgWelcome",e.getMessage());
                }
            }
        });

    }
}
