/*
 * Shows one question thread passed in the intent: its topic, age, author name, like count and at
 * most one text reply. initView must run before loadReplies, because it builds the adapter that
 * parseData updates. The like button writes the current user's choice to two Firebase locations,
 * the thread's likes node and the user's own thread record. It then updates the count and colour
 * locally without reading them back. loadReplies attaches a reply listener that onDestroy removes,
 * and finish always reports RESULT_OK.
 */
package talrifen.tuan.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.firebase.client.ChildEventListener;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import talrifen.tuan.AccountManager;
import talrifen.tuan.R;
import talrifen.tuan.TuanApplication;
import talrifen.tuan.listener.firebase.FBCollections;
import talrifen.tuan.model.Group;
import talrifen.tuan.model.Replies;
import talrifen.tuan.model.User;
import talrifen.tuan.network.ErrorHandler;
import talrifen.tuan.network.request.GetUserInfoRequest;
import talrifen.tuan.ui.adapter.QuestionRepliesAdapter;
import talrifen.tuan.util.DateUtil;

public class QuestionRecordDetailActivity extends BaseTrackedActivity {

    /**
     * Group passed as "talk". Its id is the parent key for the thread's likes and is stored as
     * groupId in the user's thread record.
     */
    private Group talk;
    private TuanApplication application;
    private Firebase repliesChildRef;
    private ChildEventListener listener;
    private TextView questionContent;
    private TextView name;
    private TextView date;
    private View likeButton;
    private TextView likeCount;
    private ImageView likeIcon;
    /**
     * Whether the current user likes the thread. fillValues seeds it from the likes map and each
     * click flips it.
     */
    private boolean like = false;
    private Animation zoom;
    private ListView listView;
    private QuestionRepliesAdapter adapter;
    /**
     * Backs the replies adapter. parseData never lets it hold more than one entry.
     */
    private LinkedList<Replies> items = new LinkedList<>();

    private static final Logger LOGGER = LoggerFactory.getLogger(QuestionRecordDetailActivity.class);

