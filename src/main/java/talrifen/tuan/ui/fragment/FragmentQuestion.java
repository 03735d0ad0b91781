/*
 * Base fragment for a talk's question list: thread events from the default EventBus are buffered
 * and applied to the list adapter only once the fragment is visible to the user and has created
 * its view. Until then each event recounts the unread added threads and posts that count as a
 * NewQuestionEvent. When applied, the threads are marked read, saved through the app's dbHelper,
 * and a count of zero is posted. Subclasses must create the adapter, list, no-question view and
 * root view, and a TalkActivity must host the fragment.
 */
package talrifen.tuan.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import talrifen.tuan.TuanApplication;
import talrifen.tuan.event.GroupThreadEvent;
import talrifen.tuan.event.NewQuestionEvent;
import talrifen.tuan.model.Group;
import talrifen.tuan.model.Thread;
import talrifen.tuan.ui.activity.TalkActivity;
import talrifen.tuan.ui.adapter.QuestionAdapter;

public class FragmentQuestion extends Fragment {
    private static final Logger LOGGER = LoggerFactory.getLogger(FragmentQuestion.class);

    /**
     * Created by subclasses during view setup; sortQuestion and the applying path of lazyLoad both
     * need it set.
     */
    protected QuestionAdapter adapter;
    protected TextView noQuesitonView;
    protected ListView listView;
    protected View rootView;

    /**
     * Tracks the user visible hint; it is separate from Fragment's own isVisible() method.
     */
    protected boolean isVisible;
    protected TalkActivity activity;
    protected Group talk;

    /**
     * Guards talk, which setTalk writes and lazyLoad reads on the UI thread.
     */
    private final ReadWriteLock readWriteLock = new ReentrantReadWriteLock();
    private final Lock readLock = readWriteLock.readLock();
    private final Lock writeLock = readWriteLock.writeLock();

    /**
     * Events waiting to be applied, guarded by their own monitor: onEvent appends to it and
     * lazyLoad reads and clears it.
     */
    protected final List<GroupThreadEvent> bufferThread = new LinkedList<>();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible applies the buffer first, then sorts, then asks the adapter to redraw
        // on the UI thread. Becoming hidden only clears the flag, so later events stay buffered.
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();

            sortQuestion();

            if (adapter != null && getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }

        } else {
            isVisible = false;
        }
    }

    protected void onVisible() {
        lazyLoad();
    }

    /**
     * Sorts the adapter's own item list in place with the most likes first, then drops threads
     * with an empty id or topic. Collections.sort is stable, so equal like counts keep their
     * order. A comparator exception, such as from a null likes collection, is logged and the pair
     * counts as equal. Callers must notify the adapter afterwards.
     */
    public synchronized void sortQuestion(){
        Collections.sort(adapter.getItems(), new Comparator<Thread>() {
            @Override
            public int compare(Thread o1, Thread o2) {
                int ret = 0;
                try {
                    if (o1.getLikes().size() > o2.getLikes().size()) {
                        ret = -1;
                    } else if (o1.getLikes().size() < o2.getLikes().size()) {
                        ret = 1;
                    }
                } catch (Exception e) {
                    LOGGER.error(e.toString());
                }
                return ret;
            }
        });

        List<Thread> threads = adapter.getItems();
        Iterator<Thread> iterator = threads.iterator();
        // Removing through the iterator avoids a ConcurrentModificationException while the list is
        // being walked.
        while (iterator.hasNext()) {
            Thread thread = iterator.next();
            if (!(!TextUtils.isEmpty(thread.getThreadId()) && !TextUtils.isEmpty(thread.getTopic())))
                iterator.remove();
        }
    }

    protected void lazyLoad() {
        // Both flags are needed: isPrepared is set once onCreateView has run, and isVisible once
        // the user can see the fragment.
        if (isVisible && isPrepared) {
            synchronized (bufferThread) {
                for (GroupThreadEvent event : bufferThread) {
                    Thread thread = event.thread;
                    thread.setRead(true);
                    //只有当面显示出来的，才将其保存状态切换到已读
                    readLock.lock();
                    // The talk's id is stamped on each thread under the read lock before the
                    // thread is written to the database.
                    thread.setGroupId(talk.getId());
                    readLock.unlock();
                    TuanApplication.getAppContext().dbHelper.updateThread(thread);

                    // ADDED threads are appended only while an activity is attached; CHANGED
                    // threads replace their match in the adapter; any other event type is only
                    // saved.
                    if (event.eventType == GroupThreadEvent.EventType.ADDED) {
                        if (getActivity() != null)
                            adapter.addItem(thread);
                    } else if (event.eventType == GroupThreadEvent.EventType.CHANGED) {
                        adapter.updateItem(thread);
                    }
                }
                // Clearing after the loop means each buffered event is applied exactly once.
                bufferThread.clear();

                if (adapter.getCount() > 0) {
                    removeIndicationMark();
                }
                // A count of zero tells listeners that no unread questions remain.
                EventBus.getDefault().post(new NewQuestionEvent(0));

                // Thread events are delivered on the UI thread, as the list's data must change
                // there; the change is announced at once and again through runOnUiThread.
                adapter.notifyDataSetChanged();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        } else {
            synchronized (bufferThread) {
                // This path never clears the buffer, so the count covers every buffered unread
                // ADDED thread, not only the newest: three such events give 3, and a fourth gives
                // 4. Read state comes from the database by thread id.
                int newThreadCount = 0;
                for (GroupThreadEvent event : bufferThread) {
                    if (event != null && event.thread != null) {
                        if (TuanApplication.getAppContext().dbHelper.isThreadRead(event.thread.getThreadId())) {
                            event.thread.setRead(true);
                        } else {
                            event.thread.setRead(false);
                        }

                        if (event.eventType == GroupThreadEvent.EventType.ADDED && !event.thread.isRead()) {
                            newThreadCount++;
                        }
                    }
                }
                // Nothing is posted when the count is zero.
                if (newThreadCount > 0) {
                    EventBus.getDefault().post(new NewQuestionEvent(newThreadCount));
                }
            }
        }
    }

    /**
     * Set in onCreateView and never reset.
     */
    private boolean isPrepared = false;

    private void removeIndicationMark() {
        noQuesitonView.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must be a TalkActivity or this cast throws ClassCastException; the reference is
        // used for keyboard and UI-thread calls.
        activity = (TalkActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // The base Fragment returns no view here; subclasses call this first and then inflate
        // their own root view.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        isPrepared = true;
        lazyLoad();

        return view;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    protected void onInvisible() {

    }

    /**
     * Writes the talk under the write lock; the subclasses' newInstance methods call this before
     * the fragment is attached.
     */
    public void setTalk(Group talk) {
        writeLock.lock();
        this.talk = talk;
        writeLock.unlock();
    }

    /**
     * Delivered on the main thread. Image threads are dropped; any other event is buffered, and
     * lazyLoad then either applies it or updates the unread count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GroupThreadEvent event) {
        Thread thread = event.thread;
        if(thread.isImageThread()) {
            return;
        }
        synchronized (bufferThread) {
            bufferThread.add(event);
        }

        lazyLoad();
    }

    /**
     * Has no effect here; the live subclass overrides it to hide its input cursor.
     */
    public void disableCursor() {

    }
}
