/*
 * Lists the current user's liked threads, read from Firebase. onCreate creates an empty list for
 * the adapter and starts a one-time read of the user's thread index, then inflates the layout and
 * finds the list view. For each index entry marked as liked, a second one-time read fetches the
 * thread from its group's path. That thread is converted to the app's Thread model, appended to
 * the list, and the adapter is refreshed. Tapping a row opens the talk for that thread's group.
 */
package talrifen.tuan.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.firebase.client.DataSnapshot;
import com.firebase.client.FirebaseError;
import com.firebase.client.Query;
import com.firebase.client.ValueEventListener;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import talrifen.tuan.AccountManager;
import talrifen.tuan.R;
import talrifen.tuan.TuanApplication;
import talrifen.tuan.listener.firebase.FBCollections;
import talrifen.tuan.model.firebase.FBThread;
import talrifen.tuan.ui.adapter.FavTopicsAdapter;
import talrifen.tuan.util.TalkUtil;

public class FavTopicsActivity extends Activity {
    private static final Logger LOGGER = LoggerFactory
            .getLogger(FavTopicsActivity.class);
    private FavTopicsAdapter topicAdapter;
    private ListView topicList;
    private TuanApplication application;
    /**
     * Filled asynchronously by the per-thread Firebase callbacks, each of which then calls
     * notifyDataSetChanged on topicAdapter.
     */
    private List<talrifen.tuan.model.Thread> threadList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (TuanApplication) getApplication();

        threadList = new LinkedList<talrifen.tuan.model.Thread>();
        topicAdapter = new FavTopicsAdapter(this, new FavTopicsAdapter.FTItemClickListener() {

            @Override
            public void onClick(talrifen.tuan.model.Thread thread) {
                TalkUtil.startTalkActivity(FavTopicsActivity.this,
                        application.getDBManager().getTalkById(
                                thread.getGroupId()));
            }
        });
        topicAdapter.addItems(threadList);
        // The outer read's callback uses topicList, which setupView assigns just below. It relies
        // on being delivered after onCreate has returned.
        setupFirebase();
        setContentView(R.layout.activity_chat_topics);
        setupView();
    }

    private void setupFirebase() {
        // Index path is USERTHREADS/<user id>, with one child per thread id whose value is a map
        // expected to hold groupId and like.
        Query threadsRef = application.getRootRef().child(FBCollections.USERTHREADS)
                .child(AccountManager.getCurrentUser().getUserId());
        threadsRef.addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                for (DataSnapshot snapshotValue : snapshot.getChildren()) {
                    try {
                        final String threadId = snapshotValue.getKey();
                        // The map cast, or unboxing a missing like value, throws for an entry of
                        // the wrong shape. The catch below logs it and moves on to the next entry.
                        Map<String, Object> fullInfo = (Map<String, Object>) snapshotValue
                                .getValue();
                        final String groupId = (String) fullInfo.get("groupId");
                        boolean like = (Boolean) fullInfo.get("like");
                        if (!like) continue;
                        // Full thread data lives at THREADS/<groupId>/<threadId>, so both keys
                        // from the index entry are needed.
                        Query threadRef = application.getRootRef()
                                .child(FBCollections.THREADS)
                                .child(groupId).child(threadId);
                        threadRef.addListenerForSingleValueEvent(new ValueEventListener() {

                            @Override
                            public void onDataChange(DataSnapshot snapshot) {
                                Object value = snapshot.getValue();
                                // A null value means nothing exists at that path, so the entry
                                // adds no row.
                                if (value != null) {
                                    try {
                                        FBThread thread = FBThread.createInstance(snapshot);
                                        talrifen.tuan.model.Thread groupThread = talrifen.tuan.model.Thread.createFromFBThread(threadId, thread);
                                        groupThread.setGroupId(groupId);
                                        threadList.add(groupThread);
                                        // The list append runs in the callback itself; only the
                                        // adapter refresh is posted to the UI thread.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                topicAdapter.notifyDataSetChanged();
                                            }
                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onCancelled(FirebaseError err) {
                                LOGGER.error(err.getDetails());
                            }
                        });
                    } catch (Exception e) {
                        LOGGER.error(e.toString());
                    }
                }
                // Runs once the loop has only started the per-thread reads; those finish later and
                // each refreshes the adapter again.
                topicList.setAdapter(topicAdapter);
                topicAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(FirebaseError err) {
                if (err != null)
                    LOGGER.error(err.getDetails());
            }
        });
    }

    private void setupView() {
        topicList = (ListView) findViewById(R.id.topic_list);
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * Takes a View so it can serve as a click handler; it only finishes the activity.
     */
    public void back(View view) {
        finish();
    }
}
