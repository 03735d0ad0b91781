/*
 * Base activity that sends network and local requests through the shared RequestManager singleton.
 * On destroy, it reports itself to that manager before the framework teardown runs.
 */
package talrifen.tuan.ui.activity;

import android.support.v4.app.FragmentActivity;

import com.android.volley.Request;

import talrifen.tuan.TuanApplication;
import talrifen.tuan.network.RequestManager;

public abstract class BaseActivity extends FragmentActivity {
    protected <T> void executeRequest(Request<T> request) {
        getRequestManager().executeRequest(request);
    }

    protected RequestManager getRequestManager() {
        return RequestManager.getInstance();
    }

    public <T> void executeLocalRequest(Request<T> request) {
        // Unlike executeRequest, this passes the activity itself, the same object later handed to
        // onTargetDestroy.
        getRequestManager().executeLocalRequest(request, this);
    }

    @Override
    protected void onDestroy() {
        getRequestManager().onTargetDestroy(this);
        super.onDestroy();
    }

    protected TuanApplication getTuanApplication() {
        return (TuanApplication)getApplication();
    }

}
