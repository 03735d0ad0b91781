/*
 * Supplies the main screen's pager with tab fragments that are all created once in the constructor
 * and kept in a list. Each position maps straight to a list index. That gives three tabs, or four
 * when the card tab is enabled.
 */
package talrifen.tuan.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import talrifen.tuan.ui.fragment.FragmentCard;
import talrifen.tuan.ui.fragment.FragmentCategoryClass;
import talrifen.tuan.ui.fragment.FragmentDiscover;
import talrifen.tuan.ui.fragment.FragmentMe;

public class MainPagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragmentList = new ArrayList<Fragment>();

    public MainPagerAdapter(FragmentManager fm, boolean hasCardTab) {
        super(fm);

        // The card tab is only present when enabled, between the category and "me" tabs
        fragmentList.add(new FragmentDiscover());
        fragmentList.add(new FragmentCategoryClass());

        if (hasCardTab)
            fragmentList.add(new FragmentCard());

        fragmentList.add(new FragmentMe());
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the same fragment instance every time for a position, rather than building a new
        // one per call.
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

}
