/*
 * Guide dialog that supplies its layout resource and, when its view is refreshed, runs the parent
 * refresh and keeps the window's context, logging any exception instead of throwing it.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.R;

/**
 * 文档指导
 */
public class DocGuideDialog extends SkillResult {
    public Context context;

    public DocGuideDialog() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_doc_guide;
    }

    @Override
    public void flushView(View window) {
        try {
            Log.i("DlgDocGuide", "flushView: ");
            super.flushView(window);
            this.context = window.getContext();

        } catch (Exception e) {
            Log.e("DlgDocGuide", "catched exception:", e);
        }

    }
}
