package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.base.lv_util.HttpUrlConnectionUtil;
import com.lenovo.menu_assistant.feedback.PhoneFeedBackActivity;
import com.lenovo.menu_assistant.feedback.beans.PhoneFeedBackHistoryInfo;
import com.lenovo.menu_assistant.feedback.beans.RecordsDTO;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The feedback history tab: the user's earlier feedback from the feedback service, newest first
 * (type, state, time); a record opens its detail. A record with an unread answer sets the unread
 * flag. It loads again on each FeedBackRefreshEvent.
 */
public class FeedBackHistoryFragment extends Fragment {
    private static final String TAG = "FeedBackHistory";
    private final List<RecordsDTO> records = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static FeedBackHistoryFragment newInstance() {
        return new FeedBackHistoryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (getActivity() instanceof PhoneFeedBackActivity && records.get(position).id != null) {
                ((PhoneFeedBackActivity) getActivity()).showDetail(String.valueOf(records.get(position).id));
            }
        });
        load();
        return list;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(FeedBackRefreshEvent event) {
        load();
    }

    private void load() {
        new Thread(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(FeedbackConfig.historyUrl + "?appId=" + FeedbackConfig.appId).openConnection();
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(8000);
                PhoneFeedBackHistoryInfo info = new Gson().fromJson(HttpUrlConnectionUtil.readText(conn), PhoneFeedBackHistoryInfo.class);
                if (info != null && info.data != null && info.data.records != null && getActivity() != null) {
                    getActivity().runOnUiThread(() -> show(info.data.records));
                }
            } catch (Exception e) {
                Log.w(TAG, "load history: " + e.getMessage());
            }
        }, "feedback history").start();
    }

    private void show(List<RecordsDTO> loaded) {
        records.clear();
        records.addAll(loaded);
        List<String> lines = new ArrayList<>();
        for (RecordsDTO record : loaded) {
            lines.add(record.quesTypeName + " · " + record.statusName + " · " + record.createTime);
            if (Boolean.TRUE.equals(record.unread) && record.id != null) {
                FeedBackTracker.getInstance().setUnreadFlag(String.valueOf(record.id));
            }
        }
        if (adapter != null) {
            adapter.clear();
            adapter.addAll(lines);
        }
    }
}
