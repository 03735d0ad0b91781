/*
 * Chat screen for one Group: it builds a TalkConversation and an adapter lazily, sends typed text
 * and reminder system messages, and merges incoming messages from EventBus and a Firebase child
 * listener. Data setup waits until the fragment is both visible and has its widgets. Whichever of
 * setUserVisibleHint or onCreateView sees the second of these conditions calls initData. The
 * Firebase listener is attached only after the first onLoadingEnd callback, so its query can start
 * from the newest loaded message. The talk field is guarded by a read-write lock: it is written in
 * setTalk and read wherever its id or status is used.
 */
package talrifen.tuan.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.firebase.client.Query;
import com.victor.loading.rotate.RotateLoading;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import me.suanmiao.ptrlistview.PTRListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import talrifen.tuan.AccountManager;
import talrifen.tuan.R;
import talrifen.tuan.TrackManager;
import talrifen.tuan.TuanApplication;
import talrifen.tuan.event.GroupMessageEvent;
import talrifen.tuan.listener.firebase.FBCollections;
import talrifen.tuan.listener.firebase.GroupMessageChildListener;
import talrifen.tuan.model.Group;
import talrifen.tuan.model.Message;
import talrifen.tuan.model.MessageUpdateListener;
import talrifen.tuan.model.TalkConversation;
import talrifen.tuan.model.TextMessageBody;
import talrifen.tuan.ui.activity.TalkActivity;
import talrifen.tuan.ui.adapter.TalkMessageAdapter;
import talrifen.tuan.ui.view.ChatEditText;

