/*
 * Feeds the discover list with three kinds of DiscoverModel rows: talk rows, a banner row whose
 * pager turns pages on a timer, and a placeholder row. setItems and addItems register the adapter
 * with TalkUpdateMonitor for each talk row they add, and setItems and removeGroupData unregister
 * before talk rows go; onFieldUpdate then swaps a reloaded talk into its rows. The row type picks
 * the holder in newViewHolder and the cast in bindView. After setItems or addItems one placeholder
 * is kept only when no talk row is left.
 */
package talrifen.tuan.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import java.text.DecimalFormat;
import java.util.List;

import talrifen.tuan.R;
import talrifen.tuan.TalkUpdateMonitor;
import talrifen.tuan.TuanApplication;
import talrifen.tuan.model.BaseModel;
import talrifen.tuan.model.Group;
import talrifen.tuan.model.User;
import talrifen.tuan.network.Data;
import talrifen.tuan.ui.activity.HomeActivity;
import talrifen.tuan.ui.dialog.PermissionDialog;
import talrifen.tuan.ui.view.ColoredRatingBar;
import talrifen.tuan.util.CommonUtils;
import talrifen.tuan.util.DateUtil;
import talrifen.tuan.util.ImageUtil;
import talrifen.tuan.util.StringUtils;
import talrifen.tuan.util.TalkUtil;
import talrifen.tuan.util.TextUtil;

