/*
 * Checks the profile screen HomeActivity, opened for user u3 by the signed-in listener. page()
 * waits until the fragment manager holds three fragments, then returns the view of the one that
 * matches the requested tab class. The tests read the about fields, wait for the talks and reviews
 * lists to fill and check their hosts and order, then check that the about tab is filled again
 * after the activity is recreated.
 */
package talrifen.tuan.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static talrifen.tuan.MainLooper.idleUntil;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import talrifen.tuan.R;
import talrifen.tuan.model.Group;
import talrifen.tuan.model.Review;
import talrifen.tuan.ui.activity.HomeActivity;
import talrifen.tuan.ui.fragment.FragmentAbout;
import talrifen.tuan.ui.fragment.FragmentReview;
import talrifen.tuan.ui.fragment.FragmentTalk;

/** J19: a user's profile with the about, talks and reviews tabs. */
public class HomeTest extends BrowseCase {

    /**
     * Set by each test before page() is called, since page reads its fragment manager.
     */
    private HomeActivity home;

    /**
     * Waits through idleUntil so that tabs added after setup still count. If no fragment is of the
     * given class, it fails with that class's simple name.
     */
    private View page(Class<? extends Fragment> tab) throws InterruptedException {
        idleUntil("the tabs", () -> home.getSupportFragmentManager().getFragments().size() == 3);
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) return f.getView();
        }
        throw new AssertionError(tab.getSimpleName());
    }

    @Test
    public void profileShowsTheUserHisTalksAndTheirReviews() throws Exception {
        signIn(LISTENER_ID, "李明", LISTENER_TOKEN);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        // The userId extra chooses whose profile is shown, here u3 rather than the signed-in
        // listener.
        home = open(HomeActivity.class, intent.putExtra("userId", "u3"));

        View about = page(FragmentAbout.class);
        assertEquals("摄影师。", ((TextView) about.findViewById(R.id.user_intro)).getText().toString());
        assertEquals("#摄影 ", ((TextView) about.findViewById(R.id.user_tag)).getText().toString());
        // On this profile, the edit_intro control must be INVISIBLE rather than shown.
        assertEquals(View.INVISIBLE, about.findViewById(R.id.edit_intro).getVisibility());

        ListView talks = page(FragmentTalk.class).findViewById(R.id.talk_list);
        idleUntil("the talks", () -> talks.getAdapter().getCount() >= 2);   // seed: t3 and t4
        // Every talk listed must be hosted by u3.
        for (int i = 0; i < talks.getAdapter().getCount(); i++) {
            assertEquals("u3", ((Group) talks.getAdapter().getItem(i)).getHostId());
        }

        ListView reviews = page(FragmentReview.class).findViewById(R.id.review_list);
        idleUntil("the reviews", () -> reviews.getAdapter().getCount() >= 2);
        List<String> said = new ArrayList<>();
        for (int i = 0; i < reviews.getAdapter().getCount(); i++) {
            Review review = (Review) reviews.getAdapter().getItem(i);
            // Each review must belong to a talk hosted by u3; its text is collected to check the
            // order below.
            assertEquals("u3", review.getGroup().getHostId());
            said.add(review.getContent());
        }
        int newer = said.indexOf("希望多讲讲构图。");                        // newest first
        // The collected list is the failure message, so a wrong order shows in the report.
        assertTrue(said.toString(), newer >= 0 && newer < said.indexOf("讲得很清楚，例子也好。"));
    }

    /**
     * setup() runs the full lifecycle including resume, unlike open. recreate() then tears the
     * activity down and rebuilds it, and the rebuilt about tab must show the intro again.
     */
    @Test
    public void aboutTabIsShownAgainWhenTheSystemRecreatesTheProfile() throws Exception {
        signIn(LISTENER_ID, "李明", LISTENER_TOKEN);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class, intent.putExtra("userId", "u3")).setup();
        home = screen.get();
        // Waits for the three tabs before recreating, so the rebuild starts from a fully set-up
        // profile.
        page(FragmentAbout.class);
        home = screen.recreate().get();
        View about = page(FragmentAbout.class);
        assertEquals("摄影师。", ((TextView) about.findViewById(R.id.user_intro)).getText().toString());
    }
}
