/*
 * Binds question rows in a ranked list where liking a question can move it, with an animation, to
 * a new place among the rows. bindView shows the topic, age, like count and author, and attaches a
 * touch listener to the like button. On release, getSwapPosition works out where the thread should
 * sit once its like count changes. If the thread stays put the like is written at once; otherwise
 * the rows are animated through swapViews, and the like is written only if the target row was on
 * screen. Like counts here are the size of each thread's like map.
 */
package talrifen.tuan.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.android.volley.VolleyError;
import com.firebase.client.Firebase;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import talrifen.tuan.AccountManager;
import talrifen.tuan.R;
import talrifen.tuan.TuanApplication;
import talrifen.tuan.listener.firebase.FBCollections;
import talrifen.tuan.model.Group;
import talrifen.tuan.model.Thread;
import talrifen.tuan.model.User;
import talrifen.tuan.network.request.GetUserInfoRequest;
import talrifen.tuan.util.DateUtil;

public class QuestionRecordAdapter extends QuestionAdapter {

    /**
     * Reloaded on each release, so every tap gets a fresh zoom animation.
     */
    private Animation zoom;
    /**
     * Maps an adapter index to a visible child row for the swap animation.
     */
    private ListView listView;

    public QuestionRecordAdapter(Context mContext, List<Thread> items, Group group, ListView listView) {
        super(mContext, items, group);
        this.listView = listView;
    }

    @Override
    protected QViewHolder newViewHolder(int position, ViewGroup parent) {
        return new QRecordViewHolder(parent);
    }

