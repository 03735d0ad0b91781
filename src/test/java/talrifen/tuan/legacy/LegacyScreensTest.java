/*
 * Builds screens directly from Intents carrying the extras they read, and checks them against
 * seeded server and Firebase data after pumping the main looper with idleUntil. The slide test
 * needs only the Intent; the topics tests pass a serialized Group loaded from the server. The
 * category tests first set up MainActivity and wait until the application holds the discover
 * categories, since the options screen's pager is built from those filters and its chip clicks
 * change the feed shown in that MainActivity. The chip and feedIds helpers read the first pager
 * page's chips and the talk ids in the feed adapter.
 */
package talrifen.tuan.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static talrifen.tuan.MainLooper.idleUntil;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import talrifen.tuan.AppTestCase;
import talrifen.tuan.R;
import talrifen.tuan.RecycledRows;
import talrifen.tuan.TuanApplication;
import talrifen.tuan.model.Group;
import talrifen.tuan.model.Thread;
import talrifen.tuan.ui.activity.CategoryOptionActivity;
import talrifen.tuan.ui.activity.MainActivity;
import talrifen.tuan.ui.activity.SlideFullScreenActivity;
import talrifen.tuan.ui.activity.TalkActivity;
import talrifen.tuan.ui.activity.TalkTopicsActivity;
import talrifen.tuan.ui.adapter.DiscoverListAdapter;
import talrifen.tuan.util.TalkUtil;

/** J44–J46: the screens that nothing in the first commit starts, opened from an Intent with the extras they read. */
public class LegacyScreensTest extends AppTestCase {

    /** J44: a text slide shows its topic and, on the first row, the host's name fetched from the server. */
    @Test
    public void slideFullScreenShowsTopicAndHostName() throws Exception {
        signIn(LISTENER_ID, "李明", LISTENER_TOKEN);
        // "TEXT" picks a text slide, and itemPosition 0 is the first row, the only one that shows
        // the host's name.
        Intent intent = new Intent().putExtra("type", "TEXT").putExtra("itemPosition", 0)
                .putExtra("topic", "增长的定义").putExtra("authorId", HOST_ID);
        SlideFullScreenActivity a = Robolectric.buildActivity(SlideFullScreenActivity.class, intent).setup().get();
        TextView host = a.findViewById(R.id.host_name);
        // The host's name is fetched from the server by authorId, so it has to be waited for.
        idleUntil("the host's name", () -> "王老师".contentEquals(host.getText()));
        assertEquals("增长的定义", ((TextView) a.findViewById(R.id.topic_name)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.image_panel).getVisibility());
        // The image panel is GONE for a text slide, while talk_name is INVISIBLE, so it is hidden
        // but keeps its space in the layout.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.talk_name).getVisibility());
    }

    /** J45: a talk's threads come from Firebase most-liked first (the question before the slides), and a tap opens the talk. */
    @Test
    public void talkTopicsListsThreadsMostLikedFirstAndOpensTheTalk() throws Exception {
        signIn(LISTENER_ID, "李明", LISTENER_TOKEN);
        Group talk = loadTalk("t3");
        TalkTopicsActivity a = Robolectric.buildActivity(TalkTopicsActivity.class,
                new Intent().putExtra("talk", talk)).setup().get();
        ListView list = a.findViewById(R.id.topic_list);
        // Waits for the adapter and at least four of the talk's threads.
        idleUntil("the talk's threads", () -> list.getAdapter() != null && list.getAdapter().getCount() >= 4);
        // Lays out the list's child views; without it getChildAt(0) would have no row to read.
        shadowOf(list).populateItems();
        View first = list.getChildAt(0);
        // The first row is the most-liked thread, which for t3 is a question.
        assertEquals("夜景用多大的光圈？", ((TextView) first.findViewById(R.id.whiteboard_topic)).getText().toString());

        first.performClick();
        // The click only records the started Intent; the test checks its target class and the talk
        // id TalkUtil reads from it.
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(TalkActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("t3", TalkUtil.getLaunchTalkId(started));
    }

    /** J45: a row used again shows its own thread's author and like only, also when an author's name comes late. */
    @Test
    public void talkTopicsRowUsedAgainShowsItsOwnThreadOnly() throws Exception {
        signIn(LISTENER_ID, "李明", LISTENER_TOKEN);
        TalkTopicsActivity a = Robolectric.buildActivity(TalkTopicsActivity.class,
                new Intent().putExtra("talk", loadTalk("t3"))).setup().get();
        ListView list = a.findViewById(R.id.topic_list);
        idleUntil("the talk's threads", () -> list.getAdapter() != null && list.getAdapter().getCount() >= 4);
        // The loop keeps the last index that matches each case.
        int mine = -1, slide = -1;                                 // 李明's liked question, a slide of 张老师 (u3) that nobody liked
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Thread thread = (Thread) list.getAdapter().getItem(i);
            if (LISTENER_ID.equals(thread.getAuthorId())) mine = i;
            else if ("u3".equals(thread.getAuthorId()) && thread.getLikes() == null) slide = i;
        }
        // The returned row is checked to show the liked state of 李明's question, then rebound to
        // the slide, which nobody liked.
        View row = RecycledRows.showOnlyTheirOwnAuthor(list, mine, slide, "u3", R.id.whiteboard_username);
        ToggleButton like = row.findViewById(R.id.whiteboard_bookmark);
        assertTrue(like.isChecked());
        list.getAdapter().getView(slide, row, list);
        // Rebinding the same row to the unliked slide must clear the toggle and reset the like
        // count to "0".
        assertFalse(like.isChecked());
        assertEquals("0", ((TextView) row.findViewById(R.id.bookmark_num)).getText().toString());
    }

