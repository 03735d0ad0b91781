/*
 * Base ListView adapter that keeps one list of models and changes it through synchronized add,
 * insert, remove and clear methods. After each change it runs an optional ListOperater over the
 * whole list and then calls notifyDataSetChanged. getView reuses the BaseViewHolder stored as a
 * recycled view's tag, or asks the subclass for a new one, then hands holder, model and position
 * to the subclass's bindView. Row view types come from each model's getViewType, and subclasses
 * get helpers that send Volley requests through the shared RequestManager.
 */
package talrifen.tuan.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.Request;

import java.util.List;

import talrifen.tuan.TuanApplication;
import talrifen.tuan.model.BaseModel;
import talrifen.tuan.network.RequestManager;

public abstract class ABSBaseListAdapter<M extends BaseModel,VH extends BaseViewHolder> extends BaseAdapter{

    /**
     * Null until the first addItems or setItems call; while null, getCount gives 0 and getItem
     * gives null.
     */
    private List<M> dataList;

    private Context mContext;

    private ListOperater<M> operater;


    public ABSBaseListAdapter(Context context){
        mContext=context;
    }

    protected Context getContext(){
        return mContext;
    }

    /**
     * When no list is held yet, the caller's list itself is kept, not copied, so later changes
     * made through this adapter also show up in the caller's list and the other way round.
     */
    public synchronized void addItems(List<M> content){
        if(dataList!=null){
            dataList.addAll(content);
        }else{
            dataList=content;
        }
        operateList();
        notifyDataSetChanged();
    }

    /**
     * Runs after every change so the operater can sort or filter the list in place before the view
     * redraws.
     */
    protected void operateList(){
        if(operater!=null&&dataList!=null){
            operater.operateList(dataList);
        }
    }

    /**
     * Expects a list to have been set already through addItems or setItems.
     */
    public synchronized void addItem(M t){
        dataList.add(t);
        operateList();
        notifyDataSetChanged();
    }

    public synchronized void clear(){
        if(dataList!=null){
            dataList.clear();
        }
        operateList();
        notifyDataSetChanged();
    }

    public synchronized void insertItem(int index,M t){
        dataList.add(index,t);
        operateList();
        notifyDataSetChanged();
    }

    public synchronized void removeItem(int index){
        dataList.remove(index);
        operateList();
        notifyDataSetChanged();
    }

    public List<M> getItems() {
        return dataList;
    }

    /**
     * A null argument keeps the current list but still triggers a redraw.
     */
    public void setItems(List<M> content){
        if (content != null) {
            dataList=content;
            operateList();
        }
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return dataList==null? 0:dataList.size();
    }




    @Override
    public M getItem(int i) {
        return  dataList==null? null:dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id.
        return i;
    }

    protected abstract void bindView(VH holder,M model,int position);

    protected abstract VH newViewHolder(int i, ViewGroup viewGroup);


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VH holder=null;
        if(convertView!=null){
            // BaseViewHolder's constructor tags its root view with the holder, so a recycled view
            // gives back its holder here.
            holder=(VH)convertView.getTag();
        }else {
            holder=newViewHolder(position,parent);
        }
        bindView(holder,getItem(position),position);
        return holder.getRootView();
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getViewType();
    }

    protected  <T> void executeRequest(Request<T> request){
        getRequestManager().executeRequest(request);
    }

    protected RequestManager getRequestManager(){
        return RequestManager.getInstance();
    }

    protected TuanApplication getTuanApplication(){
        return TuanApplication.getAppContext();
    }

    public void setListOperater(ListOperater<M> operater){
        this.operater = operater;
    }

    public static interface ListOperater<T>{
        void operateList(List<T> dataList);
    }

}
