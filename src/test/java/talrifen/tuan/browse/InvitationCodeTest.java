package talrifen.tuan.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import talrifen.tuan.R;
import talrifen.tuan.StubServers;
import talrifen.tuan.ui.activity.MainActivity;
import talrifen.tuan.ui.adapter.DiscoverListAdapter;
import talrifen.tuan.ui.dialog.PermissionDialog;
import talrifen.tuan.util.TalkUtil;

/** J20: a restricted talk of the feed asks for its invitation code. */
public class InvitationCodeTest extends BrowseCase {

    @Test
    public void wrongCodeIsRefusedAndTheRightOneOpensTheTalk() throws Exception {
        // the right code makes the user a member of t4 on the server: a fresh account keeps the seed as it is
        JSONObject fresh = signUp("guest" + System.nanoTime() + "@example.com");
        signIn(fresh.getString("id"), "访客", fresh.getString("accessToken"));
        MainActivity main = open(MainActivity.class, null);
        ListView list = view(main, R.id.fragment_discover_list);
        DiscoverListAdapter feed = (DiscoverListAdapter) list.getAdapter();
        waitFor("the feed", () -> feed.getGroupCount() > 0);
        for (int i = 0; i < feed.getCount(); i++) {
            if (feed.getItem(i).groupData != null && "t4".equals(feed.getItem(i).groupData.getId())) tapRow(list, i);
        }
        PermissionDialog dialog = (PermissionDialog) ShadowDialog.getLatestDialog();
        EditText code = dialog.findViewById(R.id.dialog_permission_code);
        View confirm = dialog.findViewById(R.id.dialog_permission_confirm);

        code.setText("TUAN2015");
        confirm.performClick();
        waitFor("the answer", confirm::isEnabled);
        assertEquals("邀请码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertNull(next(main));

        code.setText(" TUAN2016 ");
        confirm.performClick();
        waitFor("the talk", () -> !dialog.isShowing());
        assertEquals("t4", TalkUtil.getLaunchTalkId(next(main)));
    }

    private static JSONObject signUp(String email) throws Exception {
        URL users = new URL("http://127.0.0.1:" + StubServers.REST_PORT + "/api/v2/users");
        HttpURLConnection http = (HttpURLConnection) users.openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = http.getOutputStream()) {
            String attributes = "{\"email\":\"" + email + "\",\"password\":\"pw\",\"nickname\":\"访客\"}";
            out.write(("{\"data\":{\"attributes\":" + attributes + "}}").getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(http.getInputStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next()).getJSONObject("data");
        }
    }
}
