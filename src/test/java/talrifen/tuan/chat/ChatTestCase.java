package talrifen.tuan.chat;

import static talrifen.tuan.MainLooper.idleUntil;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import talrifen.tuan.AppTestCase;
import talrifen.tuan.R;
import talrifen.tuan.ui.activity.TalkActivity;

/** Support of the talk room tests: opening a talk on a tab, and Firebase clean-up. */
abstract class ChatTestCase extends AppTestCase {

    /** Opens a talk as TalkUtil.startTalkActivity does, waits for it to load and shows the given tab. */
    static TalkActivity openTalk(String talkId, int tab) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TalkActivity.class).putExtra("group_id", talkId);
        TalkActivity activity = Robolectric.buildActivity(TalkActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        idleUntil("talk " + talkId, 10_000, () -> pager.getAdapter() != null);
        pager.setCurrentItem(tab);
        return activity;
    }

    /** Removes what a test wrote to Firebase, and waits until the server has done it. */
    static void remove(String... paths) throws InterruptedException {
        AtomicInteger done = new AtomicInteger();
        for (String path : paths) firebase(path).removeValue((error, ref) -> done.incrementAndGet());
        idleUntil("the clean-up", 10_000, () -> done.get() == paths.length);
    }
}
