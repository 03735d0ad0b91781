/*
 * Drives MainActivity's shell. tap clicks a view and returns the next started intent, and the
 * tests check which screen each tab, header button and Me-tab entry starts. The second test sets
 * the local cards-tab flag and posts a CardChangeEvent. The pager must then rebuild with four
 * tabs, the replaced Discover fragment must leave the EventBus, and logging out from settings must
 * finish the home screen.
 */
package talrifen.tuan.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import talrifen.tuan.LocalConfig;
import talrifen.tuan.R;
import talrifen.tuan.event.CardChangeEvent;
import talrifen.tuan.ui.MainPagerAdapter;
import talrifen.tuan.ui.activity.FavTopicsActivity;
import talrifen.tuan.ui.activity.HomeActivity;
import talrifen.tuan.ui.activity.MainActivity;
import talrifen.tuan.ui.activity.MyTalkActivity;
import talrifen.tuan.ui.activity.NewTalkActivity;
import talrifen.tuan.ui.activity.SearchActivity;
import talrifen.tuan.ui.activity.SettingActivity;
import talrifen.tuan.ui.fragment.FragmentCard;
import talrifen.tuan.ui.fragment.FragmentCategoryClass;
import talrifen.tuan.ui.fragment.FragmentDiscover;
import talrifen.tuan.ui.fragment.FragmentMe;
import talrifen.tuan.ui.view.CustomViewPager;

/** The home shell (MainActivity): tabs and header, the category tab (J15), the Me tab (J23), the cards tab (J22) and log out beside it (J13). */
public class MainTabsTest extends BrowseCase {

    /**
     * Set by each test before tap is called, since tap clicks views of this activity.
     */
    private MainActivity main;

    /**
     * Returns null when the click starts nothing, so a chained getComponent call would then throw.
     */
    private Intent tap(int id) {
        view(main, id).performClick();
        return next(main);
    }

    @Test
    public void tabsAndHeaderOpenTheirScreens() {
        signIn(LISTENER_ID, "李明", LISTENER_TOKEN);
        main = open(MainActivity.class, null);
        CustomViewPager pager = view(main, R.id.main_viewpager);
        MainPagerAdapter tabs = (MainPagerAdapter) pager.getAdapter();
        assertEquals("no cards tab", 3, tabs.getCount());
        assertEquals(SearchActivity.class.getName(), tap(R.id.main_search_section).getComponent().getClassName());
        assertEquals(NewTalkActivity.class.getName(), tap(R.id.main_new_talk_button).getComponent().getClassName());

        // main_tab_2 switches the pager to the category tab and marks itself selected. Its
        // item_career entry opens a search with a category extra.
        view(main, R.id.main_tab_2).performClick();
        assertTrue(tabs.getItem(pager.getCurrentItem()) instanceof FragmentCategoryClass);
        assertTrue(view(main, R.id.main_tab_2).isSelected());
        Intent category = tap(R.id.item_career);
        assertEquals(SearchActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("职业发展", category.getStringExtra("category"));

        // main_tab_4 shows the Me tab and hides main_navigation; each Me entry below starts its
        // own screen.
        view(main, R.id.main_tab_4).performClick();
        assertTrue(tabs.getItem(pager.getCurrentItem()) instanceof FragmentMe);
        assertEquals(View.GONE, view(main, R.id.main_navigation).getVisibility());
        assertEquals("李明", ((TextView) view(main, R.id.user_name)).getText().toString());
        Intent home = tap(R.id.home_page_layout);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("changeName", false));
        assertEquals(SettingActivity.class.getName(), tap(R.id.setting).getComponent().getClassName());
        assertEquals(FavTopicsActivity.class.getName(), tap(R.id.hashtag).getComponent().getClassName());
        assertEquals(MyTalkActivity.class.getName(), tap(R.id.root_my_talk).getComponent().getClassName());

        // main_tab_1 brings back page 0 and shows main_navigation again.
        view(main, R.id.main_tab_1).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.VISIBLE, view(main, R.id.main_navigation).getVisibility());
    }

    @Test
    public void cardChangeEventAddsTheCardsTab() {
        signIn(LISTENER_ID, "李明", LISTENER_TOKEN);
        main = open(MainActivity.class, null);
        FragmentDiscover oldFeed = FragmentDiscover.getInstance();
        LocalConfig.setHasCardsTabs(true);                  // as TalkActivity does for a talk tagged 托福
        EventBus.getDefault().post(new CardChangeEvent());
        // Runs the queued main-thread work, so the pager has been rebuilt before the checks below.
        shadowOf(Looper.getMainLooper()).idle();
        CustomViewPager pager = view(main, R.id.main_viewpager);
        MainPagerAdapter tabs = (MainPagerAdapter) pager.getAdapter();
        assertEquals(4, tabs.getCount());
        // The old FragmentDiscover, captured before the event, must be unregistered once it has
        // been replaced.
        assertFalse("the replaced feed hears no filter change", EventBus.getDefault().isRegistered(oldFeed));
        assertTrue(tabs.getItem(2) instanceof FragmentCard);
        // isShown needs the view to be attached with visible ancestors, so the cards fragment must
        // really be laid out.
        assertTrue(((TextView) tabs.getItem(2).getView()).isShown());
        view(main, R.id.main_tab_4).performClick();
        assertTrue(tabs.getItem(pager.getCurrentItem()) instanceof FragmentMe);
        assertTrue(view(main, R.id.main_tab_4).isSelected());
        // Opens settings from the intent tap returned. Logging out there must finish the home
        // screen.
        SettingActivity setting = open(SettingActivity.class, tap(R.id.setting));
        view(setting, R.id.setting_logout).performClick();
        assertTrue(main.isFinishing());
    }
}
