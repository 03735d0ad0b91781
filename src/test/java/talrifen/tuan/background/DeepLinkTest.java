package talrifen.tuan.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import io.branch.referral.Branch;

import java.lang.reflect.Constructor;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import talrifen.tuan.ui.activity.MainActivity;
import talrifen.tuan.ui.activity.TalkActivity;
import talrifen.tuan.util.TalkUtil;

/**
 * J4: a Branch link opens its talk. The served Branch 1.14.5 runs in MainActivity.onStart, but a link's params come
 * from Branch's servers only (with no Branch key it answers at once with an error and calls no server), so the
 * test hands MainActivity's own session listener the params such a link carries, as Branch would.
 */
public class DeepLinkTest extends BackgroundCase {

    @Test
    public void aLinkWithATalkOpensThatTalk() throws Exception {
        signIn(LISTENER_ID, "李明", LISTENER_TOKEN);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://tuan.app.link/share-t2"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).create().start().get();
        assertNull(shadowOf(main).getNextStartedActivity());   // Branch's own answer: an error, nothing opened

        sessionListenerOf(main).onInitFinished(new JSONObject().put("+clicked_branch_link", true).put("groupId", "t2"), null);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(TalkActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("t2", TalkUtil.getLaunchTalkId(started));
    }

    /** The listener MainActivity.onStart gives Branch's initSession (an anonymous class of MainActivity). */
    private static Branch.BranchReferralInitListener sessionListenerOf(MainActivity main) throws Exception {
        for (int i = 1; ; i++) {
            Class<?> inner = Class.forName(MainActivity.class.getName() + "$" + i);
            if (Branch.BranchReferralInitListener.class.isAssignableFrom(inner)) {
                Constructor<?> make = inner.getDeclaredConstructor(MainActivity.class);
                make.setAccessible(true);
                return (Branch.BranchReferralInitListener) make.newInstance(main);
            }
        }
    }
}
