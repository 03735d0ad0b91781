/*
 * Drives the network down and back up through Robolectric's ConnectivityManager shadow and a
 * CONNECTIVITY_ACTION broadcast, then watches the connection status bar on the home screen and on
 * My talks. Both screens are started before the change. A bar's state is read from its
 * translationY: -1000 is slid out of view and 0 is shown. The bars move after the broadcast rather
 * than at once, so the test polls with idleUntil instead of asserting straight away.
 */
package talrifen.tuan.background;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static talrifen.tuan.MainLooper.idleUntil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

import talrifen.tuan.R;
import talrifen.tuan.ui.activity.MyTalkActivity;

/** J8: ConnectivityMonitor reports the network's changes; the status bars of the discover tab and My talks follow. */
public class ConnectivityTest extends BackgroundCase {

    @Test
    public void theStatusBarsShowWhileTheNetworkIsGone() throws Exception {
        Activity main = startMain().get();
        Activity myTalks = Robolectric.buildActivity(MyTalkActivity.class).setup().get();
        for (Activity screen : new Activity[]{main, myTalks}) {
            // With the network untouched, both bars sit at -1000, the same hidden position the
            // final wait expects.
            assertEquals(-1000f, bar(screen).getTranslationY(), 0);
        }

        // A null active network is how a lost connection looks to anything that queries
        // ConnectivityManager.
        network(null);
        idleUntil("the bars to show", 3000, () -> bar(main).getTranslationY() == 0 && bar(myTalks).getTranslationY() == 0);
        for (Activity screen : new Activity[]{main, myTalks}) {
            assertEquals(screen.getString(R.string.error_no_network),
                    ((TextView) screen.findViewById(R.id.connection_status_text)).getText().toString());
        }

        // A connected Wi-Fi network brings the state back, so both bars must slide back to -1000.
        network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED));
        idleUntil("the bars to hide", 3000, () -> bar(main).getTranslationY() == -1000f && bar(myTalks).getTranslationY() == -1000f);
    }

    private static View bar(Activity screen) {
        return screen.findViewById(R.id.connection_status_layout);
    }

    /** The system's side: the active network changes and CONNECTIVITY_ACTION is broadcast. */
    private void network(NetworkInfo active) {
        // Order matters: the shadow's active network is set before the broadcast, so receivers
        // that query ConnectivityManager when the broadcast arrives see the new state.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(active);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
