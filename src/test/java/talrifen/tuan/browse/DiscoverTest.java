/*
 * Drives the Discover feed on the home screen through Robolectric. Each test signs in the listener
 * account, opens MainActivity and waits on the main looper until the feed adapter holds talks,
 * then checks rows, taps, filters, paging, fragment reattach, banner turning and change watching.
 * The fields main, list and feed are set by openFeed, or inline in the banner test, and rowOf
 * reads feed, so openFeed must run first. Filter and paging checks post a
 * CategorySelectionChangeEvent on the default EventBus or call loadContent, then wait until the
 * list stops loading.
 */
package talrifen.tuan.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static talrifen.tuan.MainLooper.idleUntil;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import me.suanmiao.ptrlistview.PTRListView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import talrifen.tuan.AccountManager;
import talrifen.tuan.DBManager;
import talrifen.tuan.R;
import talrifen.tuan.TalkUpdateMonitor;
import talrifen.tuan.TuanApplication;
import talrifen.tuan.event.CategorySelectionChangeEvent;
import talrifen.tuan.model.Group;
import talrifen.tuan.network.Data;
import talrifen.tuan.ui.activity.MainActivity;
import talrifen.tuan.ui.activity.TalkActivity;
import talrifen.tuan.ui.adapter.BannerPagerAdapter;
import talrifen.tuan.ui.adapter.DiscoverListAdapter;
import talrifen.tuan.ui.adapter.DiscoverListAdapter.DiscoverModel;
import talrifen.tuan.ui.dialog.PermissionDialog;
import talrifen.tuan.ui.fragment.FragmentDiscover;
import talrifen.tuan.ui.fragment.FragmentMyTalk;
import talrifen.tuan.util.TalkUtil;

/** J14: the Discover tab of the home screen. */
public class DiscoverTest extends BrowseCase {

    /**
     * Set by openFeed or the banner test. JUnit builds a fresh test instance for each test method,
     * so these fields never carry over between tests.
     */
    private MainActivity main;
    private PTRListView list;
    private DiscoverListAdapter feed;

    /**
     * Signs in and opens the home screen without resuming it. Then it blocks until the Discover
     * adapter reports at least one talk, so later reads see loaded data rather than an empty
     * adapter.
     */
    private void openFeed() throws InterruptedException {
        signIn(LISTENER_ID, "李明", LISTENER_TOKEN);
        main = open(MainActivity.class, null);
        list = view(main, R.id.fragment_discover_list);
        feed = (DiscoverListAdapter) list.getAdapter();
        idleUntil("the feed", () -> feed.getGroupCount() > 0);
    }

    /**
     * Scans positions in order and returns the first row whose groupData id matches. Banner and
     * empty rows have null groupData and are skipped. A missing talk throws AssertionError instead
     * of returning -1, so the test fails at the lookup itself.
     */
    private int rowOf(String talkId) {
        for (int i = 0; i < feed.getCount(); i++) {
            if (feed.getItem(i).groupData != null && talkId.equals(feed.getItem(i).groupData.getId())) return i;
        }
        throw new AssertionError(talkId + " not in the feed");
    }

