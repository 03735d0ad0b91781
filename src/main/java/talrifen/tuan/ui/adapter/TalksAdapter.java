/*
 * Lists talks with the latest start date first, and fills each row with the talk's name,
 * description, date, rating and counts. Tapping a row opens the talk or a permission dialog. The
 * adapter registers itself with TalkUpdateMonitor for the id of each listed talk. On an update it
 * reloads that talk from the local database and swaps it into the list, and setItems unregisters
 * the current ids before it replaces the list.
 */
package talrifen.tuan.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import talrifen.tuan.R;
import talrifen.tuan.TalkUpdateMonitor;
import talrifen.tuan.TuanApplication;
import talrifen.tuan.model.Group;
import talrifen.tuan.ui.dialog.PermissionDialog;
import talrifen.tuan.ui.view.ColoredRatingBar;
import talrifen.tuan.util.DateUtil;
import talrifen.tuan.util.DoubleUtil;
import talrifen.tuan.util.TalkUtil;

public class TalksAdapter extends ABSBaseListAdapter<Group, TalksAdapter.TViewHolder>
        implements TalkUpdateMonitor.TalkUpdateListener {


    public TalksAdapter(Context context) {
        super(context);
        // Installs the base adapter's list operator, which sorts by start date, latest first. A
        // talk starting on day 5 sorts before one starting on day 2.
        setListOperater(new ListOperater<Group>() {
            @Override
            public void operateList(List<Group> list) {
                Collections.sort(list, new Comparator<Group>() {
                    @Override
                    public int compare(Group lhs, Group rhs) {
                        // Any exception while comparing counts the pair as equal, so those talks
                        // keep no defined order relative to each other.
                        try {
                            if (lhs.getAvaliableStartDate().after(rhs.getAvaliableStartDate()))
                                return -1;
                            if (lhs.getAvaliableStartDate().before(rhs.getAvaliableStartDate()))
                                return 1;
                            return 0;
                        }catch (Exception e) {
                            return 0;
                        }
                    }
                });
            }
        });
    }

    @Override
    protected TViewHolder newViewHolder(int position, ViewGroup parent) {
        return new TViewHolder(parent);
    }

    @Override
    protected void bindView(TViewHolder holder, final Group item, int position) {
        holder.talkDescription.setText(item.getDescription());
        // The date line is a fixed Chinese label followed by DateUtil.dateToStringSimple of the
        // start date.
        holder.talkDate.setText("讲座录制于 " + DateUtil.dateToStringSimple(item.getAvaliableStartDate()));
        holder.talkName.setText(item.getName());
        holder.rating.setRating(item.getRating());
        holder.numAttendants.setText("浏览:" + String.valueOf(item.getMembersCount()));
        holder.reviewNumber.setText("(" +  item.getReviewsCount() + "次讲座评分)");
        // The numeric rating passes through DoubleUtil.round with 2, and the bar above shows the
        // same unrounded value.
        holder.avgRating.setText(String.valueOf(DoubleUtil.round(item.getRating(), 2)));
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.isPermitted())
                    TalkUtil.startTalkActivity(getContext(), item);
                else
                    new PermissionDialog(getContext(), item).show();
            }
        });
    }

    /**
     * After the base adds items, this registers every talk now in the list, including those that
     * were already registered.
     */
    @Override
    public synchronized void addItems(List<Group> content) {
        super.addItems(content);
        for (int i = 0; i < getCount(); i++) {
            Group model = getItem(i);
            monitorItem(model);
        }
    }

    @Override
    public void setItems(List<Group> content) {
        //unregister first
        clearMonitorList();
        super.setItems(content);
        // Indexes run to content.size() but read through getItem, so they cover the adapter's own
        // list after setItems.
        for (int i = 0; i < content.size(); i++) {
            Group model = getItem(i);
            monitorItem(model);
        }
    }

    private synchronized void clearMonitorList() {
        for (int i = 0; i < getCount(); i++) {
            Group model = getItem(i);
            TalkUpdateMonitor.getInstance().unregisterTalkUpdateListener(model.getId(), this);
        }
    }

    private void monitorItem(Group talk) {
        TalkUpdateMonitor.getInstance().registerTalkUpdateListener(talk.getId(), this);
    }

    @Override
    public void onFieldUpdate(Group updatedTalk, List<TalkUpdateMonitor.UpdateField> fields) {
        // The updated talk is reloaded from the local database by id; if it is not found there,
        // nothing changes.
        Group updatedGroup = TuanApplication.getAppContext().getDBManager().getTalkById(updatedTalk.getId());
        if (updatedGroup != null) {
            for (int i = 0; i < getCount(); i++) {
                Group model = getItem(i);
                if (TextUtils.equals(model.getId(), updatedGroup.getId())) {
                    // Each entry with the matching id is replaced in place, followed by a refresh,
                    // so the row shows the stored version.
                    getItems().set(i, updatedGroup);
                    notifyDataSetChanged();
                }
            }

        }
    }

    /**
     * Holder for one talk row, inflated from talk_list_item, with all seven views bound by id.
     */
    protected class TViewHolder extends BaseViewHolder {

        @Bind(R.id.talk_name)
        TextView talkName;
        @Bind(R.id.talk_rating)
        ColoredRatingBar rating;
        @Bind(R.id.avg_rating)
        TextView avgRating;
        @Bind(R.id.talk_description)
        TextView talkDescription;
        @Bind(R.id.talk_date)
        TextView talkDate;
        @Bind(R.id.talk_members_count)
        TextView numAttendants;
        @Bind(R.id.review_members_count)
        TextView reviewNumber;

        public TViewHolder(ViewGroup container) {
            super(R.layout.talk_list_item, container);
        }
    }
}
