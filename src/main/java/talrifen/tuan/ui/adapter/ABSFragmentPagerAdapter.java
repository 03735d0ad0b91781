/*
 * Base FragmentPagerAdapter that gives subclasses one way to send Volley requests, handing each
 * one to the shared RequestManager instance.
 */
package talrifen.tuan.ui.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.android.volley.Request;

import talrifen.tuan.network.RequestManager;

public abstract class ABSFragmentPagerAdapter extends FragmentPagerAdapter {


    public ABSFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    protected  <T> void executeRequest(Request<T> request){
        getRequestManager().executeRequest(request);
    }

    protected RequestManager getRequestManager(){
        return RequestManager.getInstance();
    }

}
