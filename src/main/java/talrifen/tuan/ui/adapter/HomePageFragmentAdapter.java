/*
 * Supplies the three tabs of a user's home page: an about fragment, a talk fragment and a review
 * fragment, with titles read from string resources. setUser and setCanChangeName only store
 * values. getItem reads them when it creates a fragment, so they must be set before the pager asks
 * for pages.
 */
package talrifen.tuan.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import talrifen.tuan.R;
import talrifen.tuan.TuanApplication;
import talrifen.tuan.model.User;
import talrifen.tuan.ui.fragment.BaseTrackedFragment;
import talrifen.tuan.ui.fragment.FragmentAbout;
import talrifen.tuan.ui.fragment.FragmentReview;
import talrifen.tuan.ui.fragment.FragmentTalk;

public class HomePageFragmentAdapter extends ABSFragmentPagerAdapter {
    /**
     * Fixed at 3, matching the three titles. In getItem, position 0 gives about, 1 gives talk, and
     * any other position gives review.
     */
    final int PAGE_COUNT = 3;
    private String[] tabTitles;
    private User user;
    private boolean canChangeName;

    public HomePageFragmentAdapter(FragmentManager fm) {
        super(fm);
        tabTitles = new String[] {
            TuanApplication.getAppContext().getResources().getString(R.string.home_text_personal_about),
            TuanApplication.getAppContext().getResources().getString(R.string.home_text_personal_group),
            TuanApplication.getAppContext().getResources().getString(R.string.home_text_personal_praise)
        };

    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions must be in 0 to 2; any other value throws ArrayIndexOutOfBoundsException.
        return tabTitles[position];
    }

    @Override
    public Fragment getItem(int position) {
        BaseTrackedFragment fragment;
        if (position == 0) {
            FragmentAbout fragmentAbout = FragmentAbout.newInstance(user);
            fragmentAbout.setCanChangeName(canChangeName);
            fragment = fragmentAbout;
            // The about fragment gets canChangeName twice: through the setter above and as a
            // "canChangeName" argument.
            final Bundle aboutArgs = new Bundle();
            aboutArgs.putBoolean("canChangeName", canChangeName);
            fragment.setArguments(aboutArgs);
        } else if (position == 1) {
            fragment = FragmentTalk.newInstance(user);
        } else {
            fragment = FragmentReview.newInstance(user);
        }
        return fragment;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setCanChangeName(boolean canChangeName) {
        this.canChangeName = canChangeName;
    }
}
