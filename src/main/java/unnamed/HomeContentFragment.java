package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lenovo.menu_assistant.bean.DataHomeItem;

import java.util.List;

/**
 * One page of the skill center after the skill list: each entry of its item with the entry's
 * description and the names of its details.
 */
public class HomeContentFragment extends Fragment {
    public List<DataHomeItem.DataHomeList> content;

    public HomeContentFragment() {
    }

    public HomeContentFragment(List<DataHomeItem.DataHomeList> content) {
        this.content = content;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(inflater.getContext());
        LinearLayout list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(list);
        if (content != null) {
            for (DataHomeItem.DataHomeList entry : content) {
                StringBuilder text = new StringBuilder(entry.item == null ? "" : entry.item);
                if (entry.describ != null) {
                    text.append('\n').append(entry.describ);
                }
                if (entry.content != null) {
                    for (DataHomeItem.DataHomeList.DataDetailItem detail : entry.content) {
                        text.append('\n').append(detail.name);
                    }
                }
                TextView view = new TextView(inflater.getContext());
                view.setText(text);
                list.addView(view);
            }
        }
        return scrollView;
    }
}
