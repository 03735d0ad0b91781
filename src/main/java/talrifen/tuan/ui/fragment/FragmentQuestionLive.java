/*
 * Live question tab for a talk: it shows questions through a QuestionLiveAdapter and lets the user
 * post a new one from an input box. Posting writes the question, the author's own like and a
 * per-user record to Firebase and does not touch the adapter. Buffering, sorting and read state
 * come from FragmentQuestion, whose onCreateView runs before this one inflates the layout.
 * Keyboard and panel calls on the host activity tie the list and the input box together.
 */
package talrifen.tuan.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.firebase.client.Firebase;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

import talrifen.tuan.AccountManager;
import talrifen.tuan.R;
import talrifen.tuan.TuanApplication;
import talrifen.tuan.event.WhiteBoardEvent;
import talrifen.tuan.listener.firebase.FBCollections;
import talrifen.tuan.model.Group;
import talrifen.tuan.model.Thread;
import talrifen.tuan.model.firebase.FBThread;
import talrifen.tuan.ui.adapter.QuestionLiveAdapter;
import talrifen.tuan.ui.view.ChatEditText;

public class FragmentQuestionLive extends FragmentQuestion {
    private ChatEditText mEditTextContent;

    public static FragmentQuestionLive newInstance(Group talk) {
        FragmentQuestionLive f = new FragmentQuestionLive();
        f.setTalk(talk);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The superclass call registers for events and marks the fragment prepared; the layout is
        // built only on the first call and reused after that.
        super.onCreateView(inflater, container, savedInstanceState);

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_question_live, container, false);

            initView(rootView);

            initEditTextContent();
        }
        return rootView;
    }

    @Override
    public void disableCursor() {
        // Needs the view to exist, since the input box is assigned in initView.
        mEditTextContent.setCursorVisible(false);
    }

    private void initView(final View rootView) {
        noQuesitonView = (TextView) rootView.findViewById(R.id.no_question);
        mEditTextContent = (ChatEditText) rootView.findViewById(R.id.et_question);
        // The cursor stays hidden until the user taps the box.
        mEditTextContent.setCursorVisible(false);

        listView = (ListView) rootView.findViewById(R.id.questionList);
        List<Thread> items = new LinkedList<>();
        // The adapter receives the talk set by newInstance, so setTalk must run before the view is
        // created.
        adapter = new QuestionLiveAdapter(getContext(), items, talk, listView);
        listView.setAdapter(adapter);

        listView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the keyboard is up, a touch on the list only hides it and is consumed, so
                // it neither scrolls nor clicks; otherwise the list handles the touch.
                boolean consumed = false;
                if (activity.isKeyboardShowing()) {
                    activity.hideKeyboard();

                    consumed = true;
                }
                return consumed;
            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the talk's host can pick a question: this posts a WhiteBoardEvent with the
                // talk and thread ids and checks the row through its view holder when it has one.
                if (talk.amIHost()) {
                    Thread thread = (Thread) listView.getItemAtPosition(position);
                    EventBus.getDefault().post(new WhiteBoardEvent(talk.getId(), thread.getThreadId(), true));

                    if (view.getTag() != null) {
                        QuestionLiveAdapter.QLiveViewHolder holder = (QuestionLiveAdapter.QLiveViewHolder) view.getTag();
                        holder.checkQuestion(true);
                    }
                }
            }
        });
    }

    private void initEditTextContent() {
        mEditTextContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Every editor action returns true, so the IME's default handling never runs; only
                // IME_ACTION_SEND posts the text.
                String contString = mEditTextContent.getText().toString();
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    //send question
                    activity.hideKeyboard();

                    sendText(contString);

                    mEditTextContent.setText("");
                    // After 500 ms the list selects its last row; an empty list gives a selection
                    // of -1.
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.setSelection(adapter.getItems().size() - 1);
                        }
                    }, 500);

                    mEditTextContent.setCursorVisible(false);
                }
                return true;
            }
        });

        mEditTextContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger lift shows the cursor, focuses the box and hides the upper
                // panel; returning false lets the EditText still handle the touch.
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    //用户点输入框的时候，应该显示出光标，否则自己都不知道在哪里打字
                    mEditTextContent.setCursorVisible(true);
                    mEditTextContent.requestFocus();

                    activity.hideUpperPanel();
                }
                return false;
            }
        });

        mEditTextContent.setOnBackPressedActionListener(new ChatEditText.BackPressedEventListener() {
            @Override
            public void onImeBackPressed() {
                activity.hideKeyboard();
            }
        });
    }

    public void sendText(final String content) {
        // Input is trimmed and blank input is ignored: "  hi  " is posted as "hi", and "   " posts
        // nothing.
        String trim = content.trim();
        if (trim.length() > 0) {
            // A random UUID is the new thread's key both under the talk's threads and in the
            // user's thread records.
            String id = UUID.randomUUID().toString();
            FBThread fbThread = new FBThread();

            fbThread.setTopic(trim);
            // createdAt is the device clock in milliseconds since the epoch.
            fbThread.setCreatedAt(new Date().getTime());
            fbThread.setAuthorId(AccountManager.getCurrentUser().getUserId());
            Firebase threadRef = TuanApplication.getAppContext().getRootRef().child(FBCollections.THREADS).child(talk.getId()).child(id);
            threadRef.setValue(fbThread);

            // The author's user id is set to true under the new thread's likes, so the question
            // starts with one like.
            Firebase likeRef = TuanApplication.getAppContext().getRootRef().child(FBCollections.THREADS).child(talk.getId()).child(id).child("likes");
            Map<String, Object> updating = new HashMap<>();
            updating.put(AccountManager.getCurrentUser().getUserId(), Boolean.TRUE);
            likeRef.updateChildren(updating);

            // A record under the current user's id links the thread key to the talk's id and marks
            // it liked.
            Firebase ref = TuanApplication.getAppContext().getRootRef()
                    .child(FBCollections.USERTHREADS)
                    .child(AccountManager.getCurrentUser().getUserId())
                    .child(id);

            Map<String, Object> threadProperties = new HashMap<>();
            threadProperties.put("groupId", talk.getId());
            threadProperties.put("like", true);
            ref.updateChildren(threadProperties);
        }
    }
}