public class DiscoverListAdapter extends ABSBaseListAdapter<DiscoverListAdapter.DiscoverModel, DiscoverListAdapter.DViewHolder>
        implements AbsListView.OnScrollListener, TalkUpdateMonitor.TalkUpdateListener {

    public DiscoverListAdapter(Context context) {
        super(context);
    }

    @Override
    public synchronized void addItems(List<DiscoverModel> content) {
        super.addItems(content);

        // Add to monitor: only the rows just added, which are the last ones, since the earlier
        // rows are registered already.
        for (int i = getCount() - content.size(); i < getCount(); i++) {
            // E.g. 4 rows plus 3 new gives a count of 7, so i runs 4, 5, 6.
            DiscoverModel model = getItem(i);
            if (model.getViewType() == DiscoverModel.TYPE_GROUP) {
                monitorItem(model.groupData);
            }
        }

        // A placeholder from before now sits ahead of the new rows; this drops it and re-adds one
        // at the end only if there is still no talk row, e.g. [placeholder] plus [banner] becomes
        // [banner, placeholder].
        checkAndAddEmptyItem();
    }

    @Override
    public void setItems(List<DiscoverModel> content) {
        // The rows about to be replaced leave the monitor first.
        clearMonitorList();
        super.setItems(content);

        // Add to monitor
        for (int i = 0; i < content.size(); i++) {
            // Indexes by position in content, so super.setItems must leave exactly these rows
            // starting at index 0.
            DiscoverModel model = getItem(i);
            if (model.getViewType() == DiscoverModel.TYPE_GROUP) {
                monitorItem(model.groupData);
            }
        }

        // An empty content list ends as a single placeholder row.
        checkAndAddEmptyItem();
    }

    /**
     * Only reaches group rows still in the list, so it runs before rows are removed.
     */
    private synchronized void clearMonitorList() {
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).getViewType() == DiscoverModel.TYPE_GROUP) {
                TalkUpdateMonitor.getInstance().unregisterTalkUpdateListener(getItem(i).groupData.getId(), this);
            }
        }
    }

    @Override
    protected DViewHolder newViewHolder(int position, ViewGroup parent) {
        DViewHolder dViewHolder;
        switch (getItem(position).getViewType()) {
            case DiscoverModel.TYPE_GROUP:
                dViewHolder = new DGroupViewHolder(parent);
                break;
            case DiscoverModel.TYPE_BANNER:
                dViewHolder = new DBannerViewHolder(parent);
                break;
            // default sits before TYPE_EMPTY and falls into it, so any type other than 1 or 2 gets
            // the placeholder holder; bindView mirrors this.
            default:
            case DiscoverModel.TYPE_EMPTY:
                dViewHolder = new DEmptyViewHolder(parent);
                break;
        }
        return dViewHolder;
    }

    @Override
    protected void bindView(DViewHolder holder, DiscoverModel model, int position) {
        switch (getItem(position).getViewType()) {
            case DiscoverModel.TYPE_GROUP:
                DGroupViewHolder groupViewHolder = (DGroupViewHolder) holder;
                groupViewHolder.bind(model.groupData);
                break;
            case DiscoverModel.TYPE_BANNER:
                DBannerViewHolder bannerViewHolder = (DBannerViewHolder) holder;
                bannerViewHolder.bind(model.banners);
                break;
            default:
            case DiscoverModel.TYPE_EMPTY:
                //do nothing
                break;
        }
    }

    /**
     * Keyed by talk id with this adapter as listener; changes then arrive in onFieldUpdate.
     */
    private void monitorItem(Group talk) {
        TalkUpdateMonitor.getInstance().registerTalkUpdateListener(talk.getId(), this);
    }

    private void checkAndAddEmptyItem() {
        // Removing first means repeated calls never stack placeholders.
        removeEmptyData();
        if (getGroupCount() == 0) {
            //Add empty cell
            insertItem(getCount(), new DiscoverModel());
        }
    }

    public void removeEmptyData() {
        // i advances only when nothing was removed, since removeItem shifts the next row into slot
        // i; e.g. [empty, empty, talk] removes at 0 twice, then steps past the talk.
        for (int i = 0; i < getCount(); ) {
            DiscoverModel model = getItem(i);
            if (model.getViewType() == DiscoverModel.TYPE_EMPTY) {
                removeItem(i);
            } else {
                i++;
            }
        }
        notifyDataSetChanged();
    }

    public int getGroupCount() {
        int cnt = 0;
        // Scans the whole list on each call.
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).getViewType() == DiscoverModel.TYPE_GROUP) {
                cnt++;
            }
        }
        return cnt;
    }

    @Override
    public int getViewTypeCount() {
        // ListView needs every view type it is given to be below this count; the model types 1, 2
        // and 4 all are.
        return 10; // Max count
    }

    /**
     * Both scroll callbacks are empty; scrolling does not touch the adapter.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Removes group rows but keeps banners and placeholders. Monitor listeners of the group rows
     * are cleared first.
     */
    public void removeGroupData() {
        clearMonitorList();
        for (int i = 0; i < getCount(); ) {
            DiscoverModel model = getItem(i);
            if (model.getViewType() == DiscoverModel.TYPE_GROUP) {
                removeItem(i);
            } else {
                i++;
            }
        }
        // No placeholder is added here, so a list that held only talk rows can end empty until
        // setItems or addItems runs.
        notifyDataSetChanged();
    }

    /**
     * One list row; type decides which field is filled: groupData for TYPE_GROUP, banners for
     * TYPE_BANNER, neither for TYPE_EMPTY.
     */
    public static class DiscoverModel extends BaseModel {
        public static final int TYPE_GROUP = 1;
        public static final int TYPE_BANNER = 2;
        public static final int TYPE_EMPTY = 4;
        public int type;
        public Group groupData;
        public List<Group> banners;
        public List<Data.GroupFilter> filters;

        public DiscoverModel(Group talk) {
            type = TYPE_GROUP;
            this.groupData = talk;
        }

        public DiscoverModel(List<Group> banners, int count) {
            type = TYPE_BANNER;
            this.banners = banners;
        }

        public DiscoverModel() {
            type = TYPE_EMPTY;
        }

        @Override
        public int getViewType() {
            return type;
        }
    }

    public static class DViewHolder extends BaseViewHolder {
        public DViewHolder(int layout, ViewGroup container) {
            super(layout, container);
        }
    }

    public static class DEmptyViewHolder extends DViewHolder {
        public DEmptyViewHolder(ViewGroup container) {
            super(R.layout.discover_item_empty, container);
        }
    }

    public static class DGroupViewHolder extends DViewHolder {
        @Bind(R.id.discover_item_group_layout_name)
        public View nameLayout;
        @Bind(R.id.discover_item_group_text_name)
        public TextView nameTextView;
        @Bind(R.id.discover_item_group_text_tag)
        public TextView tagTextView;
        @Bind(R.id.discover_item_group_text_view_count)
        public TextView viewCountTextView;
        @Bind(R.id.discover_item_group_img_content)
        public ImageView contentImageView;
        @Bind(R.id.discover_item_group_img_avatar)
        public ImageView hostImageView;
        @Bind(R.id.discover_item_group_text_host)
        public TextView hostNameTextView;
        @Bind(R.id.discover_item_group_text_is_followed)
        public TextView isFollowedTextView;

        @Bind(R.id.discover_item_group_img_mask)
        public View maskView; //For coloring mask

        //Status views
        @Bind(R.id.discover_item_group_img_status)
        public View statusView;
        @Bind(R.id.discover_item_group_text_status)
        public TextView statusTextView;
        @Bind(R.id.discover_item_group_rating_bar)
        public ColoredRatingBar ratingBar;
        @Bind(R.id.discover_item_group_text_rating)
        public TextView ratingTextView;
        @Bind(R.id.discover_item_group_img_time)
        public View timeView;
        @Bind(R.id.discover_item_group_text_time)
        public TextView timeTextView;


        public DGroupViewHolder(ViewGroup container) {
            super(R.layout.discover_item_group, container);
        }

        @Override
        protected void afterInjected() {
            super.afterInjected();
            //Setting mask color programmatically
            PaintDrawable p = new PaintDrawable();
            p.setShape(new RectShape());
            ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory() {
                @Override
                public Shader resize(int width, int height) {
                    // All three stops are the same black at alpha 140 of 255, so the mask is an
                    // even dark tint; it spans 0 to list_talk_banner_height whatever size is
                    // passed in, and REPEAT covers the rest.
                    LinearGradient lg = new LinearGradient(0, 0, 0,
                            getContext().getResources().getDimensionPixelSize(R.dimen.list_talk_banner_height),
                            new int[]{Color.argb(140, 0, 0, 0),
                                    Color.argb(140, 0, 0, 0),
                                    Color.argb(140, 0, 0, 0)},
                            new float[]{1f, 1f, 1f},
                            Shader.TileMode.REPEAT);
                    return lg;
                }
            };
            p.setShaderFactory(sf);
            maskView.setBackground(p);
        }

        public void bind(final Group talk) {
            if (talk.getHost() != null) {
                ImageUtil.asyncLoadAvatar(getContext(), talk.getHost().getAvatarUrl(), hostImageView);
                hostNameTextView.setText(talk.getHost().getNickName());
            } else {
                // Without a host object the host is looked up by host id in the local database; a
                // found user is set on the talk and then read back through getHost().
                User searchedUser = TuanApplication.getAppContext().getDBManager().getUserById(talk.getHostId());
                if (searchedUser != null) {
                    talk.setSpeaker(searchedUser); // Set found user
                    ImageUtil.asyncLoadAvatar(getContext(), talk.getHost().getAvatarUrl(), hostImageView);
                    hostNameTextView.setText(talk.getHost().getNickName());
                } else {
                    // Neither source has the host, so avatar and name are reset rather than
                    // keeping a recycled row's previous host.
                    hostImageView.setImageResource(R.drawable.default_image);
                    hostNameTextView.setText("");
                }
            }
            ImageUtil.asyncLoadImage(getContext(), contentImageView, talk.getCoverImgUrls(), R.color.light_black);

            // Set on every bind so the listener holds this talk; it opens HomeActivity with the
            // host id as the userId extra.
            hostImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), HomeActivity.class);
                    intent.putExtra("userId", talk.getHostId());
                    getContext().startActivity(intent);
                }
            });

            nameTextView.setText(talk.getName());

            // The cast needs nameLayout's parent to be a RelativeLayout. E.g. a 900 px title at h2
            // size plus a 100 px offset on a 1080 px screen totals 1000, so the normal top margin
            // is used.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) nameLayout.getLayoutParams();
            if (TextUtil.getTextWidth(talk.getName(), getContext().getResources().getDimensionPixelSize(R.dimen.h2))//Title text width
                    + getContext().getResources().getDimensionPixelSize(R.dimen.talk_name_width_offset)
                    > CommonUtils.getScreenWidth()) {
                lp.topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.talk_name_margin_top_narrow);
            } else {
                lp.topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.talk_name_margin_top_normal);
            }


            // Concatenation passes a String, so a numeric count is never taken as a string
            // resource id by setText.
            viewCountTextView.setText("" + talk.getViewsCount());
            // Test talks get a fixed label; the GONE branch stops a recycled row keeping it.
            if (talk.isTestTalk()) {
                isFollowedTextView.setVisibility(View.VISIBLE);
                isFollowedTextView.setText("测试讲座");
            } else {
                isFollowedTextView.setVisibility(View.GONE);
            }

            // Permitted talks open the talk screen, others show a PermissionDialog; rebound each
            // time so the click uses this talk.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (talk.isPermitted()) {
                        TalkUtil.startTalkActivity(getContext(), talk);
                    } else {
                        new PermissionDialog(getContext(), talk).show();
                    }
                }
            });


            bindStatus(talk);
            bindTags(talk);
        }

        private void bindStatus(Group data) {
            // All six views are hidden first, so only the pair for the current status shows on a
            // recycled row.
            statusView.setVisibility(View.GONE);
            statusTextView.setVisibility(View.GONE);
            timeView.setVisibility(View.GONE);
            timeTextView.setVisibility(View.GONE);
            ratingBar.setVisibility(View.GONE);
            ratingTextView.setVisibility(View.GONE);

            // ONAIR shows the status icon and text, ENDED the rating bar and text, every other
            // status the start time.
            switch (data.getStatus()) {
                case ONAIR:
                    statusTextView.setVisibility(View.VISIBLE);
                    statusView.setVisibility(View.VISIBLE);

                    statusTextView.setText("进行中");
                    break;
                case ENDED:
                    ratingBar.setVisibility(View.VISIBLE);
                    ratingTextView.setVisibility(View.VISIBLE);

                    ratingBar.setRating(data.getRating());
                    DecimalFormat decimalFormat = new DecimalFormat("#.0");
                    // Zero is special-cased because "#.0" has no required integer digit and would
                    // print ".0"; e.g. 4.36 with 12 reviews shows "4.4 (12)".
                    String rating = data.getRating() == 0.0F ? "0" : decimalFormat.format(data.getRating());
                    ratingTextView.setText(rating + " (" + data.getReviewsCount() + ")");
                    break;
                default:
                    timeView.setVisibility(View.VISIBLE);
                    timeTextView.setVisibility(View.VISIBLE);

                    timeTextView.setText(DateUtil.getAbstractTime(data.getAvaliableStartDate()));
                    break;
            }
        }


        private void bindTags(Group data) {
            // Tags are joined with commas. A null or empty list hides the view, which keeps its
            // layout space, and a recycled row shows it again for a talk with tags.
            if (data.getSpeakerTags() != null && data.getSpeakerTags().size() > 0) {
                tagTextView.setText(StringUtils.join(data.getSpeakerTags(), ","));
                tagTextView.setVisibility(View.VISIBLE);
            } else {
                tagTextView.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Banner view holder that switches pages automatically
     */
    public static class DBannerViewHolder extends DViewHolder {
        private static final long BANNER_SWITCH_DELAY = 5000;

        @Bind(R.id.discover_item_banner_pager)
        public ViewPager contentPager;
        private BannerPagerAdapter adapter;
        private Handler mHandler;
        /**
         * Advances one page and wraps: with 3 banners, page 2 goes to 3, which is out of range, so
         * 0. It then reschedules itself through updateBannerIndex.
         */
        private Runnable updateIndexRunnable = new Runnable() {
            @Override
            public void run() {
                // Stops the rotation once the holder has lost its context, or its row has left
                // the window (the screen is gone); the next bind starts it again.
                if (getContext() == null || !ViewCompat.isAttachedToWindow(rootView)) {
                    return;
                }

                int nextIndex = contentPager.getCurrentItem() + 1;
                if (nextIndex >= adapter.getCount()) {
                    nextIndex = 0;
                }
                contentPager.setCurrentItem(nextIndex);

                updateBannerIndex();
            }
        };

        /**
         * One pager adapter per holder is reused by every bind; the main-looper handler runs page
         * switches on the UI thread.
         */
        public DBannerViewHolder(ViewGroup container) {
            super(R.layout.discover_item_banner, container);
            adapter = new BannerPagerAdapter(getContext());
            contentPager.setAdapter(adapter);
            mHandler = new Handler(Looper.getMainLooper());
        }

        /**
         * Replaces the pages and restarts the countdown from this bind.
         */
        public void bind(List<Group> banners) {
            adapter.setItems(banners);
            updateBannerIndex();
        }

        private void updateBannerIndex() {
            // Cancelling first leaves at most one pending switch for this holder, even when bind
            // runs again before the last one fired.
            mHandler.removeCallbacks(updateIndexRunnable);
            mHandler.postDelayed(updateIndexRunnable, BANNER_SWITCH_DELAY);
        }

    }

    @Override
    public void onFieldUpdate(Group updatedTalk, List<TalkUpdateMonitor.UpdateField> fields) {
        Group update = TuanApplication.getAppContext().getDBManager().getTalkById(updatedTalk.getId());
        if (update != null) {
            for (int i = 0; i < getCount(); i++) {
                DiscoverModel model = getItem(i);
                if (model.getViewType() == DiscoverModel.TYPE_GROUP && model.groupData != null) {
                    if (TextUtils.equals(model.groupData.getId(), update.getId())) {
                        model.groupData = update;
                        notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
