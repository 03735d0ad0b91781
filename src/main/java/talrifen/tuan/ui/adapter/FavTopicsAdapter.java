/*
 * Renders threads as topic rows showing the topic, author name and avatar, reply count, age, like
 * count and a like toggle. newViewHolder creates a row holder. bindView attaches the row click to
 * the listener and hands every bound view to initTopicItem, which fills them from the thread. The
 * author comes from the local database when present, otherwise from a user-info request whose
 * reply is checked against the row's tag. Toggling the like writes the current user's like under
 * the thread in Firebase, adjusts the shown count locally and mirrors the state into the user's
 * own thread index.
 */
package talrifen.tuan.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Bind;

import com.android.volley.VolleyError;
import com.firebase.client.Firebase;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import talrifen.tuan.AccountManager;
import talrifen.tuan.R;
import talrifen.tuan.listener.firebase.FBCollections;
import talrifen.tuan.model.User;
import talrifen.tuan.network.request.GetUserInfoRequest;
import talrifen.tuan.ui.activity.HomeActivity;
import talrifen.tuan.util.DateUtil;
import talrifen.tuan.util.ImageUtil;

public class FavTopicsAdapter extends ABSBaseListAdapter<talrifen.tuan.model.Thread, FavTopicsAdapter.FTViewHolder> {
    /**
     * Receives the thread whose row was tapped.
     */
    public interface FTItemClickListener {
        void onClick(talrifen.tuan.model.Thread thread);
    }

    /**
     * Public and may be null; the row click checks it each time, so with no listener taps are
     * ignored.
     */
    public FTItemClickListener clickListener;

    public FavTopicsAdapter(Context context, FTItemClickListener clickListener) {
        super(context);
        this.clickListener = clickListener;
    }

    @Override
    protected FTViewHolder newViewHolder(int position, ViewGroup parent) {
        return new FTViewHolder(parent);
    }

