package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * A pager adapter that serves the fragments of a fixed list,
 * handing the {@link FragmentManager} to its superclass.
 */
public class FragmentListPagerAdapter extends FragmentStatePagerAdapter {

    public List<Fragment> fragments;
    public FragmentManager fragmentManager;

    /**
     * The list is stored by reference, not copied, so later changes to it show up in getCount and
     * getItem.
     */
    public FragmentListPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
        this.fragmentManager = fm;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Throws for an index outside the list, so the pager must ask only for positions below
        // getCount.
        return fragments.get(position);
    }
}
