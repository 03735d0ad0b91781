/*
 * Opens MyTalkActivity for the signed-in listener, waits for the followed talks, asks for one more
 * page and waits for loading to end. It then checks that each listed talk is followed both in the
 * adapter and in the local database copy, and that tapping row 1 opens t3.
 */
package talrifen.tuan.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static talrifen.tuan.MainLooper.idleUntil;

import java.util.ArrayList;
import java.util.List;

import me.suanmiao.ptrlistview.PTRListView;

import org.junit.Test;

import talrifen.tuan.R;
import talrifen.tuan.TuanApplication;
import talrifen.tuan.model.Group;
import talrifen.tuan.ui.activity.MyTalkActivity;
import talrifen.tuan.ui.adapter.DiscoverListAdapter;
import talrifen.tuan.util.TalkUtil;

/** J17: the talks I follow. */
public class MyTalkTest extends BrowseCase {

    @Test
    public void listsTheFollowedTalksPageByPage() throws Exception {
        signIn(LISTENER_ID, "李明", LISTENER_TOKEN);
        MyTalkActivity screen = open(MyTalkActivity.class, null);
        PTRListView list = view(screen, R.id.activity_my_talk_list);
        DiscoverListAdapter talks = (DiscoverListAdapter) list.getAdapter();
        idleUntil("the followed talks", () -> talks.getGroupCount() > 0);
        screen.loadContent();                               // the next page: the stand-in has no more
        idleUntil("page 2", () -> !list.isLoading());

        List<String> ids = new ArrayList<>();
        for (int i = 0; i < talks.getCount(); i++) {
            Group talk = talks.getItem(i).groupData;
            ids.add(talk.getId());
            // Membership must hold both in the loaded talk and in its cached copy, so the database
            // write keeps the follow.
            assertTrue(talk.isMemberOfGroup());
            assertTrue(TuanApplication.getAppContext().getDBManager().getTalkById(talk.getId()).isMemberOfGroup());
        }
        assertEquals("seed: 李明 follows t1 and t3", "[t1, t3]", ids.toString());
        // Row 1 is t3 because this list has no banner row, unlike the Discover feed, as the id
        // check above shows.
        tapRow(list, 1);
        assertEquals("t3", TalkUtil.getLaunchTalkId(next(screen)));
    }
}
