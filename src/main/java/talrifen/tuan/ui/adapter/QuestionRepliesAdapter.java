/*
 * Shows replies as list rows inflated from the reply_item layout, each with the reply text and a
 * formatted update time. getView builds a row only when no recycled view is passed in. It caches
 * the row's two text views in a ViewHolder stored as the view's tag, then fillValues copies the
 * reply at that position into them. The list passed to the constructor is kept as given, so
 * getCount and getItem always read its current contents.
 */
package talrifen.tuan.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Date;
import java.util.List;

import talrifen.tuan.R;
import talrifen.tuan.model.Replies;
import talrifen.tuan.util.DateUtil;

public class QuestionRepliesAdapter extends BaseAdapter {

    protected Context mContext;
    protected List<Replies> items;
    private LayoutInflater inflater;

    public QuestionRepliesAdapter(Context context, List<Replies> items) {
        super();
        mContext = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public synchronized int getCount() {
        return items.size();
    }

    @Override
    public synchronized Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot rather than the reply when the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = generateView(parent);

            holder = new ViewHolder();

            holder.timestamp = (TextView) convertView.findViewById(R.id.timestamp);
            holder.message_content = (TextView) convertView.findViewById(R.id.message_content);

            convertView.setTag(holder);
        } else {
            // A recycled view still carries the holder made when it was first inflated, so the
            // view lookups are not repeated.
            holder = (ViewHolder) convertView.getTag();
        }

        Replies reply = (Replies) getItem(position);
        fillValues(reply, holder);

        return convertView;
    }

    public View generateView(ViewGroup parent) {
        // Passing false for attachToRoot lets the parent supply layout params while the list
        // itself attaches the row.
        return LayoutInflater.from(mContext).inflate(R.layout.reply_item, parent, false);
    }

    private void fillValues(Replies msg, ViewHolder viewHolder) {
        viewHolder.message_content.setText(msg.getContents());
        // The Date constructor treats getUpdatedAt as milliseconds since the epoch.
        Date updatedDate =new Date(msg.getUpdatedAt());
        viewHolder.timestamp.setText(DateUtil.getTimestampString(updatedDate));
    }


    public static class ViewHolder {
        TextView message_content;
        TextView timestamp;
    }

}
