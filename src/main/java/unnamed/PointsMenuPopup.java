package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lenovo.menu_assistant.R;

/**
 * The main action bar's "more" menu: skills, a new chat and the chat history, each reported to the
 * bar's click listener by its id.
 */
public class PointsMenuPopup extends PopupWindow {
    public PointsMenuPopup(Context context, View.OnClickListener listener) {
        super(context);
        LinearLayout menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.VERTICAL);
        int[] ids = {R.id.skill_panel_btn, R.id.main_create_chat, R.id.main_chat_history};
        String[] labels = {"技能", "新建对话", "历史对话"};
        for (int i = 0; i < ids.length; i++) {
            TextView item = new TextView(context);
            item.setId(ids[i]);
            item.setText(labels[i]);
            item.setPadding(40, 24, 40, 24);
            item.setOnClickListener(listener);
            menu.addView(item);
        }
        setContentView(menu);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void showMenu(View anchor) {
        showAsDropDown(anchor);
    }

    public void dismissMenu() {
        if (isShowing()) {
            dismiss();
        }
    }
}
