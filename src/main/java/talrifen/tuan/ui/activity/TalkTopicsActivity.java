/*
 * Lists the discussion threads of one talk, which arrives as a serialized Group in the "talk"
 * intent extra. A single one-time Firebase read of the talk's entry under the THREADS collection
 * turns each child into a Thread and orders the threads by like count. It then attaches the
 * adapter to the list and adds the items. The adapter reaches the talk through GroupListener and
 * routes taps back here, where any tapped thread opens the talk itself through
 * TalkUtil.startTalkActivity.
 */
package talrifen.tuan.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.firebase.client.DataSnapshot;
import com.firebase.client.FirebaseError;
import com.firebase.client.Query;
import com.firebase.client.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import talrifen.tuan.R;
import talrifen.tuan.listener.firebase.FBCollections;
import talrifen.tuan.model.Group;
import talrifen.tuan.model.Thread;
import talrifen.tuan.model.firebase.FBThread;
import talrifen.tuan.ui.adapter.TopicsAdapter;
import talrifen.tuan.util.TalkUtil;

public class TalkTopicsActivity extends BaseTrackedActivity {
    private static final Logger LOGGER = LoggerFactory.getLogger(TalkTopicsActivity.class);
    private TopicsAdapter topicAdapter;
    /**
     * Public, and read lazily by the GroupListener below, so the adapter sees whatever value the
     * field holds at the time of the call.
     */
    public Group talk;
    private ListView topicList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        talk = (Group) getIntent().getSerializableExtra("talk");
        topicAdapter = new TopicsAdapter(this, new GroupListener() {
            @Override
            public Group getGroup() {
                return talk;
            }

        }, new TopicsAdapter.TItemClickListener() {
            @Override
            public void onClick(Thread model) {
                TalkUtil.startTalkActivity(TalkTopicsActivity.this, talk);
            }
        });
        // The layout must be set before setupView looks up the list; the Firebase read touches
        // topicList only inside its callback.
        setContentView(R.layout.activity_chat_topics);
        setupFirebase();
        setupView();
    }


    private void setupFirebase() {
        Query ref = getTuanApplication().getRootRef().child(FBCollections.THREADS).child(talk.getId());

        // Reads the data once instead of staying subscribed, so threads added later do not appear
        // until the screen is reopened.
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                List<Thread> threadList = new ArrayList<>();

                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    // Each child is parsed on its own: one that throws is logged and skipped, and
                    // the rest still appear.
                    try {
                        String threadId = snapshot.getKey();
                        FBThread fbThread = FBThread.createInstance(snapshot);
                        Thread thread = Thread.createFromFBThread(threadId, fbThread);
                        threadList.add(thread);
                        // Threads with more likes come first
                        Collections.sort(threadList, new Comparator<Thread>() {
                            @Override
                            public int compare(Thread lhs, Thread rhs) {
                                // A thread with no likes map sorts after one that has likes.
                                // Between two threads with likes, the higher count comes first,
                                // and equal counts, or two threads without likes, return 0.
                                try {
                                    if (lhs.getLikes() != null) {
                                        // Example: lhs with 3 likes against rhs with no likes map
                                        // returns -1, so lhs goes first; with the two swapped, the
                                        // final return yields 1.
                                        if (rhs.getLikes() == null) {
                                            return -1;
                                        }
                                        if (lhs.getLikes().size() > rhs.getLikes().size()) {
                                            return -1;
                                        } else if (lhs.getLikes().size() < rhs.getLikes().size()) {
                                            return 1;
                                        }
                                        return 0;
                                    }
                                    return rhs.getLikes() == null ? 0 : 1;
                                } catch (Exception e) {
                                    // Any exception while reading likes treats the pair as equal
                                    // instead of aborting the sort.
                                    return 0;
                                }
                            }
                        });
                    } catch (Exception e) {
                        LOGGER.error(e.toString());
                    }
                }
                // The adapter is attached only after every child has been processed, and is then
                // filled in one call.
                topicList.setAdapter(topicAdapter);
                topicAdapter.addItems(threadList);
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {
                // A cancelled read only logs, and the list stays empty.
                if (firebaseError != null) {
                    LOGGER.error(firebaseError.getDetails());
                }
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

    public void back(View view) {
        finish();
    }

    /**
     * Implemented in onCreate by returning the talk field.
     */
    public interface GroupListener {
        Group getGroup();
    }
}
