/*
 * Base ViewPager adapter that builds pages from a list of models and recycles their holders.
 * instantiateItem takes an idle cached holder of the item's view type, or a new one from
 * newViewHolder, binds it and adds its root view, which also serves as the page key. destroyItem
 * finds the cache entry through the view's tag and marks it idle again. Because getItemPosition
 * answers POSITION_NONE, each notifyDataSetChanged destroys and rebuilds the shown pages through
 * this same path.
 */
package talrifen.tuan.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import talrifen.tuan.model.BaseModel;

public abstract class ABSViewPagerAdapter<M extends BaseModel,VH extends BaseViewHolder> extends PagerAdapter{
    private Context context;
    /**
     * Holds one entry per holder ever created. Entries are only marked idle, never removed, so the
     * list grows to the largest number of pages of each type shown at once.
     */
    private List<ViewCache> cacheList;
    /**
     * Protected, so subclasses may read or change it directly; such changes appear only after
     * notifyDataSetChanged.
     */
    protected List<M> dataList;

    public ABSViewPagerAdapter(Context context){
        this.context=context;
        cacheList=new ArrayList<>();
    }

    protected Context getContext(){
        return context;
    }

    public List<M> getData() {
        return dataList;
    }

    /**
     * Unlike setItems, this does not call notifyDataSetChanged.
     */
    public void setData(List<M> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList==null? 0:dataList.size();
    }

    public abstract void bind(VH viewHolder,M model,int position);

    public abstract VH newViewHolder(int position, ViewGroup viewGroup);

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        VH viewHolder=getAvailableViewHolder(position,viewGroup);
        View contentView=viewHolder.getRootView();
        bind(viewHolder,getItem(position),position);
        // Taking the view out first keeps addView from failing when the view is still a child of
        // this container.
        viewGroup.removeView(contentView);
        viewGroup.addView(contentView);
        // The view itself is returned as the page key, which isViewFromObject compares by
        // identity.
        return contentView;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view==o;
    }

    /**
     * POSITION_NONE makes the pager drop and bind again every shown page on notifyDataSetChanged,
     * so setItems, insertItem and removeItem show in pages already made, and an item whose view
     * type changed gets a fresh holder.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }


    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object object) {
        if(object instanceof View){
            View contentView=(View)object;
            // The tag is the ViewCache set in getAvailableViewHolder, which replaced the holder
            // tag that BaseViewHolder's constructor put there.
            ViewCache cache=(ViewCache) contentView.getTag();
            if(cache!=null){
                cache.setUsing(false);
            }
        }
        viewGroup.removeView((View) object);
    }

    // Reuses an idle cached holder of the same view type, or creates and caches a new one.
    private VH getAvailableViewHolder(int position, ViewGroup viewGroup){
        ViewCache cache = null;
        M model = getItem(position);
        // Linear scan. For example, with type 0 pages at positions 0 and 1 both in use, position 2
        // finds no idle match and creates a third cached holder; once position 0 is destroyed, its
        // holder serves the next type 0 page.
        for(ViewCache item:cacheList){
            if(item.getType()==model.getViewType()&&!item.isUsing()){
                cache=item;
                break;
            }
        }
        if(cache==null){
            VH viewHolder=newViewHolder(position,viewGroup);
            View contentView=viewHolder.getRootView();
            // The type is fixed at creation, so a holder only ever serves models of that view
            // type.
            cache=new ViewCache(true,model.getViewType(), viewHolder);
            contentView.setTag(cache);
            cacheList.add(cache);
        }
        cache.setUsing(true);
        return (VH) cache.getViewHolder();
    }

    static class ViewCache{
        private boolean isUsing;
        private int type;
        private BaseViewHolder viewHolder;

        public ViewCache(boolean isUsing,int type, BaseViewHolder viewHolder){
            this.isUsing=isUsing;
            this.type=type;
            this.viewHolder=viewHolder;
        }

        public boolean isUsing() {
            return isUsing;
        }

        public void setUsing(boolean using) {
            isUsing = using;
        }

        public int getType(){
            return type;
        }

        public BaseViewHolder getViewHolder(){
            return viewHolder;
        }
    }


    public M getItem(int i) {
        return  dataList==null? null:dataList.get(i);
    }



    /**
     * With no list yet, the given list itself is kept rather than copied.
     */
    public void addItems(List<M> content){
        if(dataList!=null){
            dataList.addAll(content);
        }else{
            dataList=content;
        }
        notifyDataSetChanged();
    }

    public void setItems(List<M> content){
        if (content != null) {
            dataList=content;
        }
        notifyDataSetChanged();
    }


    public void insertItem(int index,M t){
        dataList.add(index,t);
        notifyDataSetChanged();
    }

    public void removeItem(int index){
        dataList.remove(index);
        notifyDataSetChanged();
    }

}