    private talrifen.tuan.model.Thread thread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        application = (TuanApplication) getApplication();
        setContentView(R.layout.activity_question_record_detail);
        // Both extras are required. fillValues and loadReplies dereference thread, and the like
        // click dereferences talk.
        talk = (Group) getIntent().getSerializableExtra("talk");
        thread = (talrifen.tuan.model.Thread) getIntent().getSerializableExtra("thread");
        initView();
        loadReplies();
    }

    private void initView() {

        questionContent = (TextView) findViewById(R.id.question_content);
        name = (TextView) findViewById(R.id.name);
        date = (TextView) findViewById(R.id.date);
        likeCount = (TextView) findViewById(R.id.like_count);
        likeIcon = (ImageView) findViewById(R.id.like_ib);
        zoom = AnimationUtils.loadAnimation(getTuanApplication().context, R.anim.zoom);
        likeButton = findViewById(R.id.likeButton);
        // Needs every view looked up above, because setLikeColor, called from fillValues, uses
        // likeIcon and the zoom animation.
        fillValues(thread);
        adapter = new QuestionRepliesAdapter(getTuanApplication().context, items);
        listView = (ListView) findViewById(R.id.answer_list);
        listView.setAdapter(adapter);
        // The no_list view is shown while the adapter has no items.
        listView.setEmptyView(findViewById(R.id.no_list));

    }

    private void loadReplies() {

        // Replies are stored under the replies collection, keyed by thread id.
        repliesChildRef = application.getRootRef().child(FBCollections.REPLIES).child(thread.getThreadId());
        this.listener = new ChildEventListener() {

            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {

                // Runs once for each existing reply when the listener is attached and again for
                // each new one. Changes, removals and moves are ignored.
                parseData(dataSnapshot);
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {
                if (firebaseError != null) {
                    LOGGER.error(firebaseError.getDetails());
                }
            }
        };
        repliesChildRef.addChildEventListener(this.listener);
    }

    private void fillValues(talrifen.tuan.model.Thread thread) {

        // The count shown is the number of keys whatever their values. The user only counts as
        // liking when their own key maps to true.
        Map<String, Boolean> likeMap = thread.getLikes();
        questionContent.setText(thread.getTopic());
        date.setText(DateUtil.getDiffBetweenTimeStamps(thread.getCreatedAt().getTime(), new Date().getTime()));
        if (likeMap != null) {
            likeCount.setText(String.valueOf(likeMap.size()));
            String key = AccountManager.getCurrentUser().getUserId();
            if (likeMap.containsKey(key) && likeMap.get(key))
                like = true;
        } else
            likeCount.setText("0");
        setLikeColor(like);
        likeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The target state is the opposite of the current one.
                boolean setLike = !like;
                Firebase likesRef = getTuanApplication().getRootRef().child(FBCollections.THREADS).child(talk.getId()).child(thread.getThreadId()).child("likes");
                Map<String, Object> likesUpdate = new HashMap<>();
                // A null value makes updateChildren delete the key, so unliking removes the user's
                // entry instead of storing false.
                likesUpdate.put(AccountManager.getCurrentUser().getUserId(), setLike ? true : null);
                likesRef.updateChildren(likesUpdate);

                Firebase userThreadRef = getTuanApplication().getRootRef().child(FBCollections.USERTHREADS).child(AccountManager.getCurrentUser().getUserId()).child(thread.getThreadId());
                Map<String, Object> userThreadUpdate = new HashMap<>();
                userThreadUpdate.put("groupId", talk.getId());
                userThreadUpdate.put("like", setLike);
                userThreadRef.updateChildren(userThreadUpdate);

                // The count is derived from the displayed text. For example, 3 shown with like
                // false becomes 4, and 3 with like true becomes 2. The text must stay a plain
                // integer.
                int count = Integer.parseInt(likeCount.getText().toString());
                if (like)
                    --count;
                else
                    ++count;

                // like changes only after the count step, which needs the old value.
                like = setLike;
                likeCount.setText(String.valueOf(count));

                setLikeColor(like);
            }
        });

        // The local database is tried first, and the network request runs only when it has no user
        // for this id.
        User author = getTuanApplication().getDBManager().getUserById(thread.getAuthorId());

        if (author != null) {
            try {
                name.setText(author.getNickName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The request is asynchronous, so the name view keeps its layout text until onSuccess
            // sets the nickname.
            executeRequest(new GetUserInfoRequest(thread.getAuthorId(), new GetUserInfoRequest.Listener() {
                @Override
                public void onSuccess(GetUserInfoRequest.UserInfoResponse response) {
                    User author = response.data.proposeUser();
                    name.setText(author.getNickName());
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    ErrorHandler.handleError(error, getApplication().getString(R.string.error_user_info));
                    LOGGER.error(error.getMessage());
                }
            }));
        }
    }

    private void parseData(DataSnapshot dataSnapshot) {

        // Each reply is read as a map. updatedAt must be stored as a long, or the cast below
        // throws.
        Map<String, Object> map = (Map<String, Object>) dataSnapshot.getValue();

        // 跳过语音消息，只取文字回复
        if (!map.containsKey("voiceDuration") || map.get("voiceDuration") == null) {
            String contents = "";
            // -1 marks a reply with no timestamp, and an empty string marks one with no content.
            long updatedAt = -1;
            if (map.containsKey("content")) {
                contents = (String) map.get("content");
            }
            if (map.containsKey("updatedAt")) {
                updatedAt = (long) map.get("updatedAt");
            }
            Replies replies = new Replies(contents, updatedAt);
            // Only the first text reply reaches the list. Later ones are built and then dropped.
            if (items.size() < 1) {
                items.add(replies);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Active shows a blue count with the filled up icon, inactive a gray count with the hollow
     * icon. The zoom animation plays on every call, including the first one from fillValues.
     */
    private void setLikeColor(boolean isActivie) {

        if (isActivie) {
            likeCount.setTextColor(getResources().getColor(R.color.blue));
            likeIcon.setImageResource(R.drawable.up);
        } else {
            likeCount.setTextColor(getResources().getColor(R.color.gray));
            likeIcon.setImageResource(R.drawable.up_inactive);
        }
        likeIcon.startAnimation(zoom);

    }

    @Override
    protected void onDestroy() {

        // repliesChildRef is set only in loadReplies, so this guards a destroy that happens before
        // it ran.
        if (repliesChildRef != null) {
            repliesChildRef.removeEventListener(listener);
        }
        super.onDestroy();
    }

    public void back(View view) {

        finish();
    }

    @Override
    public void finish() {

        // Every exit, including back, returns RESULT_OK with an empty intent that carries no data.
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        super.finish();
    }
}