    @Override
    protected void bindView(QViewHolder holder, final Thread thread, final int position) {
        final QRecordViewHolder viewHolder = (QRecordViewHolder) holder;
        Map<String, Boolean> likeMap = thread.getLikes();
        boolean like = false;
        viewHolder.questionContent.setText(thread.getTopic());
        viewHolder.date.setText(DateUtil.getDiffBetweenTimeStamps(thread.getCreatedAt().getTime(), new Date().getTime()));
        if (likeMap != null) {
            // Shows the number of entries in the like map, whatever their values. The liked flag
            // still needs the user's own entry to be true.
            viewHolder.likeCount.setText(String.valueOf(likeMap.size()));
            String key = AccountManager.getCurrentUser().getUserId();
            if (likeMap.containsKey(key) && likeMap.get(key)) {
                like = true;
            }
        } else {
            viewHolder.likeCount.setText("0");
        }

        setLikeColor(viewHolder, like);
        // Fixed at bind time: each release applies the opposite of the state seen now, until the
        // row is bound again.
        final boolean setLike;
        if (!like) {
            setLike = true;
        } else {
            setLike = false;
        }

        // Uses touch rather than click, so a release commits the like; a cancel (the list taking
        // the gesture for a scroll) does not. Every event is consumed except on the path where the
        // row does not move.
        viewHolder.likeButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Computed before any write, from the like counts still held in local data.
                    int swapPosition = getSwapPosition(position, setLike);
                    if (swapPosition == position) {
                        zoom = AnimationUtils.loadAnimation(TuanApplication.getAppContext().context, R.anim.zoom);
                        viewHolder.likeIcon.startAnimation(zoom);
                        Firebase likesRef = TuanApplication.getAppContext().getRootRef().child(FBCollections.THREADS).child(group.getId()).child(thread.getThreadId()).child("likes");
                        Map<String, Object> map = new HashMap<>();
                        map.put(AccountManager.getCurrentUser().getUserId(), setLike ? true : null);
                        likesRef.updateChildren(map);
                        Firebase userThreadRef = TuanApplication.getAppContext().getRootRef().child(FBCollections.USERTHREADS).child(AccountManager.getCurrentUser().getUserId()).child(thread.getThreadId());
                        Map<String, Object> userThread = new HashMap<>();
                        userThread.put("groupId", group.getId());
                        userThread.put("like", setLike);
                        userThreadRef.updateChildren(userThread);
                        // Returning false on this path lets the up event pass on to other
                        // handlers.
                        return false;
                    } else {
                        // getChildAt takes an index among the visible rows, so the adapter index
                        // is shifted: with first visible 5 and swapPosition 7 the child is 2. An
                        // off-screen row gives null, swapViews returns false, and no like is
                        // written.
                        View swapView = listView.getChildAt(swapPosition - listView.getFirstVisiblePosition());
                        // The like button's parent is the view animated as the moving row.
                        boolean result = swapViews((View) v.getParent(), swapView, position, swapPosition);
                        if (result) {
                            zoom = AnimationUtils.loadAnimation(TuanApplication.getAppContext().context, R.anim.zoom);
                            viewHolder.likeIcon.startAnimation(zoom);
                            Firebase likesRef = TuanApplication.getAppContext().getRootRef().child(FBCollections.THREADS).child(group.getId()).child(thread.getThreadId()).child("likes");
                            Map<String, Object> map = new HashMap<>();
                            map.put(AccountManager.getCurrentUser().getUserId(), setLike ? true : null);
                            likesRef.updateChildren(map);
                            Firebase userThreadRef = TuanApplication.getAppContext().getRootRef().child(FBCollections.USERTHREADS).child(AccountManager.getCurrentUser().getUserId()).child(thread.getThreadId());
                            Map<String, Object> userThread = new HashMap<>();
                            userThread.put("groupId", group.getId());
                            userThread.put("like", setLike);
                            userThreadRef.updateChildren(userThread);
                        }
                    }
                }
                return true;
            }
        });

        // Cleared first so a recycled row does not show the previous author while the lookup runs.
        // The tag keeps the author the row now shows.
        viewHolder.name.setText("");
        viewHolder.name.setTag(thread.getAuthorId());
        // The local database is read first; only a miss with a non-empty author id makes a network
        // request.
        User author = TuanApplication.getAppContext().getDBManager().getUserById(thread.getAuthorId());
        if (author != null) {
            viewHolder.name.setText(author.getNickName());
        } else {
            if (!TextUtils.isEmpty(thread.getAuthorId())) {
                executeRequest(new GetUserInfoRequest(thread.getAuthorId(), new GetUserInfoRequest.Listener() {

                    @Override
                    public void onSuccess(GetUserInfoRequest.UserInfoResponse response) {
                        User user = response.data.proposeUser();
                        // The row may show another author by now.
                        if (!thread.getAuthorId().equals(viewHolder.name.getTag())) {
                            return;
                        }
                        viewHolder.name.setText(user.getNickName());
                    }

                    // A failed lookup leaves the name blank.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }));
            }
        }
    }

    /**
     * Liked shows a blue count and the up icon; otherwise a gray count and the inactive icon.
     */
    private void setLikeColor(QRecordViewHolder viewHolder, boolean isActivie) {
        if (isActivie) {
            viewHolder.likeCount.setTextColor(getContext().getResources().getColor(R.color.blue));
            viewHolder.likeIcon.setImageResource(R.drawable.up);
        } else {
            viewHolder.likeCount.setTextColor(getContext().getResources().getColor(R.color.gray));
            viewHolder.likeIcon.setImageResource(R.drawable.up_inactive);
        }
    }

    /**
     * Returns the index the thread at position should move to once its like count changes by one,
     * scanning from the bottom up. The result starts at the last index, drops by one for each row
     * with fewer likes, and resets when the scan reaches position. The scan stops at the first row
     * with more likes, or with equal likes and a creation time at or after the thread's. Example:
     * counts [5,3,2,2], liking index 3, index 1 newer: 3, 3, 2, then a stop at index 1 returns 2.
     */
    public int getSwapPosition(int position, boolean setlike) {
        int swapPosition = getCount() - 1;
        Thread currentThread = getItem(position);
        int currentLikes;
        // The new count is the map size plus or minus one; liking with no map gives 1.
        if (setlike) {
            if (currentThread.getLikes() == null)
                currentLikes = 1;
            else
                currentLikes = currentThread.getLikes().size() + 1;
        } else {
            currentLikes = currentThread.getLikes().size() - 1;
        }

        for (int i = getCount() - 1; i >= 0; i--) {
            Thread thread = getItem(i);
            int swapLikes;
            if (thread.getLikes() == null)
                swapLikes = 0;
            else
                swapLikes = thread.getLikes().size();
            if (i == position) {
                swapPosition = i;
            } else {
                if (swapLikes > currentLikes) {
                    return swapPosition;
                } else if (swapLikes == currentLikes) {
                    // Equal counts are settled by creation time: an older thread lets the scan
                    // continue and takes its index, while a same-age or newer one stops the scan.
                    Long timeDiff = thread.getCreatedAt().getTime() - currentThread.getCreatedAt().getTime();
                    if (timeDiff >= 0) {
                        return swapPosition;
                    } else {
                        swapPosition = i;
                    }
                } else {
                    swapPosition -= 1;
                }
            }
        }
        return swapPosition;
    }


    /**
     * Fields are filled by the matching view binder through their R.id bindings.
     */
    protected class QRecordViewHolder extends QViewHolder {

        @Bind(R.id.question_content)
        TextView questionContent;
        @Bind(R.id.name)
        TextView name;
        @Bind(R.id.date)
        TextView date;
        @Bind(R.id.like_count)
        TextView likeCount;
        @Bind(R.id.like_ib)
        ImageView likeIcon;
        @Bind(R.id.likeButton)
        View likeButton;


        /**
         * Passes the question_rec_list_item layout to the base holder.
         */
        public QRecordViewHolder(ViewGroup container) {
            super(R.layout.question_rec_list_item, container);
        }

    }

}
