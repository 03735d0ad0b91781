/*
 * Base RecyclerView adapter with the same list handling as the ListView base. Synchronized add,
 * insert, remove and clear change one held list, an optional ListOperater reworks the whole list
 * after each change, and notifyDataSetChanged follows. RecyclerView asks getItemViewType for each
 * position, passes that type to onCreateViewHolder and so to newViewHolder, and then
 * onBindViewHolder hands holder, model and position to bindView. Volley requests go through the
 * shared RequestManager.
 */
package talrifen.tuan.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.android.volley.Request;

import java.util.List;

import talrifen.tuan.TuanApplication;
import talrifen.tuan.model.BaseModel;
import talrifen.tuan.network.RequestManager;

public abstract class ABSRecyclerAdapter<M extends BaseModel,VH extends BaseRecyclerViewHolder> extends RecyclerView.Adapter<VH> {

    private List<M> dataList;

    private Context mContext;

    private ListOperater<M> operater;


    public ABSRecyclerAdapter(Context context){
        mContext=context;
    }

    protected Context getContext(){
        return mContext;
    }

    /**
     * If no list is held yet, the given list itself is kept, so the caller and this adapter share
     * it.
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

    protected void operateList(){
        if(operater!=null&&dataList!=null){
            operater.operateList(dataList);
        }
    }

    /**
     * Needs a list already set through addItems or setItems.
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
    public VH onCreateViewHolder(ViewGroup viewGroup, int position) {
        return newViewHolder(viewGroup,position);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        bindView(holder,getItem(position),position);
    }

    public M getItem(int i) {
        return  dataList==null? null:dataList.get(i);
    }

    /**
     * Reads the model itself, so it only works for positions inside a non-null list.
     */
    public int getItemViewType(int position) {
        return getItem(position).getViewType();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemCount() {
        return dataList==null? 0:dataList.size();
    }

    protected abstract void bindView(VH holder,M model,int position);

    protected abstract VH newViewHolder(ViewGroup parent, int viewType);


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
