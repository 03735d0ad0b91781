package talrifen.tuan.network;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import talrifen.tuan.TuanApplication;

/**
 * Holds the app's one Volley queue. Local requests are tagged with their target, so they can be
 * cancelled together when that target goes away.
 */
public class RequestManager {

    private static RequestManager mInstance;

    private RequestQueue mRequestQueue;

    private RequestManager() {
        mRequestQueue = Volley.newRequestQueue(TuanApplication.getAppContext());
    }

    public static synchronized RequestManager getInstance() {
        if (mInstance == null) {
            mInstance = new RequestManager();
        }
        return mInstance;
    }

    public <T> void executeRequest(Request<T> request) {
        mRequestQueue.add(request);
    }

    /**
     * The request is tagged with target; onTargetDestroy(target) cancels it if it is still
     * pending, so its listener is not called any more.
     */
    public <T> void executeLocalRequest(Request<T> request, Object target) {
        request.setTag(target);
        mRequestQueue.add(request);
    }

    public void onTargetDestroy(Object target) {
        mRequestQueue.cancelAll(target);
    }
}