public class FragmentChat extends Fragment implements MessageUpdateListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(FragmentChat.class);
    /**
     * Guards talk, which setTalk may replace while other methods read its id or status.
     */
    private final ReadWriteLock readWriteLock = new ReentrantReadWriteLock();
    private final Lock readLock = readWriteLock.readLock();
    private final Lock writeLock = readWriteLock.writeLock();
    @Bind(R.id.fragment_chat_list) PTRListView mListView;
    @Bind(R.id.loading) RotateLoading loading;
    private View rootView;
    private ChatEditText mEditTextContent;
    private TalkMessageAdapter messageAdapter;
    private TalkActivity activity;
    private TalkConversation mConversation;
    private Group talk;
    private Query messageRef;
    private GroupMessageChildListener groupMessageChildListener;
    private boolean isRecording;
    /**
     * Flips to true on the first onLoadingEnd and then stays true, so the Firebase monitor is set
     * up at most once.
     */
    private boolean isReadyToListen = false;
    /**
     * Set on the first true visibility hint and never cleared; together with widgetCreated it
     * limits initData to a single run.
     */
    private boolean isVisible = false;
    private boolean widgetCreated = false;

    public FragmentChat() {

    }


    public void disableCursor() {
        mEditTextContent.setCursorVisible(false);
    }

    public static FragmentChat newInstance(Group group) {
        FragmentChat fragment = new FragmentChat();
        fragment.setTalk(group);
        return fragment;
    }

    public void setTalk(Group talk) {
        writeLock.lock();
        // A null group is ignored, so an existing talk stays in place.
        if (talk == null) {
            writeLock.unlock();
            return;
        }
        this.talk = talk;
        writeLock.unlock();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (this.getUserVisibleHint()) {
            // if we've not visible before and widgets are created.
            if (!isVisible && widgetCreated) {
                initData();
            }
            isVisible = true;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a TalkActivity; any other context makes this cast throw.
        activity = (TalkActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is built once and cached, so binding, listener setup and EventBus registration
        // happen only on the first call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_chat, container, false);
            // isRecording comes from the host activity's intent and decides in onDestroy whether
            // EventBus unregistration is skipped.
            isRecording = getActivity().getIntent().getBooleanExtra("isRecording", false);
            ButterKnife.bind(this, rootView);
            initView(rootView);
            initEditTextContent();
            mListView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                @SuppressLint("ClickableViewAccessibility")
                public boolean onTouch(View v, MotionEvent event) {
                    activity.hideKeyboard();
                    return false;
                }
            });
            EventBus.getDefault().register(this);

            // If the visibility hint arrived before the view existed, data setup runs now;
            // otherwise setUserVisibleHint does it later.
            if (isVisible) {
                initData();
            }
            widgetCreated = true;
        }
        return rootView;
    }


    @Override
    public void onDestroy() {
        if (!isRecording) {
            EventBus.getDefault().unregister(this);
        }
        // Both fields are set only by initTalkMessageMonitor, so they stay null if loading never
        // ended.
        if (messageRef != null && groupMessageChildListener != null) {
            messageRef.removeEventListener(groupMessageChildListener);
        }
        super.onDestroy();
    }

    private void initView(View view) {
        mListView.setRefreshEnable(true);
        mEditTextContent = (ChatEditText) view.findViewById(R.id.et_sendmessage);
        //初始状态隐藏光标，点击输入框再显示
        mEditTextContent.setCursorVisible(false);
        // The spinner runs until onLoadingEnd stops it.
        loading.start();
    }

    private void initEditTextContent() {
        mEditTextContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String text = mEditTextContent.getText().toString();
                // Only the send action posts the text; returning true below consumes every editor
                // action either way.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    activity.hideKeyboard();
                    sendText(text);
                    mEditTextContent.setText("");
                    //发送完消息变成false，不紧跟键盘
                    mListView.setStackFromBottom(false);
                    // Scrolls to the last row after the new message has been added.
                    mListView.setSelection(mListView.getCount() - 1);
                    /* Make cursor invisible */
                    mEditTextContent.setCursorVisible(false);
                }
                return true;
            }
        });
        mEditTextContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On finger lift the cursor appears, the activity's upper panel hides and the list
                // sticks to the bottom; returning false lets the EditText still handle the touch
                // itself.
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    // Make cursor visible
                    mEditTextContent.setCursorVisible(true);
                    activity.hideUpperPanel();
                    //点击时紧跟键盘
                    mListView.setStackFromBottom(true);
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


    private void initData() {
        readLock.lock();
        // talk must be set before this runs, or getId throws; the conversation is keyed by the
        // group id.
        mConversation = new TalkConversation(talk.getId());
        messageAdapter = new TalkMessageAdapter(getContext(), talk,
                mConversation);
        readLock.unlock();

        // The listener is registered before initData, so any update or loading callbacks that
        // initData triggers reach this fragment.
        mConversation.addMessageUpdateListener(this);
        mConversation.initData();

        mListView.setAdapter(messageAdapter);

        mListView.setonRefreshListener(new PTRListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh tries the local database first; a count of zero falls back to
                // Firebase history, while any loaded rows end the loading state at once.
                int count = mConversation.getHistoryMsgFromDB();
                if (count == 0) {
                    mConversation.getHistoryMsgFromFB();
                } else {
                    onLoadingEnd();
                }
            }
        });
    }

    public void sendText(String content) {
        content = content.trim();
        // Text is trimmed first, so input made only of whitespace sends nothing.
        if (content.length() > 0) {
            // Detect if message has reminder keywords.
            readLock.lock();
            // Reminder keywords are checked only while the group's status is waiting or on air.
            if (talk.getStatus().isWaiting() || talk.getStatus().isOnAir()) {
                detectReminder(content);
            }
            TrackManager.sendClickEvent(TrackManager.CLICK_EVENT.SEND_TEXT, TrackManager.proposeCategory(talk));
            readLock.unlock();

            Message message = new Message(Message.Type.TXT);
            message.setBody(new TextMessageBody(content));
            message.setDirect(Message.Direct.SEND);
            message.setAuthorId(AccountManager.getCurrentUser().getUserId());
            // The message is added locally with the current user as author and SEND direction,
            // then the list is refreshed and scrolled to its last row.
            mConversation.addMessage(message);
            messageAdapter.notifyDataSetChanged();
            mListView.setSelection(mConversation.getCount() - 1);
        }
    }


    private void detectReminder(String content) {
        String[] reminders = getResources().getStringArray(R.array.reminders);
        for (String reminder : reminders) {
            // Stops at the first keyword found, so text containing several keywords yields a
            // single system message.
            if (content.contains(reminder)) {
                sendSystemMessage(getString(R.string.remider_msg));
                break;
            }
        }
    }

    private void initTalkMessageMonitor() {
        readLock.lock();
        messageRef = TuanApplication.getAppContext().getRootRef().child(FBCollections.MESSAGES).child(talk.getId());
        // With no local message the query reads the whole child ordered by createdAt; otherwise it
        // starts at the newest local message's createdAt time in milliseconds.
        if (mConversation.getLatestMessage() == null)
            messageRef = messageRef.orderByChild("createdAt");
        else
            messageRef = messageRef.startAt(mConversation.getLatestMessage().getCreatedAt().getTime()).orderByChild("createdAt");
        // The listener and the query are kept in fields so onDestroy can detach them.
        groupMessageChildListener = new GroupMessageChildListener(talk.getId());
        messageRef.addChildEventListener(groupMessageChildListener);
        readLock.unlock();
    }

    public void sendSystemMessage(String content) {
        // Unlike sendText, the content is not trimmed, and there is no status check or tracking;
        // the message has type SYS.
        if (content.length() > 0) {
            Message message = new Message(Message.Type.SYS);
            message.setBody(new TextMessageBody(content));
            message.setDirect(Message.Direct.SEND);
            message.setAuthorId(AccountManager.getCurrentUser().getUserId());
            mConversation.addMessage(message);
            messageAdapter.notifyDataSetChanged();
            mListView.setSelection(mConversation.getCount() - 1);
        }

    }

    @Subscribe
    public void onEvent(GroupMessageEvent event) {
        // With EventBus's default thread mode this runs on the posting thread; only the list
        // update moves to the UI thread, reported as one new message.
        mConversation.addMessage(event.message);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onNewMSGAdded(1);
            }
        });
    }

    @Override
    public void onNewMSGAdded(int newMsgCount) {
        // Zero means nothing changed and is ignored.
        if (newMsgCount != 0) {
            messageAdapter.notifyDataSetChanged();
            // Jump to specific location
            if (newMsgCount <= -1) {
                mListView.setSelection(-newMsgCount);
            } else if (mListView.getSelectedItemPosition() < 0 || mListView.getSelectedItemPosition() >= mConversation.getCount() - 2 ||
                    mListView.getSelectedItemPosition() < 0) {
                try {
                    mListView.setSelection(mConversation.getCount() - 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onLoadingStart() {
        loading.start();
        // Stops the spinner after 5000 ms even if onLoadingEnd never arrives.
        loading.postDelayed(new Runnable() {
            @Override
            public void run() {
                loading.stop();
            }
        }, 5000);
    }

    @Override
    public void onLoadingEnd() {
        loading.stop();
        mListView.onRefreshComplete();
        // The first end of loading attaches the Firebase monitor, once local messages exist for
        // the query to start from.
        if (!isReadyToListen) {
            isReadyToListen = true;
            initTalkMessageMonitor();
        }
    }

}
