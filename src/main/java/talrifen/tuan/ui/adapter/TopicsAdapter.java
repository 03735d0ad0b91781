/*
 * Fills a list with one row per Thread and turns taps into three actions: opening the thread,
 * liking it, or opening the author's home page. bindView sets the row click to report its current
 * Thread to the TItemClickListener, then hands the holder's views to initTopicItem. initTopicItem
 * sets the texts, finds the author in the local database or else by a GetUserInfoRequest, and sets
 * the like count and toggle. A like toggle writes to two Firebase paths, the thread's likes map
 * and the user's own entry for that thread. It then moves the shown count by one without reading
 * it back.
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
import talrifen.tuan.TrackManager;
import talrifen.tuan.listener.firebase.FBCollections;
import talrifen.tuan.model.Thread;
import talrifen.tuan.model.User;
import talrifen.tuan.network.request.GetUserInfoRequest;
import talrifen.tuan.ui.activity.HomeActivity;
import talrifen.tuan.ui.activity.TalkTopicsActivity;
import talrifen.tuan.util.DateUtil;
import talrifen.tuan.util.ImageUtil;

public class TopicsAdapter extends ABSBaseListAdapter<Thread,TopicsAdapter.TViewHolder> {

    /**
     * Called with the row's Thread whenever a row is tapped. It is never null-checked, so the
     * constructor must receive a non-null listener.
     */
    private TItemClickListener clickListener;

    /**
     * Asked for the current group each time a toggle is tapped; that group's id forms the Firebase
     * thread path and the group feeds the tracking category.
     */
    private TalkTopicsActivity.GroupListener groupListener;

    public interface TItemClickListener {
        void onClick(Thread discussion);
    }

    public TopicsAdapter(Context context, TalkTopicsActivity.GroupListener listener, TItemClickListener clickListener) {
        super(context);
        this.clickListener = clickListener;
        this.groupListener = listener;
    }


    @Override
    protected TViewHolder newViewHolder(int position, ViewGroup parent) {
        return new TViewHolder(parent);
    }


    @Override
    protected void bindView(TViewHolder holder, Thread model, int position) {
        // A new listener is set on every bind and replaces the previous one, so a recycled row
        // reports the Thread it shows now.
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClick(model);
            }
        });
        this.initTopicItem(holder.topicTextView, holder.userNameTextView,
                holder.dateTextView, holder.numRepliesTextView,
                holder.interestTextView, holder.userAvatar, holder.bookMarkBtn, model);
    }


    /**
     * Takes the views one by one rather than as a holder, so any row layout that has these seven
     * views can be filled. Everything after the toggle listener runs inside a try block. An
     * exception there is printed, and the remaining views of the row keep their old content.
     */
    public void initTopicItem(TextView topicTextView, final TextView userNameTextView, TextView dateTextView,
                              TextView numRepliesTextView, final TextView interestTextView,
                              final ImageView userAvatar, ToggleButton bookMarkBtn, final Thread user_thread) {
        //set onclick listeners
        bookMarkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tracking event is sent before the state check, so both liking and unliking
                // are counted as FAV_TOPIC clicks.
                TrackManager.sendClickEvent(TrackManager.CLICK_EVENT.FAV_TOPIC, TrackManager.proposeCategory(groupListener.getGroup()));

                // A ToggleButton flips its checked state before onClick runs, so checked here
                // means the user has just liked the thread.
                if (((ToggleButton) v).isChecked()) {
                    // Path: THREADS / group id / thread id / likes, a map whose keys are user ids.
                    Firebase ref = getTuanApplication().getRootRef()
                            .child(FBCollections.THREADS)
                            .child(groupListener.getGroup().getId())
                            .child(user_thread.getThreadId())
                            .child("likes");
                    Map<String, Object> map = new HashMap<String, Object>();
                    // updateChildren merges the map into the existing data, so the likes of other
                    // users stay in place.
                    map.put(AccountManager.getCurrentUser().getUserId(), true);
                    ref.updateChildren(map);

                    // Mirrors the like under USERTHREADS / user id / thread id, and stores the
                    // group id so the thread can be found again from the user's side.
                    ref = getTuanApplication().getRootRef()
                            .child(FBCollections.USERTHREADS)
                            .child(AccountManager.getCurrentUser().getUserId())
                            .child(user_thread.getThreadId());
                    Map<String, Object> userThread = new HashMap<String, Object>();
                    userThread.put("groupId", groupListener.getGroup().getId());
                    userThread.put("like", true);
                    ref.updateChildren(userThread);

                    // The count is read back from the view, which initTopicItem always fills with
                    // a number. For example, "3" becomes "4".
                    interestTextView.setText(String.valueOf(Integer.parseInt(interestTextView.getText().toString()) + 1));
                } else {
                    Firebase ref = getTuanApplication().getRootRef()
                            .child(FBCollections.THREADS)
                            .child(groupListener.getGroup().getId())
                            .child(user_thread.getThreadId())
                            .child("likes");
                    Map<String, Object> map = new HashMap<String, Object>();
                    // In Firebase, a null value in updateChildren deletes that key, so the current
                    // user's id is removed from the likes map.
                    map.put(AccountManager.getCurrentUser().getUserId(), null);
                    ref.updateChildren(map);

                    ref = getTuanApplication().getRootRef()
                            .child(FBCollections.USERTHREADS)
                            .child(AccountManager.getCurrentUser().getUserId())
                            .child(user_thread.getThreadId());
                    Map<String, Object> userThread = new HashMap<String, Object>();
                    userThread.put("groupId", groupListener.getGroup().getId());
                    // Unlike the likes entry, the user's own thread entry is kept and only its
                    // like flag is set to false.
                    userThread.put("like", false);
                    ref.updateChildren(userThread);

                    // For example, "4" becomes "3". The count is not re-read from the server.
                    interestTextView.setText(String.valueOf(Integer.parseInt(interestTextView.getText().toString()) - 1));
                }

            }
        });

        //set properties in item
        try {
            topicTextView.setText(user_thread.getTopic());

            // Cleared first so a recycled row does not show the previous author while the lookup
            // runs; the tag keeps the author the row now shows.
            userNameTextView.setText("");
            userNameTextView.setTag(user_thread.getAuthorId());
            // Removes the previous author's avatar click, so a recycled row cannot open the wrong
            // home page while the lookup runs.
            userAvatar.setOnClickListener(null);
            // A load with a null url is issued first, so the avatar view gets a new request before
            // the author is known.
            ImageUtil.asyncLoadAvatar(getTuanApplication(), null, userAvatar);
            // The local database is tried first; a hit fills the name, avatar and avatar click at
            // once, with no network call.
            final User author = getTuanApplication().getDBManager().getUserById(user_thread.getAuthorId());
            if (author!=null) {
                ImageUtil.asyncLoadAvatar(getTuanApplication(), author.getAvatarUrl(), userAvatar);
                userNameTextView.setText(author.getNickName());
                userAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens HomeActivity for the author, passing the author's id as the
                        // "userId" extra.
                        Intent intent = new Intent(getContext(), HomeActivity.class);
                        intent.putExtra("userId", author.getUserId());
                        getContext().startActivity(intent);
                    }
                });
            } else {
                // An empty author id sends no request, so the name and avatar stay cleared.
                if (!TextUtils.isEmpty(user_thread.getAuthorId())) {
                    // The callback arrives later, possibly after this row has been recycled, which
                    // is why the tag set above is compared before any view is touched.
                    this.executeRequest(new GetUserInfoRequest(user_thread.getAuthorId(), new GetUserInfoRequest.Listener() {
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

                        // A failed request leaves the name, avatar and avatar click cleared.
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    }));
                }
            }

            // Shows the reply count followed by a fixed text suffix, for example 5 followed by the
            // suffix.
            numRepliesTextView.setText(String.valueOf(user_thread.getRepliesCount()) + "条回复");
            // The relative age is computed once, at bind time, from the creation time and the
            // current time. It only changes when the row is bound again.
            dateTextView.setText(DateUtil.getDiffBetweenTimeStamps(user_thread.getCreatedAt().getTime(), new Date().getTime()));
            // A recycled row starts unliked, so only this thread's like checks it.
            bookMarkBtn.setSelected(false);
            // Both the selected and checked states are reset; the toggle's look may depend on
            // either one.
            bookMarkBtn.setChecked(false);
            // A null likes map means no likes and shows "0". Otherwise the count is the map's
            // size, so three user ids show "3". The toggle is checked only if the current user's
            // id is one of the keys.
            if (user_thread.getLikes() != null) {
                interestTextView.setText(String.valueOf(user_thread.getLikes().size()));

                if(user_thread.getLikes().containsKey(AccountManager.getCurrentUser().getUserId())) {
                    bookMarkBtn.setSelected(true);
                    bookMarkBtn.setChecked(true);
                }

            } else {
                interestTextView.setText("0");
            }
            // Every view is made visible again on each bind; this is skipped only if an earlier
            // step throws.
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


    /**
     * The views are assigned by its binder when the holder is created, using the topic_list_item
     * layout.
     */
    protected class TViewHolder extends BaseViewHolder {

        public TViewHolder(ViewGroup container) {
            super(R.layout.topic_list_item, container);
        }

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

    }
}