    /** J46: the category options are the discover feed's filters; a chip filters the feed, and clear unfilters it. */
    @Test
    public void categoryOptionsFilterTheDiscoverFeed() throws Exception {
        signIn(LISTENER_ID, "李明", LISTENER_TOKEN);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil("the discover filters", () -> TuanApplication.getAppContext().getCategories() != null);

        CategoryOptionActivity a = Robolectric.buildActivity(CategoryOptionActivity.class).setup().get();
        ViewPager pager = a.findViewById(R.id.category_option_pager);
        // Three pages, one fewer than the categories, because 全部讲座 is not among the feed's
        // filters.
        assertEquals(3, pager.getAdapter().getCount());   // 全部讲座 is left out by the feed
        // Chip 1 on the first page is 运营, a subcategory of 互联网.
        TextView operations = (TextView) ((ViewGroup) pager.getChildAt(0).findViewById(R.id.category_option_holder)).getChildAt(1);
        assertEquals("运营", operations.getText().toString());
        ListView feed = main.findViewById(R.id.fragment_discover_list);

        operations.performClick();
        assertTrue(operations.isSelected());
        // Selecting the chip narrows the main screen's feed to t2 alone.
        idleUntil("the feed of 互联网/运营", () -> feedIds(feed).equals(Arrays.asList("t2")));

        // clear also deselects 运营, whose event must not filter the feed by 互联网 again
        a.findViewById(R.id.category_option_button_clear).performClick();
        assertFalse(operations.isSelected());
        // After clearing, the whole feed with both t2 and t3 must come back.
        idleUntil("the whole feed", () -> feedIds(feed).containsAll(Arrays.asList("t2", "t3")));
        // Pumps one more second and checks again, so a late refresh that filtered the feed again
        // would show in the last assertion.
        long settled = System.currentTimeMillis() + 1000;
        idleUntil("the last refresh", () -> System.currentTimeMillis() > settled);
        assertTrue(feedIds(feed).containsAll(Arrays.asList("t2", "t3")));
    }

    /** J46: a closed options screen follows no chip tapped on the next one. */
    @Test
    public void closedCategoryOptionsFollowNoLaterChoice() throws Exception {
        signIn(LISTENER_ID, "李明", LISTENER_TOKEN);
        Robolectric.buildActivity(MainActivity.class).setup();
        idleUntil("the discover filters", () -> TuanApplication.getAppContext().getCategories() != null);
        ActivityController<CategoryOptionActivity> first = Robolectric.buildActivity(CategoryOptionActivity.class).setup();
        // Keeps a chip of the first screen, which is then closed and destroyed.
        TextView closedChip = chip(first.get(), 1);
        first.pause().stop().destroy();

        CategoryOptionActivity second = Robolectric.buildActivity(CategoryOptionActivity.class).setup().get();
        chip(second, 1).performClick();
        assertTrue(chip(second, 1).isSelected());
        // A tap on the second screen selects only its own chip; the closed screen's chip stays
        // unselected.
        assertFalse(closedChip.isSelected());
    }

    private static TextView chip(CategoryOptionActivity a, int index) {
        ViewPager pager = a.findViewById(R.id.category_option_pager);
        // getChildAt(0) is the first page the pager has laid out.
        return (TextView) ((ViewGroup) pager.getChildAt(0).findViewById(R.id.category_option_holder)).getChildAt(index);
    }

    private static List<String> feedIds(ListView feed) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < feed.getAdapter().getCount(); i++) {
            // Rows whose groupData is null are skipped, so the list holds only talk ids.
            Group talk = ((DiscoverListAdapter.DiscoverModel) feed.getAdapter().getItem(i)).groupData;
            if (talk != null) ids.add(talk.getId());
        }
        return ids;
    }
}
