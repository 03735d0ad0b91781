/*
 * RecyclerView holder base that takes an already inflated view, tags it with the holder, binds
 * ButterKnife fields and then calls the afterInjected hook.
 */
package talrifen.tuan.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

public abstract class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {


    protected View rootView;

    protected Context mContext;

    public BaseRecyclerViewHolder(View rootView){
        super(rootView);
        this.rootView=rootView;
        mContext=rootView.getContext();
        rootView.setTag(this);
        ButterKnife.bind(this,rootView);
        // This call runs inside the constructor. A subclass override therefore sees bound views,
        // but it runs before the subclass's own field initializers.
        afterInjected();
    }

    protected void afterInjected(){

    }


    public View getRootView() {
        return rootView;
    }

    public Context getContext() {
        return mContext;
    }

}
