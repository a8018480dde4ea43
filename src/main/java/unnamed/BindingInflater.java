package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.menu_assistant.R;

/** Inflates a layout that has a hand-written binding and hands back that binding. */
public class BindingInflater {
    public static Object inflate(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(layoutId, parent, attachToParent);
        if (attachToParent && parent != null) {
            view = parent.getChildAt(parent.getChildCount() - 1);
        }
        if (layoutId == R.layout.msg_report_setting_activity) {
            return new MsgReportSettingBinding(view);
        }
        throw new IllegalArgumentException("no binding for layout " + layoutId);
    }
}
