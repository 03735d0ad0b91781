package talrifen.tuan.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.greenrobot.eventbus.EventBus;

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


    /**
     * For a holder registered on the default EventBus: the container (a pager) leaves its window
     * when the screen is destroyed, and the holder then leaves the bus, joining it again if the
     * container comes back.
     */
    protected void stayOnBusWhileAttached(View container) {
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                EventBus.getDefault().register(BaseViewHolder.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                EventBus.getDefault().unregister(BaseViewHolder.this);
            }
        });
    }

    public View getRootView() {
        return rootView;
    }

    public Context getContext() {
        return mContext;
    }

}
