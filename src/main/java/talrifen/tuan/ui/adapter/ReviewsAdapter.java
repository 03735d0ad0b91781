/*
 * Lists reviews in one of two row layouts chosen by REVIEW_TYPE. Both group types use a row with
 * reviewer, date, rating and text, while ME uses a row that also numbers each entry and names its
 * group. addItems re-sorts the whole list newest first after every append. bindView fills a row,
 * taking the reviewer's name and avatar from the local database when it has them and otherwise
 * requesting them over the network. The row's tag keeps a late reply from landing in a recycled
 * row.
 */
package talrifen.tuan.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.android.volley.VolleyError;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import talrifen.tuan.R;
import talrifen.tuan.model.Review;
import talrifen.tuan.model.User;
import talrifen.tuan.network.request.GetUserInfoRequest;
import talrifen.tuan.ui.view.ColoredRatingBar;
import talrifen.tuan.util.DateUtil;
import talrifen.tuan.util.ImageUtil;

public class ReviewsAdapter extends ABSBaseListAdapter<Review, ReviewsAdapter.RViewHolder> {

    /**
     * Fixed at construction, this type picks both the holder class and the bind branch, so the two
     * always agree.
     */
    private REVIEW_TYPE reviewType;

    public ReviewsAdapter(Context context, REVIEW_TYPE type) {
        super(context);
        reviewType = type;
    }

    @Override
    public void addItems(List<Review> items) {
        // The superclass adds the new reviews; the whole list, older entries included, is then
        // sorted again so it stays newest first.
        super.addItems(items);
        // cool, it's descend.
        Collections.sort(getItems(), new Comparator<Review>() {
            @Override
            public int compare(Review lhs, Review rhs) {
                // ret stays 0 for equal dates, or when a null date makes the comparison throw, so
                // such pairs count as equal. For example, a review created later than another
                // gives -1 and sorts ahead of it.
                int ret = 0;
                try {
                    if (lhs.getCreatedAt().after(rhs.getCreatedAt())) ret = -1;
                    else if (lhs.getCreatedAt().before(rhs.getCreatedAt())) ret = 1;
                } catch (Exception ignored) {
                }
                return ret;
            }
        });
        // The list is redrawn once, after sorting, so rows appear in the new order.
        notifyDataSetChanged();
    }


    @Override
    protected RViewHolder newViewHolder(int position, ViewGroup parent) {
        // GROUP_PARTIAL and GROUP_FULL share the group row; every other type gets the ME row.
        return reviewType == REVIEW_TYPE.GROUP_PARTIAL || reviewType == REVIEW_TYPE.GROUP_FULL ? new RViewGroupHolder(parent) : new RViewMeHolder(parent);
    }