    @Test
    public void feedShowsBannersAndTalksCachesThemAndOpensThem() throws Exception {
        openFeed();
        // Both positions being above zero means neither talk sits at position 0, which the next
        // lines show is held by the banner row.
        assertTrue(rowOf("t1") > 0 && rowOf("t3") > 0);                    // the banner row leads
        DiscoverModel banners = feed.getItem(0);
        assertEquals(DiscoverModel.TYPE_BANNER, banners.type);
        // The banner row carries its own list of talks; its second entry, t3, is the one the
        // banner page click below must launch.
        assertEquals("t3", banners.banners.get(1).getId());
        // Once the feed has loaded, the local database holds t5, a talk this test never reads
        // through the feed rows.
        assertNotNull(TuanApplication.getAppContext().getDBManager().getTalkById("t5"));
        assertTrue("李明 follows t1", feed.getItem(rowOf("t1")).groupData.isMemberOfGroup());
        assertEquals("互联网", TuanApplication.getAppContext().getCategories().get(0).attributes.category.name);
        assertEquals("学生", AccountManager.getCurrentUser().getIntro());   // GET /users/{me} replaced the user

        // tapRow builds a fresh row through getView and clicks it, so the adapter's own click
        // listener runs; next(main) then pops the intent that click started.
        tapRow(list, rowOf("t2"));
        Intent talk = next(main);
        assertEquals(TalkActivity.class.getName(), talk.getComponent().getClassName());
        assertEquals("t2", TalkUtil.getLaunchTalkId(talk));

        // The banner row is inflated outside any window. instantiateItem(bannerPager, 1) creates
        // the page for the second banner so its click handler can be fired directly.
        ViewPager bannerPager = list.getAdapter().getView(0, null, list).findViewById(R.id.discover_item_banner_pager);
        ((View) bannerPager.getAdapter().instantiateItem(bannerPager, 1)).performClick();
        assertEquals("t3", TalkUtil.getLaunchTalkId(next(main)));

        tapRow(list, rowOf("t4"));                                         // t4 asks for an invitation code
        assertTrue(ShadowDialog.getLatestDialog() instanceof PermissionDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // While no code has been accepted, no activity is started, so there is no next intent.
        assertNull(next(main));
    }

    @Test
    public void aCachedTalkKeepsItsCoverWhenSomeSizesAreMissing() throws Exception {
        signIn(LISTENER_ID, "李明", LISTENER_TOKEN);
        Group talk = loadTalk("t1");
        Data.ImageUrls cover = talk.getCoverImgUrls();
        cover.medium = null;
        cover.small = "";
        DBManager db = TuanApplication.getAppContext().getDBManager();
        db.insertTalk(talk);
        Data.ImageUrls cached = db.getTalkById("t1").getCoverImgUrls();
        assertEquals(cover.large, cached.large);
        assertEquals(cover.original, cached.getMediumUrlIfPossible());   // no medium: the original, not "null"
    }

    @Test
    public void categoryFilterNarrowsTheTalksAndKeepsTheBanners() throws Exception {
        openFeed();
        // A one-category event makes the feed reload; waiting on isLoading turning false marks the
        // reply. Only t3 remains, right after the banner row at position 0.
        EventBus.getDefault().post(new CategorySelectionChangeEvent("生活"));
        idleUntil("the 生活 talks", () -> !list.isLoading());
        assertEquals(DiscoverModel.TYPE_BANNER, feed.getItem(0).type);
        assertEquals(1, feed.getGroupCount());
        assertEquals("t3", feed.getItem(1).groupData.getId());

        // This second event, naming 生活 and 旅行, matches no talk. The feed then keeps the banner row
        // and adds a TYPE_EMPTY row, so the count is 2.
        EventBus.getDefault().post(new CategorySelectionChangeEvent("生活", "旅行", true));
        idleUntil("no 旅行 talk", () -> !list.isLoading());
        assertEquals(2, feed.getCount());
        assertEquals(DiscoverModel.TYPE_EMPTY, feed.getItem(1).type);
    }

    @Test
    public void nextPageIsAskedOnlyWhileEveryPageCameBackFull() throws Exception {
        // After the first load the last page came back short, so a further loadContent call must
        // not start a request.
        openFeed();
        FragmentDiscover.getInstance().loadContent();
        assertFalse("a short page was the last", list.isLoading());

        List<DiscoverModel> full = new ArrayList<>();
        // Twenty rows, t1 repeated, make the last page look full. loadContent then sets loading,
        // and the reply adds nothing, so the count stays 20.
        for (int i = 0; i < 20; i++) full.add(new DiscoverModel(feed.getItem(rowOf("t1")).groupData));
        feed.setItems(full);
        FragmentDiscover.getInstance().loadContent();
        assertTrue("page 2 asked", list.isLoading());
        idleUntil("page 2", () -> !list.isLoading());
        assertEquals(20, feed.getGroupCount());                            // the stand-in has no page 2
    }

    @Test
    public void listFragmentsGetTheirViewBackAfterADetach() throws Exception {
        // Detaching a fragment destroys its view while the instance stays in the manager, and
        // reattaching must build the view again. commitNow runs each transaction at once, so
        // getView can be checked right after.
        openFeed();
        FragmentManager fragments = main.getSupportFragmentManager();
        FragmentMyTalk myTalks = new FragmentMyTalk();
        fragments.beginTransaction().add(android.R.id.content, myTalks).commitNow();
        for (Fragment fragment : new Fragment[]{FragmentDiscover.getInstance(), myTalks}) {
            fragments.beginTransaction().detach(fragment).commitNow();     // the view goes, the fragment stays
            fragments.beginTransaction().attach(fragment).commitNow();
            assertNotNull(fragment.getView());
        }
    }

    /** The banners shown follow new banners at once, and stop turning once the screen is gone. */
    @Test
    public void bannersFollowNewBannersAndStopWithTheScreen() throws Exception {
        signIn(LISTENER_ID, "李明", LISTENER_TOKEN);
        // Built inline rather than through open so the controller is kept and stop and destroy can
        // be driven later; like open, it never resumes the activity.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).create().start().postCreate(null).visible();
        main = screen.get();
        list = view(main, R.id.fragment_discover_list);
        feed = (DiscoverListAdapter) list.getAdapter();
        idleUntil("the feed", () -> feed.getGroupCount() > 0);
        // populateItems lays out the list's child rows, so findViewById on the list can reach the
        // banner pager inside the first row.
        shadowOf(list).populateItems();
        ViewPager pager = list.findViewById(R.id.discover_item_banner_pager);
        List<Group> banners = feed.getItem(0).banners;                      // t2, t3
        ((BannerPagerAdapter) pager.getAdapter()).setItems(new ArrayList<>(Arrays.asList(banners.get(1), banners.get(0))));
        pager.getChildAt(0).performClick();
        assertEquals("t3", TalkUtil.getLaunchTalkId(next(main)));

        // Once the screen is stopped and destroyed, the main looper is advanced one second at a
        // time for six seconds, past one turn period, and the page shown must never change.
        int shown = pager.getCurrentItem();
        screen.stop().destroy();
        for (int second = 0; second < 6; second++) {                       // a turn is due every 5 s
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(shown, pager.getCurrentItem());
        }
    }

    /** A row used again for a talk with tags shows them, after a talk without. */
    @Test
    public void rowUsedAgainShowsTheTagsOfItsTalk() throws Exception {
        // Clears t1's speakerTags by reflection, builds t1's row, then passes that view as
        // convertView for t3. The tag view must be visible again and show t3's first tag, so
        // whatever the row did for the untagged talk is undone on reuse.
        openFeed();
        Group untagged = feed.getItem(rowOf("t1")).groupData, tagged = feed.getItem(rowOf("t3")).groupData;
        ReflectionHelpers.setField(untagged, "speakerTags", null);
        View row = feed.getView(rowOf("t1"), null, list);
        feed.getView(rowOf("t3"), row, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.discover_item_group_text_tag).getVisibility());
        assertEquals(tagged.getSpeakerTags().get(0), ((TextView) row.findViewById(R.id.discover_item_group_text_tag)).getText().toString());
    }

