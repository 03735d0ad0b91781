/*
 * Base fragment that sends Volley requests through the RequestManager singleton;
 * executeLocalRequest also passes this fragment as the target, and onDestroy hands the fragment to
 * onTargetDestroy before the framework's own teardown.
 */
package talrifen.tuan.ui.fragment;

import android.support.v4.app.Fragment;

import com.android.volley.Request;

import talrifen.tuan.TuanApplication;
import talrifen.tuan.network.RequestManager;

public class BaseFragment extends Fragment {
    protected <T> void executeRequest(Request<T> request) {
        getRequestManager().executeRequest(request);
    }

    protected RequestManager getRequestManager() {
        return RequestManager.getInstance();
    }

    protected <T> void executeLocalRequest(Request<T> request) {
        getRequestManager().executeLocalRequest(request, this);
    }

    @Override
    public void onDestroy() {
        getRequestManager().onTargetDestroy(this);
        super.onDestroy();
    }

    protected TuanApplication getTuanApplication() {
        // Needs an attached fragment, since getActivity() is null once the fragment is detached.
        return (TuanApplication) getActivity().getApplication();
    }
}
