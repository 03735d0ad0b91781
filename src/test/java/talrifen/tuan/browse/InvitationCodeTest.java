/*
 * Signs in a newly created account, opens the feed and taps restricted talk t4, which brings up a
 * PermissionDialog. A wrong code must give an error toast, keep the dialog open and start nothing.
 * The right code, sent with surrounding spaces, must close the dialog and launch t4.
 */
package talrifen.tuan.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static talrifen.tuan.MainLooper.idleUntil;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import talrifen.tuan.R;
import talrifen.tuan.ui.activity.MainActivity;
import talrifen.tuan.ui.adapter.DiscoverListAdapter;
import talrifen.tuan.ui.dialog.PermissionDialog;
import talrifen.tuan.util.TalkUtil;

/** J20: a restricted talk of the feed asks for its invitation code. */
public class InvitationCodeTest extends BrowseCase {

    @Test
    public void wrongCodeIsRefusedAndTheRightOneOpensTheTalk() throws Exception {
        // the right code makes the user a member of t4 on the server: a fresh account keeps the seed as it is
        signInNewUser("访客");
        MainActivity main = open(MainActivity.class, null);
        ListView list = view(main, R.id.fragment_discover_list);
        DiscoverListAdapter feed = (DiscoverListAdapter) list.getAdapter();
        idleUntil("the feed", () -> feed.getGroupCount() > 0);
        // Taps every row whose talk is t4, which shows the dialog that getLatestDialog returns
        // next.
        for (int i = 0; i < feed.getCount(); i++) {
            if (feed.getItem(i).groupData != null && "t4".equals(feed.getItem(i).groupData.getId())) tapRow(list, i);
        }
        PermissionDialog dialog = (PermissionDialog) ShadowDialog.getLatestDialog();
        EditText code = dialog.findViewById(R.id.dialog_permission_code);
        View confirm = dialog.findViewById(R.id.dialog_permission_confirm);

        code.setText("TUAN2015");
        confirm.performClick();
        // Waits until confirm is enabled again, which this test takes as the answer having
        // arrived.
        idleUntil("the answer", confirm::isEnabled);
        assertEquals("邀请码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertNull(next(main));

        // The right code wrapped in spaces must still be accepted.
        code.setText(" TUAN2016 ");
        confirm.performClick();
        idleUntil("the talk", () -> !dialog.isShowing());
        assertEquals("t4", TalkUtil.getLaunchTalkId(next(main)));
    }
}