    /** The feed has the talks it shows watched for changes, once each, and no other: after a filter, a new list and a page. */
    @Test
    public void feedWatchesTheTalksItShowsOnly() throws Exception {
        // After the filter only t3 is watched. setItems replaces that set with t1, and addItems
        // adds t3 without dropping t1.
        openFeed();
        Group t1 = feed.getItem(rowOf("t1")).groupData, t3 = feed.getItem(rowOf("t3")).groupData;
        EventBus.getDefault().post(new CategorySelectionChangeEvent("生活"));
        idleUntil("the 生活 talks", () -> !list.isLoading());
        assertWatched("t3");

        feed.setItems(new ArrayList<>(Arrays.asList(new DiscoverModel(t1))));
        assertWatched("t1");
        feed.addItems(new ArrayList<>(Arrays.asList(new DiscoverModel(t3))));
        assertWatched("t1", "t3");
    }

    /**
     * Reads the private talkUpdateListenerMap of the TalkUpdateMonitor singleton by reflection.
     * Its keys must equal the given ids exactly, and each holder must have exactly one listener,
     * so both leftover and duplicate registrations fail.
     */
    private static void assertWatched(String... talkIds) {
        Map<String, TalkUpdateMonitor.MonitorHolder> watched = ReflectionHelpers.getField(TalkUpdateMonitor.getInstance(), "talkUpdateListenerMap");
        assertEquals(new HashSet<>(Arrays.asList(talkIds)), watched.keySet());
        for (TalkUpdateMonitor.MonitorHolder holder : watched.values()) assertEquals(1, holder.getRegisteredListenerCount());
    }
}
