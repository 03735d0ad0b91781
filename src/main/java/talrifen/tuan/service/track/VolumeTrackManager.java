/*
 * Reports whether the user is currently hearing audio in a talk, based on volume samples. A volume
 * above zero counts as hearing. A state is uploaded at most about once per 19 second window,
 * except that a change from silence to hearing is sent at once. A change from hearing to silence
 * waits for the window to pass or for endHearingIfPossible.
 */
package talrifen.tuan.service.track;

import com.android.volley.Request;

import talrifen.tuan.TuanApplication;
import talrifen.tuan.listener.firebase.FireBaseUtil;
import talrifen.tuan.model.Group;
import talrifen.tuan.network.RequestManager;

public class VolumeTrackManager {


    public static final int INTERVAL_THRESHOLD = 19000;
    public static final int VOLUME_THRESHOLD = 0;

    /**
     * Holds the last uploaded state, not the last sample.
     */
    public boolean previousIsHearing = false;
    private long lastHearingTime = 0;

    public void updateHearing(Group talk, final int volume) {

        boolean currentIsHearing = volume > VOLUME_THRESHOLD;

        // lastHearingTime starts at 0, so the first sample always uploads. Example: a hearing
        // upload at t=0 followed by silence at t=5s sends nothing, and silence at t=20s sends
        // false.
        if (System.currentTimeMillis() - lastHearingTime > INTERVAL_THRESHOLD) {
            uploadTrack(talk, currentIsHearing);
            lastHearingTime = System.currentTimeMillis();
            previousIsHearing = currentIsHearing;
        } else {
            if (currentIsHearing && ! previousIsHearing) {
                uploadTrack(talk, true);
                previousIsHearing = true;
                lastHearingTime = System.currentTimeMillis();
            }
        }
    }

    private void uploadTrack(Group talk, boolean isHearing) {
        FireBaseUtil.updateIsHearing(talk, isHearing);
    }

    public void endHearingIfPossible(Group talk) {
        // Sends a closing false only if the last uploaded state was hearing.
        if (previousIsHearing) {
            uploadTrack(talk, false);
            previousIsHearing = false;
        }
    }

    protected <T> void executeRequest(Request<T> request) {
        getRequestManager().executeRequest(request);
    }

    protected RequestManager getRequestManager() {
        return RequestManager.getInstance();
    }

    protected <T> void executeLocalRequest(Request<T> request) {
        getRequestManager().executeLocalRequest(request, this);
    }

    protected TuanApplication getTuanApplication() {
        return TuanApplication.getAppContext();
    }
}
