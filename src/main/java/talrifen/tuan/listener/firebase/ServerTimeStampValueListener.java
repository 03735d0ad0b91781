/*
 * Turns the offset value read from Firebase into an estimated server clock and stores it on the
 * application context.
 */
package talrifen.tuan.listener.firebase;

import com.firebase.client.DataSnapshot;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import talrifen.tuan.TuanApplication;

public class ServerTimeStampValueListener implements ValueEventListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(ServerTimeStampValueListener.class);

    public void onDataChange(DataSnapshot dataSnapshot) {
        // The snapshot value is a millisecond offset added to local time; for example, local
        // 1,000,000 plus offset -250.7 gives 999,749.3, truncated to 999,749.
        double offset = dataSnapshot.getValue(Double.class);
        long estimatedServerTimeMs = (long) (System.currentTimeMillis() + offset);
        TuanApplication.getAppContext().setFBServerTimeMS(estimatedServerTimeMs);
    }

    @Override
    public void onCancelled(FirebaseError error) {
        LOGGER.error(error.getDetails());
    }
}