    @Override
    protected void bindView(RViewHolder holder, Review item, int position) {
        if (reviewType == REVIEW_TYPE.GROUP_PARTIAL || reviewType == REVIEW_TYPE.GROUP_FULL) {
            // The cast holds because newViewHolder built this holder from the same reviewType
            // test.
            final RViewGroupHolder groupHolder = (RViewGroupHolder) holder;

            // The reviewer is looked up in the local database first. The network is asked only
            // when there is no local match and the reviewer id is not empty. The name is cleared
            // first so a recycled row does not show the previous reviewer; the tag keeps the
            // reviewer the row now shows.
            groupHolder.reviewer_name.setText("");
            groupHolder.reviewer_name.setTag(item.getReviewerId());
            User user = getTuanApplication().getDBManager().getUserById(item.getReviewerId());
            if (user != null) {
                ImageUtil.asyncLoadAvatar(getContext(), user.getAvatarUrl(), groupHolder.user_avatar);
                groupHolder.reviewer_name.setText(user.getNickName());
            } else if (!TextUtils.isEmpty(item.getReviewerId())) {
                executeRequest(new GetUserInfoRequest(item.getReviewerId(), new GetUserInfoRequest.Listener() {
                    @Override
                    public void onSuccess(GetUserInfoRequest.UserInfoResponse response) {
                        User user = response.data.proposeUser();
                        // The row may show another reviewer by now.
                        if (!item.getReviewerId().equals(groupHolder.reviewer_name.getTag())) {
                            return;
                        }
                        ImageUtil.asyncLoadAvatar(getContext(), user.getAvatarUrl(), groupHolder.user_avatar);
                        groupHolder.reviewer_name.setText(user.getNickName());
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }));
            }
            groupHolder.review_date.setText(DateUtil.dateToStringSimple(item.getCreatedAt()));
            // ColoredRatingBar receives the review's rating directly.
            groupHolder.talk_rating.setRating(item.getRating());
            // A null or empty review hides the text view. Otherwise it is made visible again,
            // since a recycled row may have been hidden.
            if (TextUtils.isEmpty(item.getContent())) groupHolder.review.setVisibility(View.GONE);
            else {
                groupHolder.review.setVisibility(View.VISIBLE);
                groupHolder.review.setText(item.getContent());
            }
        } else if (reviewType == REVIEW_TYPE.ME) {
            // This branch follows the same lookup order and tag guard as the group branch, but the
            // name gets a trailing " - " separator.
            final RViewMeHolder meHolder = (RViewMeHolder) holder;

            meHolder.user_name.setText("");
            meHolder.user_name.setTag(item.getReviewerId());
            User user = getTuanApplication().getDBManager().getUserById(item.getReviewerId());
            if (user != null) {
                ImageUtil.asyncLoadAvatar(getContext(), user.getAvatarUrl(), meHolder.user_avatar);
                meHolder.user_name.setText(user.getNickName() + " - ");
            } else if (!TextUtils.isEmpty(item.getReviewerId())) {
                executeRequest(new GetUserInfoRequest(item.getReviewerId(), new GetUserInfoRequest.Listener() {
                    @Override
                    public void onSuccess(GetUserInfoRequest.UserInfoResponse response) {
                        User user = response.data.proposeUser();
                        // The row may show another reviewer by now.
                        if (!item.getReviewerId().equals(meHolder.user_name.getTag())) {
                            return;
                        }
                        ImageUtil.asyncLoadAvatar(getContext(), user.getAvatarUrl(), meHolder.user_avatar);
                        meHolder.user_name.setText(user.getNickName() + " - ");
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }));
            }
            meHolder.review_date.setText(DateUtil.dateToStringSimple(item.getCreatedAt()));
            if (TextUtils.isEmpty(item.getContent())) meHolder.review.setVisibility(View.GONE);
            else {
                meHolder.review.setVisibility(View.VISIBLE);
                meHolder.review.setText(item.getContent());
            }
            // Rows are numbered from 1: position 0 shows "1. " followed by the review's group
            // name.
            meHolder.talk_name.setText((position + 1) + ". " + item.getGroup().getName());
            meHolder.talk_rating.setRating(item.getRating());
        }
    }

    /**
     * GROUP_PARTIAL and GROUP_FULL are handled identically in this adapter.
     */
    public enum REVIEW_TYPE {
        GROUP_PARTIAL, GROUP_FULL, ME
    }


    /**
     * This is the common holder type, so the adapter's generic parameter covers both row kinds.
     */
    protected class RViewHolder extends BaseViewHolder {
        public RViewHolder(int layoutID, ViewGroup container) {
            super(layoutID, container);
        }
    }

    /**
     * Holds the group row's views, filled by its generated ViewBinder; the user_name view lands in
     * reviewer_name.
     */
    protected class RViewGroupHolder extends RViewHolder {
        @Bind(R.id.user_avatar)
        ImageView user_avatar;
        @Bind(R.id.user_name)
        TextView reviewer_name;
        @Bind(R.id.user_rating)
        ColoredRatingBar talk_rating;
        @Bind(R.id.review_date)
        TextView review_date;
        @Bind(R.id.user_review)
        TextView review;

        public RViewGroupHolder(ViewGroup container) {
            // The base holder inflates group_review_list_item into the container.
            super(R.layout.group_review_list_item, container);
        }
    }

    /**
     * Holds the personal row's views, adding talk_name for the lecture's name.
     */
    protected class RViewMeHolder extends RViewHolder {
        @Bind(R.id.user_avatar)
        ImageView user_avatar;
        @Bind(R.id.user_name)
        TextView user_name;
        @Bind(R.id.user_rating)
        ColoredRatingBar talk_rating;
        @Bind(R.id.user_review)
        TextView review;
        @Bind(R.id.review_date)
        TextView review_date;
        @Bind(R.id.lecture_name)
        TextView talk_name;

        public RViewMeHolder(ViewGroup container) {
            // The base holder inflates review_list_item into the container.
            super(R.layout.review_list_item, container);
        }
    }
}
