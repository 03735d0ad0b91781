/*
 * Binds live question rows (like count and state, the host's replied checkbox, topic, age and
 * author name) and writes user actions straight to Firebase. bindView fills the row from the
 * Thread, looking the author up in the local database and falling back to a network request. A tap
 * on the like button writes the new state under the thread's likes and under the user's own thread
 * record. It then updates the local Thread and the row without waiting for the data to come back.
 * Only the group host sees the checkbox, and checking it writes repliedByHost.
 */
package talrifen.tuan.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.android.volley.VolleyError;
import com.firebase.client.Firebase;

import java.util.Collections;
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

public class QuestionLiveAdapter extends QuestionAdapter {


    public QuestionLiveAdapter(Context mContext, List<Thread> items, Group group, ListView listView) {
        super(mContext, items, group);
    }

    @Override
    protected QViewHolder newViewHolder(int position, ViewGroup parent) {
        return new QLiveViewHolder(parent);
    }

    @Override
    protected void bindView(QViewHolder holder, final Thread thread, int position) {
        // newViewHolder in this class returns a QLiveViewHolder, which is what this cast expects.
        final QLiveViewHolder viewHolder = (QLiveViewHolder) holder;
        Map<String, Boolean> likeMap = thread.getLikes();
        boolean like = false;
        if (likeMap != null) {
            int likecount = 0;
            // Counts only entries whose value is true, so {a:true, b:false, c:true} shows 2. The
            // liked flag is set only when the current user's own entry is true.
            for (String key : likeMap.keySet()) {
                if (likeMap.get(key)) {
                    likecount++;
                }
            }
            viewHolder.likeCount.setText(String.valueOf(likecount));
            String key = AccountManager.getCurrentUser().getUserId();
            if (likeMap.containsKey(key) && likeMap.get(key)) {
                like = true;
            }
        } else {
            viewHolder.likeCount.setText("0");
        }

        setLikeColor(viewHolder, like);

        // Host status comes from the adapter-wide group, so every row takes the same branch.
        if (!group.amIHost()) {
            viewHolder.questionCheckBox.setVisibility(View.GONE);
            viewHolder.questionCheckBox.setOnClickListener(null);
        } else {
            viewHolder.questionCheckBox.setVisibility(View.VISIBLE);
            viewHolder.questionCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Writes only the repliedByHost child of threads/groupId/threadId;
                    // updateChildren leaves the thread's other fields untouched.
                    Firebase ref = TuanApplication.getAppContext().getRootRef().child(FBCollections.THREADS).child(group.getId()).child(thread.getThreadId());
                    Map<String, Object> map = new HashMap<>();
                    map.put("repliedByHost", isChecked);
                    ref.updateChildren(map);
                }
            });
        }

        // setChecked runs after the listener is attached, so on a host row whose box changes state
        // the listener writes this thread's current repliedByHost value back.
        if (thread.isRepliedByHost()) {
            viewHolder.replyIndicator.setText("已回复");
            viewHolder.replyIndicator.setTextColor(ContextCompat.getColor(getContext(), R.color.gray));
            viewHolder.questionCheckBox.setChecked(true);
        } else {
            viewHolder.replyIndicator.setText("未回复");
            viewHolder.replyIndicator.setTextColor(ContextCompat.getColor(getContext(), R.color.blue));
            viewHolder.questionCheckBox.setChecked(false);
        }
        viewHolder.questionContent.setText(thread.getTopic());
        // Age text uses the creation time and the device clock at bind time and is not refreshed
        // until the row is bound again.
        viewHolder.date.setText(DateUtil.getDiffBetweenTimeStamps(thread.getCreatedAt().getTime(), new Date().getTime()));

        // Cleared first so a recycled row does not show the previous author while the lookup runs.
        // If the lookup fails or the author id is empty, the name stays blank. The tag keeps the
        // author the row now shows.
        viewHolder.name.setText("");
        viewHolder.name.setTag(thread.getAuthorId());
        // The local database is read first; only a miss with a non-empty author id starts a
        // network lookup.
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

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }));
            }

        }

        // Sets the count again from the entries set to true, as above.
        if (thread.getLikes() != null)
            viewHolder.likeCount.setText(String.valueOf(Collections.frequency(thread.getLikes().values(), true)));
        else
            viewHolder.likeCount.setText("0");
        // Fixed when the row is bound: each click applies the opposite of the like state seen now,
        // until the row is bound again.
        final boolean setLike = !like;
        viewHolder.likeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Firebase likesRef = TuanApplication.getAppContext().getRootRef().child(FBCollections.THREADS).child(group.getId()).child(thread.getThreadId()).child("likes");
                Map<String, Object> map = new HashMap<>();
                // A null value removes the user's key in Firebase, so unliking deletes the entry
                // instead of storing false.
                map.put(AccountManager.getCurrentUser().getUserId(), setLike ? true : null);
                likesRef.updateChildren(map);
                // Mirrors the action under userThreads for the current user, recording the group
                // id and a like boolean.
                Firebase userThreadRef = TuanApplication.getAppContext().getRootRef().child(FBCollections.USERTHREADS).child(AccountManager.getCurrentUser().getUserId()).child(thread.getThreadId());
                Map<String, Object> userThread = new HashMap<>();
                userThread.put("groupId", group.getId());
                userThread.put("like", setLike);
                userThreadRef.updateChildren(userThread);
                // Updates the row locally without waiting for the server, so the icon and count
                // change at once.
                setLikeColor(viewHolder, setLike);
                if (setLike) {
                    if (thread.getLikes() == null)
                        thread.setLikes(new HashMap<String, Boolean>());
                    thread.getLikes().put(AccountManager.getCurrentUser().getUserId(), true);
                } else {
                    if (thread.getLikes() == null)
                        thread.setLikes(new HashMap<String, Boolean>());
                    // Locally the entry is kept as false, and the loop below leaves it out of the
                    // count.
                    thread.getLikes().put(AccountManager.getCurrentUser().getUserId(), false);
                }
                int likecount = 0;
                Map<String, Boolean> likeMap = thread.getLikes();
                for (String key : likeMap.keySet()) {
                    if (likeMap.get(key)) {
                        likecount++;
                    }
                }
                viewHolder.likeCount.setText(String.valueOf(likecount));
            }
        });
    }

    /**
     * Liked shows a blue count and the up icon; otherwise a gray count and the inactive icon.
     */
    private void setLikeColor(QLiveViewHolder viewHolder, boolean isActive) {
        if (isActive) {
            viewHolder.likeCount.setTextColor(getContext().getResources().getColor(R.color.blue));
            viewHolder.likeIcon.setImageResource(R.drawable.up);
        } else {
            viewHolder.likeCount.setTextColor(getContext().getResources().getColor(R.color.gray));
            viewHolder.likeIcon.setImageResource(R.drawable.up_inactive);
        }
    }


    /**
     * Fields are filled by the matching view binder through their R.id bindings.
     */
    public class QLiveViewHolder extends QViewHolder {

        @Bind(R.id.reply_indicator)
        TextView replyIndicator;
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
        @Bind(R.id.question_checkbox)
        CheckBox questionCheckBox;
        @Bind(R.id.likeButton)
        View likeButton;

        /**
         * Sets both selected and checked. setChecked fires the checked-change listener from
         * bindView when the state changes, so on a host row this also writes repliedByHost.
         */
        public void checkQuestion(boolean value) {
            questionCheckBox.setSelected(value);
            questionCheckBox.setChecked(value);
        }

        /**
         * Passes the question_live_list_item layout to the base holder.
         */
        public QLiveViewHolder(ViewGroup container) {
            super(R.layout.question_live_list_item, container);
        }

    }
}