    @Override
    protected void bindView(FTViewHolder holder, final talrifen.tuan.model.Thread model, int position) {
        // Set again on every bind, replacing the listener from the row's previous thread, so a
        // recycled row reports only its current thread.
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(model);
                }
            }
        });
        initTopicItem(holder.topicTextView, holder.userNameTextView, holder.dateTextView, holder.numRepliesTextView, holder.interestTextView, holder.userAvatar, holder.bookMarkBtn, model);
    }

    /**
     * The views are passed one by one, so any holder that has them can use this method. Everything
     * after the toggle listener runs inside one try, so an exception from any step stops filling
     * at that point and is only printed, leaving later views as they were.
     */
    public void initTopicItem(TextView topicTextView, TextView userNameTextView, TextView dateTextView,
                              TextView numRepliesTextView, final TextView interestTextView, ImageView userAvatar, ToggleButton bookMarkBtn, final talrifen.tuan.model.Thread user_thread) {
        // Reads the toggle after the click has flipped it, so checked means the user has just
        // liked the thread.
        bookMarkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (((ToggleButton) view).isChecked()) {
                    // The like is stored under the THREADS collection, then group id, then thread
                    // id, then likes, keyed by user id with value true. updateChildren merges, so
                    // other users' likes stay.
                    Firebase firebase = getTuanApplication().getRootRef().child(FBCollections.THREADS).child(user_thread.getGroupId()).child(user_thread.getThreadId()).child("likes");
                    Map<String, Object> likeMap = new HashMap<String, Object>();
                    likeMap.put(AccountManager.getCurrentUser().getUserId(), true);
                    firebase.updateChildren(likeMap);

                    // The count is parsed from the text on screen, not from the thread, so it
                    // builds on earlier clicks in this row; for example "3" becomes "4".
                    int oldNum = Integer.parseInt(interestTextView.getText().toString());
                    int newNum = oldNum + 1;

                    interestTextView.setText(String.valueOf(newNum));
                } else {
                    Firebase firebase = getTuanApplication().getRootRef().child(FBCollections.THREADS).child(user_thread.getGroupId()).child(user_thread.getThreadId()).child("likes");
                    Map<String, Object> likeMap = new HashMap<String, Object>();
                    // In Firebase, updateChildren with a null value deletes that child, which
                    // removes this user's like.
                    likeMap.put(AccountManager.getCurrentUser().getUserId(), null);
                    firebase.updateChildren(likeMap);

                    int oldNum = Integer.parseInt(interestTextView.getText().toString());
                    // For example "4" becomes "3".
                    int newNum = oldNum - 1;
                    interestTextView.setText(String.valueOf(newNum));
                }
                // The user's own index keeps the thread with its like state, as the talk's lists do.
                Map<String, Object> userThread = new HashMap<String, Object>();
                userThread.put("groupId", user_thread.getGroupId());
                userThread.put("like", ((ToggleButton) view).isChecked());
                // Runs after either branch and is keyed USERTHREADS, then user id, then thread id.
                // updateChildren merges groupId and like into that node and leaves other fields
                // there in place.
                getTuanApplication().getRootRef().child(FBCollections.USERTHREADS).child(AccountManager.getCurrentUser().getUserId())
                        .child(user_thread.getThreadId()).updateChildren(userThread);
            }
        });

        try {
            topicTextView.setText(user_thread.getTopic());
            // Cleared first so a recycled row does not show the previous author while the lookup
            // runs; the tag keeps the author the row now shows.
            userNameTextView.setText("");
            userNameTextView.setTag(user_thread.getAuthorId());
            // Cleared so a recycled row's avatar cannot open the previous author's page before
            // this author is known.
            userAvatar.setOnClickListener(null);
            ImageUtil.asyncLoadAvatar(getTuanApplication(), null, userAvatar);
            // A local database hit fills the name, avatar and avatar click at once, with no
            // request.
            final User author = getTuanApplication().getDBManager().getUserById(user_thread.getAuthorId());
            if (author != null) {
                ImageUtil.asyncLoadAvatar(getTuanApplication(), author.getAvatarUrl(), userAvatar);
                userNameTextView.setText(author.getNickName());
                userAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), HomeActivity.class);
                        intent.putExtra("userId", author.getUserId());
                        getContext().startActivity(intent);
                    }
                });
            } else if (!TextUtils.isEmpty(user_thread.getAuthorId())) {
                // The response fills the same views passed in here, unless the row shows another
                // author by then. A failed request leaves them cleared.
                executeRequest(new GetUserInfoRequest(user_thread.getAuthorId(), new GetUserInfoRequest.Listener() {
                    // The name and avatar are written only after the tag check below, so a late
                    // reply for an earlier thread in this row is dropped.
                    @Override
                    public void onSuccess(GetUserInfoRequest.UserInfoResponse response) {
                        final User user = response.data.proposeUser();
                        // The row may show another author by now.
                        if (!user_thread.getAuthorId().equals(userNameTextView.getTag())) {
                            return;
                        }
                        ImageUtil.asyncLoadAvatar(getTuanApplication(), user.getAvatarUrl(), userAvatar);
                        userNameTextView.setText(user.getNickName());
                        userAvatar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getContext(), HomeActivity.class);
                                intent.putExtra("userId", user.getUserId());
                                getContext().startActivity(intent);
                            }
                        });
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }));
            }
            // Shows the reply count followed by a fixed label; for example 5 shows as "5" plus the
            // label.
            numRepliesTextView.setText(String.valueOf(user_thread.getRepliesCount()) + "条回复");
            // DateUtil gets the creation time and the current time, both in epoch milliseconds,
            // and returns the text for the gap between them.
            dateTextView.setText(DateUtil.getDiffBetweenTimeStamps(user_thread.getCreatedAt().getTime(), new Date().getTime()));

            // A recycled row starts unliked, so only this thread's like checks it.
            bookMarkBtn.setSelected(false);
            // setChecked does not fire the click listener set above, so binding a row never writes
            // a like.
            bookMarkBtn.setChecked(false);
            // With no likes map the count shows "0". Otherwise it shows the map's size, so three
            // user-id keys show "3". The toggle is checked only if the current user's id is one of
            // the keys.
            if (user_thread.getLikes() != null) {
                interestTextView.setText(String.valueOf(user_thread.getLikes().size()));
                if (user_thread.getLikes().containsKey(AccountManager.getCurrentUser().getUserId())) {
                    bookMarkBtn.setSelected(true);
                    bookMarkBtn.setChecked(true);
                }
            } else {
                interestTextView.setText("0");
            }

            // Every view is made visible at the end, so these lines run only if no earlier step
            // threw.
            bookMarkBtn.setVisibility(View.VISIBLE);
            numRepliesTextView.setVisibility(View.VISIBLE);
            dateTextView.setVisibility(View.VISIBLE);
            userNameTextView.setVisibility(View.VISIBLE);
            userAvatar.setVisibility(View.VISIBLE);
            topicTextView.setVisibility(View.VISIBLE);
            interestTextView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected class FTViewHolder extends BaseViewHolder {

        @Bind(R.id.whiteboard_topic)
        TextView topicTextView;
        @Bind(R.id.whiteboard_username)
        TextView userNameTextView;
        @Bind(R.id.whiteboard_timestamp)
        TextView dateTextView;
        @Bind(R.id.whiteboard_replies)
        TextView numRepliesTextView;
        @Bind(R.id.bookmark_num)
        TextView interestTextView;
        @Bind(R.id.whiteboard_avatar)
        ImageView userAvatar;
        @Bind(R.id.whiteboard_bookmark)
        ToggleButton bookMarkBtn;


        public FTViewHolder(ViewGroup container) {
            super(R.layout.topic_list_item, container);
        }
    }
}
