/*
 * Shows the common skill list as a vertical RecyclerView of categories and their skills. Once the
 * view exists, it requests the list. On success it drops categories that have no skills and builds
 * a NestedListAdapter on the main thread, with this fragment supplying category titles, children
 * and skill text. A string result from the list is forwarded to the hosting SkillCenterActivity,
 * and a failed load shows a no-network toast.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.bean.CommonSkillsBean;
import com.lenovo.menu_assistant.bean.LasfUserTypeSkillDTOItem;
import com.lenovo.menu_assistant.bean.SkillsDataItem;
import com.lenovo.menu_assistant.biz.CommonSkillsBiz;
import com.lenovo.menu_assistant.skill.SkillCenterActivity;

import java.util.Iterator;
import java.util.List;

public class SkillListFragment extends Fragment implements NestedListAdapter.NodeConverter<SkillsDataItem, LasfUserTypeSkillDTOItem>,
        ItemAdapter.TextProvider<LasfUserTypeSkillDTOItem>,StringConsumer{

    public RecyclerView recyclerView;
    public View rootView;
    @Override
    public String getTitle(SkillsDataItem data) {
        return data.getType();
    }
    @Override
    public List<LasfUserTypeSkillDTOItem> getChildren(SkillsDataItem data) {
        return data.getLasfUserTypeSkillDTO();
    }

    @Override
    public String toText(LasfUserTypeSkillDTOItem item) {
        return item.getSkill();
    }
    public void loadSkills() {
        CommonSkillsBiz.INIT.getCommonSkillsList(false, new CommonSkillsBiz.SkillsCallback() {
            @Override
            public void onError() {
                // Posting to the main looper keeps the Toast on the UI thread; the context check
                // skips it once the fragment is detached.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (SkillListFragment.this.getContext() != null) {
                            Toast.makeText(SkillListFragment.this.getContext(), R.string.skill_center_no_network, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }

            @Override
            public void onResult(final CommonSkillsBean response) {
                // Only a response with code 10000 and non-null data is shown; any other response
                // leaves the list as it was, with no message.
                if (response.getCode() == 10000 && response.getData() != null) {
                    // Drop categories that contain no skills
                    Iterator<SkillsDataItem> iterator = response.getData().iterator();
                    while (iterator.hasNext()) {
                        SkillsDataItem item = iterator.next();
                        // Removal goes through the iterator so the list can shrink during
                        // iteration; a null skill list and an empty one are treated alike.
                        if (item.getLasfUserTypeSkillDTO() == null || item.getLasfUserTypeSkillDTO().size() == 0) {
                            iterator.remove();
                        }
                    }
                    // The pruning runs on the callback's thread; only creating and attaching the
                    // adapter is posted to the main thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // The fragment is passed three times: as the node converter, the text
                            // provider and the string consumer.
                            NestedListAdapter sectionAdapter = new NestedListAdapter(response.getData(), SkillListFragment.this, SkillListFragment.this, SkillListFragment.this);
                            recyclerView.setAdapter(sectionAdapter);
                        }
                    });
                }
            }
        });
    }

    /**
     * requireActivity throws when the fragment is not attached, and the cast fails unless the host
     * is a SkillCenterActivity.
     */
    @Override
    public void onResult(String result) {
        ((SkillCenterActivity)requireActivity()).sendCommandResult(result);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_skill_list,container,false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Uses the rootView set in onCreateView, so that method must run first. The layout manager
        // is set before loading, so the adapter posted later always finds one.
        recyclerView = rootView.findViewById(R.id.local_skills_main_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        loadSkills();
    }
}
