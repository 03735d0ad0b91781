package talrifen.tuan.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static talrifen.tuan.MainLooper.idleUntil;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

import talrifen.tuan.R;
import talrifen.tuan.RecycledRows;
import talrifen.tuan.model.Thread;
import talrifen.tuan.ui.activity.FavTopicsActivity;

/** J18: the questions I liked, and unliking one there and liking it again: the list follows when reopened. */
public class FavTopicsTest extends BrowseCase {
    private static final String LIKE_OF_LI = "threads/t3/q-t3-1/likes/" + LISTENER_ID;
    private static final String LIKED_BY_LI = "userthreads/" + LISTENER_ID + "/q-t3-1/like";

    @Test
    public void listsTheLikedQuestionsAndTogglesALike() throws Exception {
        signIn(LISTENER_ID, "李明", LISTENER_TOKEN);           // seed: 李明 liked q-t2-1 and q-t3-1
        FavTopicsActivity screen = open(FavTopicsActivity.class, null);
        ListView list = view(screen, R.id.topic_list);
        idleUntil("the liked questions", () -> rowOf(list, "q-t2-1") >= 0 && rowOf(list, "q-t3-1") >= 0);
        View item = list.getAdapter().getView(rowOf(list, "q-t3-1"), null, list);
        assertEquals("夜景用多大的光圈？", ((TextView) item.findViewById(R.id.whiteboard_topic)).getText().toString());
        TextView count = item.findViewById(R.id.bookmark_num);
        ToggleButton like = item.findViewById(R.id.whiteboard_bookmark);
        int likes = Integer.parseInt(count.getText().toString());         // seed: 李明 and 陈晓
        assertTrue(like.isChecked());

        like.performClick();
        assertFalse(like.isChecked());
        assertEquals(String.valueOf(likes - 1), count.getText().toString());
        assertEquals("", read(LIKE_OF_LI));
        assertEquals("false", read(LIKED_BY_LI));
        ListView reopened = reopen();
        idleUntil("the question still liked", () -> rowOf(reopened, "q-t2-1") >= 0);
        assertEquals(-1, rowOf(reopened, "q-t3-1"));

        like.performClick();                                      // liked again on the first screen: the seed stays as it was
        assertEquals(String.valueOf(likes), count.getText().toString());
        assertEquals("true", read(LIKE_OF_LI));
        assertEquals("true", read(LIKED_BY_LI));
        ListView again = reopen();
        idleUntil("the question liked again", () -> rowOf(again, "q-t3-1") >= 0);
        // writes reach the server in order: one more with completion, the seed's own value, waits for them all
        AtomicReference<Object> sent = new AtomicReference<>();
        firebase(LIKE_OF_LI).setValue(true, (error, ref) -> sent.set(ref));
        idleUntil("the server", () -> sent.get() != null);
    }

    /** A row used again names its own question's author only, also when an author's name comes late. */
    @Test
    public void rowUsedAgainNamesItsOwnAuthorOnly() throws Exception {
        signIn(LISTENER_ID, "李明", LISTENER_TOKEN);                 // q-t3-1 is his own, q-t2-1 is 陈晓's (u4)
        ListView list = reopen();
        idleUntil("the liked questions", () -> rowOf(list, "q-t2-1") >= 0 && rowOf(list, "q-t3-1") >= 0);
        RecycledRows.showOnlyTheirOwnAuthor(list, rowOf(list, "q-t3-1"), rowOf(list, "q-t2-1"), "u4", R.id.whiteboard_username);
    }

    private static ListView reopen() {
        return view(open(FavTopicsActivity.class, null), R.id.topic_list);
    }

    private static int rowOf(ListView list, String threadId) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (((Thread) list.getAdapter().getItem(i)).getThreadId().equals(threadId)) return i;
        }
        return -1;
    }
}
