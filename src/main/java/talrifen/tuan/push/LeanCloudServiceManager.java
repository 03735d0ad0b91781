/*
 * Sets up the push SDK and registers this device with the app's own server. Constructing the
 * manager runs init, which initializes AVOSCloud with the production id and key, saves the current
 * installation in the background and, once that save succeeds, posts the installation id and
 * object id through RequestManager. startPushService and stopPushService subscribe and unsubscribe
 * one fixed channel. The protected getters for the application and request manager are the single
 * points through which the SDK calls and requests reach them.
 */
package talrifen.tuan.push;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.PushService;
import com.avos.avoscloud.SaveCallback;

import talrifen.tuan.TuanApplication;
import talrifen.tuan.network.RequestManager;
import talrifen.tuan.network.request.UpdateDeviceInfoRequest;
import talrifen.tuan.ui.activity.MainActivity;

public class LeanCloudServiceManager {

    public final String TAG = getClass().getSimpleName();

    private static final String SUBSCRIBE_CHANNEL = "all_device";

    public LeanCloudServiceManager() {
        init();
    }

    public void init() {

        AVOSCloud.initialize(getTuanApplication(), LeanCloudConstants.getAPP_ID(), LeanCloudConstants.getAPP_KEY());

        // The ids are read only inside the save callback, after it reports no error; on a failed
        // save (e non-null) no device update is sent and nothing is logged.
        AVInstallation.getCurrentInstallation().saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {


                if (e == null) {
                    String id = AVInstallation.getCurrentInstallation().getInstallationId();
                    String objId = AVInstallation.getCurrentInstallation().getObjectId();
                    executeLocalRequest(new UpdateDeviceInfoRequest(id, objId, new UpdateDeviceInfoRequest.Listener() {
                        @Override
                        public void onSuccess(UpdateDeviceInfoRequest.APIResponse response) {

                            // Both outcomes are only logged; neither retries the update.
                            Log.e(TAG, "update device info success");
                        }

                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            Log.e(TAG, "update device info failed");
                        }
                    }));
                }

            }
        });
    }

    protected TuanApplication getTuanApplication() {
        return TuanApplication.getAppContext();
    }

    protected <T> void executeLocalRequest(Request<T> request) {
        // Passes this manager along with the request, which executeRequest does not.
        getRequestManager().executeLocalRequest(request, this);
    }

    protected RequestManager getRequestManager() {
        return RequestManager.getInstance();
    }


    public void startPushService() {
        // MainActivity is given as the activity for pushes on the all_device channel;
        // stopPushService must use the same channel name to undo this.
        PushService.subscribe(getTuanApplication(), SUBSCRIBE_CHANNEL, MainActivity.class);
    }

    public void stopPushService() {
        PushService.unsubscribe(getTuanApplication(), SUBSCRIBE_CHANNEL);
    }

    protected <T> void executeRequest(Request<T> request) {
        getRequestManager().executeRequest(request);
    }


    public static class LeanCloudConstants {

        /**
         * Must equal the action MessageReceiver checks; DATA_KEY is the extra MessageReceiver
         * reads the JSON payload from.
         */
        public static final String ACTION = "com.xiaobandeng.android";
        public static final String DATA_KEY = "com.avos.avoscloud.Data";
        private static final String PROD_APP_ID = "YOUR_LEANCLOUD_PROD_APP_ID";
        private static final String PROD_APP_KEY = "YOUR_LEANCLOUD_PROD_APP_KEY";
        private static final String STAG_APP_ID = "YOUR_LEANCLOUD_STAG_APP_ID";
        private static final String STAG_APP_KEY = "YOUR_LEANCLOUD_STAG_APP_KEY";

        /**
         * Both getters return the production values.
         */
        public static String getAPP_ID() {
            return PROD_APP_ID;
        }

        public static String getAPP_KEY() {
            return PROD_APP_KEY;
        }
    }
}
