/*
 * Checks the search screen for a signed-in listener in three cases. Opened with a category extra,
 * it fills the search box and lists that category's talks. With typed words, it first shows
 * completion hints; a tapped hint lists talks, and a tapped talk starts the next screen with that
 * talk's id. An empty search is refused with a toast. One ListView shows both hints and results,
 * so the tests tell them apart by the adapter type it holds.
 */
package talrifen.tuan.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static talrifen.tuan.MainLooper.idleUntil;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import talrifen.tuan.R;
import talrifen.tuan.ui.activity.SearchActivity;
import talrifen.tuan.ui.adapter.AutoCompletionAdapter;
import talrifen.tuan.ui.adapter.DiscoverListAdapter;
import talrifen.tuan.util.TalkUtil;

/** J15 and J16: the search screen, opened on a category or searching typed words. */
public class SearchTest extends BrowseCase {

    /**
     * Set by openSearch and read by every test and by talksFound.
     */
    private SearchActivity search;
    private ListView results;

    /**
     * A null category leaves out the "category" extra. Otherwise the category goes in as that
     * extra, and the first test expects it to appear in the search box.
     */
    private void openSearch(String category) {
        signIn(LISTENER_ID, "李明", LISTENER_TOKEN);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        search = open(SearchActivity.class, category == null ? intent : intent.putExtra("category", category));
        results = view(search, R.id.search_result_list);
    }

    /**
     * Results count as ready only when two conditions hold together: the adapter has become a
     * DiscoverListAdapter in place of the hint adapter, and the progress bar is no longer visible.
     */
    private DiscoverListAdapter talksFound() throws InterruptedException {
        idleUntil("the talks found", () -> results.getAdapter() instanceof DiscoverListAdapter
                && view(search, R.id.search_progressbar).getVisibility() != View.VISIBLE);
        return (DiscoverListAdapter) results.getAdapter();
    }

    @Test
    public void categorySearchesItsTalks() throws Exception {
        openSearch("职业发展");
        assertEquals("职业发展", ((EditText) view(search, R.id.search_edit_text)).getText().toString());
        DiscoverListAdapter found = talksFound();
        // The category "职业发展" is expected to match exactly one talk, with id t4.
        assertEquals(1, found.getGroupCount());
        assertEquals("t4", found.getItem(0).groupData.getId());
    }

    @Test
    public void typedWordsGiveHintsAndAHintSearchesAndOpensATalk() throws Exception {
        openSearch(null);
        ((EditText) view(search, R.id.search_edit_text)).setText("摄影");
        // Setting the text alone is expected to fill the same list with AutoCompletionAdapter
        // hints; the first hint reads "摄影基础".
        idleUntil("the hints", () -> results.getAdapter().getCount() > 0);
        AutoCompletionAdapter hints = (AutoCompletionAdapter) results.getAdapter();
        assertEquals("摄影基础", hints.getItem(0).text);

        // Tapping the first hint runs the search, so the list then holds one talk. Tapping that
        // row starts an activity whose intent carries the talk id t3.
        tapRow(results, 0);
        DiscoverListAdapter found = talksFound();
        assertEquals(1, found.getGroupCount());
        tapRow(results, 0);
        assertEquals("t3", TalkUtil.getLaunchTalkId(next(search)));
    }

    @Test
    public void emptySearchIsRefused() {
        openSearch(null);
        // With the box left empty, the button only shows the toast, and no adapter is ever set on
        // the list.
        view(search, R.id.search_button_search).performClick();
        assertEquals("输入内容为空", ShadowToast.getTextOfLatestToast());
        assertNull(results.getAdapter());
    }
}
