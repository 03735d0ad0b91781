package talrifen.tuan.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

public abstract class BaseViewHolder {

    protected View rootView;

    protected Context mContext;


    /**
     * Inflates without attaching, so the parent's layout params apply. The list or pager adds the
     * view itself.
     */
    public BaseViewHolder(int layoutID ,ViewGroup container){
        mContext=container.getContext();
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView=inflater.inflate(layoutID, container,false);
        if (rootView!= null) {
            // The tag points back to this holder, which ABSBaseListAdapter.getView reads from
            // convertView.
            rootView.setTag(this);
        }
        ButterKnife.bind(this, rootView);
        afterInjected();
    }

    /**
     * Runs inside the base constructor, after injection but before subclass initializers.
     */
    protected void afterInjected(){

    }


    public View getRootView() {
        return rootView;
    }

    public Context getContext() {
        return mContext;
    }

}
