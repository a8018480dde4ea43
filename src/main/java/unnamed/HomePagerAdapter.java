/*
 * Feeds a ViewPager2 one fixed skill-list page followed by one content page per DataHomeItem.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.lenovo.menu_assistant.bean.DataHomeItem;

import java.util.List;

public class HomePagerAdapter extends FragmentStateAdapter {

    public List<DataHomeItem> items;

    public HomePagerAdapter(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @Override
    public Fragment createFragment(int position) {
        // 第0页为技能列表，其余页依次对应items
        if (position > 0){
            // Page n shows items[n-1], e.g. position 2 uses items.get(1).
            return new HomeContentFragment(items.get(position - 1).content);
        } else {
            return new SkillListFragment();
        }
    }

    @Override
    public int getItemCount() {
        // The extra page is the skill list, so null items still give one page and three items give
        // four.
        return items!=null?items.size()+1:1;
    }

    public void setItems(List<DataHomeItem> items){
        this.items = items;
    }

}
