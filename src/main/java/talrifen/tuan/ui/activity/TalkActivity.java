/*
 * Shows one talk (a Group). It takes the talk from the local database, or, failing that, from a
 * network request, then connects the whiteboard, the chat pager and tabs, the audio panel and the
 * floating slide view to it. The talk field is only replaced through setTalk under the write lock
 * and is mostly read under the read lock. Updates arrive from TalkUpdateMonitor through
 * onFieldUpdate and from EventBus subscribers. bindTalk must run after talk is set: it registers
 * for events and posts loadingRunnable, which loads slides, records a view and may open the review
 * screen. When a live talk ends, the live audio panel is replaced by a recorded one; while the
 * full-screen slide screen is open, this waits until that screen returns its result.
 */
package talrifen.tuan.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.victor.loading.rotate.RotateLoading;

import io.karim.MaterialTabs;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import talrifen.tuan.AccountManager;
import talrifen.tuan.LocalConfig;
import talrifen.tuan.R;
import talrifen.tuan.TalkUpdateMonitor;
import talrifen.tuan.TalkUpdateMonitor.TalkUpdateListener;
import talrifen.tuan.TalkUpdateMonitor.UpdateField;
import talrifen.tuan.TalkUpdateMonitor.UpdateFieldsCallback;
import talrifen.tuan.event.CardChangeEvent;
import talrifen.tuan.event.CheckReviewEvent;
import talrifen.tuan.event.ConnectivityEvent;
import talrifen.tuan.event.LoadTalkPPTEvent;
import talrifen.tuan.event.NewQuestionEvent;
import talrifen.tuan.event.audio.AudioActionEvent;
import talrifen.tuan.event.audio.AudioActionEvent.AudioAction;
import talrifen.tuan.event.audio.CheckAudioStatusEvent;
import talrifen.tuan.listener.ActionLoadingListener;
import talrifen.tuan.listener.firebase.FireBaseUtil;
import talrifen.tuan.model.Group;
import talrifen.tuan.network.Data.MemberModel.Attributes;
import talrifen.tuan.network.ErrorHandler;
import talrifen.tuan.network.request.GetGroupInfoRequest;
import talrifen.tuan.network.request.UpdateGroupBroadcastingRequest;
import talrifen.tuan.network.request.UpdateMemberRequest;
import talrifen.tuan.network.request.UpdateMemberRequest.MemberResponse;
import talrifen.tuan.network.request.UpdateWhiteBoardRequest;
import talrifen.tuan.service.panel.ABSAudioActionbar;
import talrifen.tuan.service.panel.LiveAudioPanel;
import talrifen.tuan.service.panel.RecordedPanel;
import talrifen.tuan.service.ppt.ABSPPTActionbar;
import talrifen.tuan.service.ppt.FloatingPPTView;
import talrifen.tuan.service.ppt.PPTStatusEvent;
import talrifen.tuan.ui.adapter.ChatFragmentAdapter;
import talrifen.tuan.ui.view.ConnectionStatusSectionLower;
import talrifen.tuan.ui.view.WhiteBoardView;
import talrifen.tuan.util.TalkUtil;

public class TalkActivity extends BaseTrackedActivity implements TalkUpdateListener, ActionLoadingListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(TalkActivity.class);

    // UI
    @Bind(R.id.whiteboard)
    WhiteBoardView whiteBoardView;
    @Bind(R.id.viewpager)
    ViewPager viewPager;
    @Bind(R.id.tabs)
    MaterialTabs tabHost;
    @Bind(R.id.root_layout)
    View backgroundView;
    @Bind(R.id.activity_chat_loading_icon)
    RotateLoading rotateLoading;
    @Bind(R.id.activity_chat_loading_layout)
    ViewGroup loadingLayout;
    @Bind(R.id.activity_chat_loading_text)
    TextView loadingText;

    /**
     * Created in initGuestChat, so it stays null until bindTalk runs; the event handlers that use
     * it rely on the talk having been bound.
     */
    private ChatFragmentAdapter chatFragmentAdapter;

    // Audio Player
    private LiveAudioPanel mLiveAudioPanel;
    private RecordedPanel mRecordedPanel;

    private FloatingPPTView pptView;

    /**
     * Written by the global-layout listener added in bindTalk; stays false if no talk was ever
     * bound.
     */
    private boolean isIMEVisble;

    public boolean isKeyboardShowing() {
        return isIMEVisble;
    }

    // Local DataModel
    private Group talk;
    /**
     * Guards the talk reference: setTalk takes the write lock, while readers such as back,
     * onDestroy and the event handlers take the read lock.
     */
    private final ReadWriteLock readWriteLock = new ReentrantReadWriteLock();
    private final Lock readLock = readWriteLock.readLock();
    private final Lock writeLock = readWriteLock.writeLock();

    // Thread
    private Handler uiHandler = new Handler();

    private ConnectionStatusSectionLower statusSectionLower;
    /**
     * True from when this activity opens the review screen until its result returns, so
     * loadingRunnable and CheckReviewEvent together open it at most once at a time.
     */
    private final AtomicReference<Boolean> reviewing = new AtomicReference<>(false);
    /**
     * Set when the talk ends while the full-screen slide screen is open, so that updateTab runs
     * once that screen returns.
     */
    private final AtomicReference<Boolean> shouldUpdateTab = new AtomicReference<>(false);

    // keeps the device from going to sleep while the talk is open
    protected PowerManager.WakeLock mWakeLock;

    /**
     * Read from the launch intent; when true, loadingRunnable never opens the review screen.
     */
    private boolean isFromMinibar = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chat);

        // Keeps the soft keyboard closed when the screen opens, even if a text field takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        ButterKnife.bind(this);

        // keep screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Acquired without a timeout, so it is held until onDestroy releases it.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "xiaobendeng");
        mWakeLock.acquire();

        statusSectionLower = new ConnectionStatusSectionLower(this);

        // Get current talk;
        Intent intent = getIntent();

        final String talkId = TalkUtil.getLaunchTalkId(intent);
        isFromMinibar = TalkUtil.isFromMinibar(intent);
        // setTalk ignores null, so a talk that is missing from the database leaves talk null and
        // leads to the network branch below.
        setTalk(getTuanApplication().getDBManager().getTalkById(talkId));

        if (talk != null) {
            // Registered here, and in loadTalkFromId, so that onFieldUpdate starts receiving
            // changes for this talk id before the views are bound.
            readLock.lock();
            TalkUpdateMonitor.getInstance().registerTalkUpdateListener(talk.getId(), this);
            readLock.unlock();
            bindTalk();
        } else {
            // The overlay stays up until loadTalkFromId's callback dismisses it, on success or on
            // error.
            showLoading("讲座信息加载中");
            loadTalkFromId(talkId);
        }
    }

    /**
     * Requires a non-null talk; it is called from onCreate or from loadTalkFromId's success
     * callback.
     */
    private void bindTalk() {
        // Fragment
        initGuestChat();
        // Audio
        initAudioComponent();

        // Firebase
        FireBaseUtil.updateIsOnline(talk, true);

        // Start loading once the window has been laid out
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                uiHandler.post(loadingRunnable);
            }
        });

        // Detect keyboard opening
        backgroundView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    // Runs on every layout pass, so isIMEVisble follows the keyboard as it opens
                    // and closes.
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        TalkActivity.this.backgroundView.getWindowVisibleDisplayFrame(r);
                        // The hidden height is the root view's height minus the visible frame. For
                        // example, a root of 1920 with a visible frame from 0 to 1100 gives 820,
                        // which is over 200, so the keyboard counts as showing; a gap of 0 or 75
                        // counts as hidden.
                        int heightDiff = backgroundView.getRootView().getHeight()
                                - (r.bottom - r.top);

                        isIMEVisble = heightDiff > 200;
                    }
                });

        whiteBoardView.attach(talk, optionListener);

        // Registration happens only here, which matches onDestroy unregistering only when talk is
        // non-null.
        EventBus.getDefault().register(TalkActivity.this);
        EventBus.getDefault().post(new CheckAudioStatusEvent());

        // Looks for one literal tag among the talk's tags. If it is present and the cards-tabs
        // flag is not set yet, the flag is set and CardChangeEvent is posted, so this happens once
        // for as long as the flag stays set.
        if (talk.getTags() != null) {
            boolean targetTagExist = false;
            for (int i = 0; i < talk.getTags().size(); i++)
                if (TextUtils.equals("托福", talk.getTags().get(i)))
                    targetTagExist = true;
            if (targetTagExist && !LocalConfig.hasCardsTabs()) {
                LocalConfig.setHasCardsTabs(true);
                EventBus.getDefault().post(new CardChangeEvent());
            }
        }
    }

    public void showLoading(String text) {
        loadingText.setText(text);
        loadingLayout.setVisibility(View.VISIBLE);
        rotateLoading.start();
    }

    /**
     * On success, stores the fetched talk, caches it in the database, registers for updates, binds
     * the views and hides the overlay. On error it only shows a toast and hides the overlay, so
     * talk stays null and nothing is bound.
     */
    private void loadTalkFromId(String talkId) {
        executeLocalRequest(new GetGroupInfoRequest(talkId, new GetGroupInfoRequest.Listener() {
            @Override
            public void onSuccess(GetGroupInfoRequest.GroupInfoResponse response) {
                setTalk(Group.createFromModel(response.data));
                readLock.lock();
                getTuanApplication().getDBManager().insertTalk(talk);

                TalkUpdateMonitor.getInstance().registerTalkUpdateListener(talk.getId(), TalkActivity.this);
                readLock.unlock();
                bindTalk();
                dismissLoading();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(TalkActivity.this, "加载讲座信息失败，请退出讲座后重新进入", Toast.LENGTH_LONG).show();
                dismissLoading();
            }
        }));
    }

    /**
     * The offscreen limit equals the page count, so every page's fragment is kept alive; with 3
     * pages the limit is 3 and no page is destroyed when the user swipes away from it.
     */
    private void initGuestChat() {
        chatFragmentAdapter = new ChatFragmentAdapter(getSupportFragmentManager(), talk, this);

        viewPager.setAdapter(chatFragmentAdapter);
        viewPager.setOffscreenPageLimit(chatFragmentAdapter.getCount());

        tabHost.setViewPager(viewPager);

        // Set default page it the user is not belong to the group
        if (!talk.isMemberOfGroup()) {
            // A user who is not a member of the group opens on the last page instead of the first.
            viewPager.setCurrentItem(chatFragmentAdapter.getCount() - 1);
        }
    }

    /**
     * Shared by the live and recorded panels, including the recorded panel that updateTab creates
     * when a talk ends.
     */
    private ABSAudioActionbar.AudioPanelActionListener panelActionListener = new ABSAudioActionbar.AudioPanelActionListener() {

        @Override
        public void onFullButtonClicked() {
            // Full screen slides only for ended talks
            readLock.lock();

            // fullScreen is set before the slide screen opens, so an end-of-talk update that
            // arrives meanwhile is deferred; onActivityResult clears it again.
            if (talk != null && talk.getStatus().isEnded()) {
                fullScreen.getAndSet(true);
                whiteBoardView.openSlideFullScreenActivity();
            }

            readLock.unlock();
        }
    };

    private WhiteBoardView.OptionListener optionListener = new WhiteBoardView.OptionListener() {
        @Override
        public void onBackButtonClicked() {
            back();
        }

        @Override
        public void onMoreButtonClicked() {
            TalkUtil.startTalkSettingActivity(TalkActivity.this, talk);
        }

        @Override
        public void onUpdateWhiteboard(talrifen.tuan.model.Thread whiteboardThread) {
            updateWhiteBoard(whiteboardThread);
        }

        @Override
        public void onManualSliding() {
            readLock.lock();
            if (talk != null && (talk.getStatus().isEnded() ||
                    (!talk.getStatus().isEnded() && !talk.amIHost()))) {
                whiteBoardView.enterManualMode();
                pptView.show(whiteBoardView.getRemoteWhiteBoardThreadId());
            }
            readLock.unlock();
        }
    };

    private void initAudioComponent() {

        // Init PPT
        pptView = new FloatingPPTView(this, talk, pptViewActionListener, false);
        pptView.attach(this);

        // Init Panel
        switch (talk.getStatus()) {
            case ENDED:
                mRecordedPanel = new RecordedPanel(this, talk, panelActionListener);
                mRecordedPanel.attach(this);
                mRecordedPanel.showPanel();
                break;
            default:
                mLiveAudioPanel = new LiveAudioPanel(this, talk, panelActionListener, this);
                mLiveAudioPanel.attach(this);
                mLiveAudioPanel.showPanel();
                break;
        }

        // A talk that is on air or broadcasting starts playback. A viewer who is not the host and
        // joins an on-air talk that is not broadcasting yet is also sent a loading state 100 ms
        // later, after the play event.
        if (talk.getStatus().isOnAir() || talk.isBroadcasting()) {
            EventBus.getDefault().post(new AudioActionEvent(AudioActionEvent.AudioAction.ACTION_PLAY, talk));
            // Into but not broadcasting
            if (!talk.isBroadcasting() && !talk.amIHost()) {
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new AudioActionEvent(AudioActionEvent.AudioAction.ACTION_LOADING, talk));
                    }
                }, 100);
            }
        } else {
            if (talk.getStatus().isWaiting()) {
                EventBus.getDefault().post(new AudioActionEvent(AudioActionEvent.AudioAction.ACTION_WAITING, talk));
            }
        }
    }

    private void dismissLoading() {
        loadingLayout.setVisibility(View.GONE);
        rotateLoading.stop();
    }

    /**
     * Posted once from bindTalk. It loads the slides, records this visit with the server and opens
     * the review screen when the talk asks for it.
     */
    private Runnable loadingRunnable = new Runnable() {
        @Override
        public void run() {
            loadTalkSlides();
            updateMemberInfo();

            // The review screen opens only if all four checks hold: not launched from the minibar,
            // talk present, talk asks for a review, and no review screen already open.
            if (!isFromMinibar)
                if (talk != null)
                    if (talk.shouldShowReview())
                        if (!reviewing.get()) {
                            reviewing.getAndSet(true);
                            TalkUtil.startReviewActivity(TalkActivity.this, talk);
                        }
        }
    };

    private void loadTalkSlides() {
        EventBus.getDefault().post(new LoadTalkPPTEvent(talk));
    }

    /**
     * Sends a VIEW action for the current user. On success, the returned views count is written
     * into the monitor's copy of the talk, with DESCRIPTION reported as the changed field, and
     * that updated Group becomes the current talk.
     */
    private void updateMemberInfo() {
        readLock.lock();
        executeLocalRequest(new UpdateMemberRequest(talk.getId(), AccountManager.getCurrentUser()
                .getUserId(), UpdateMemberRequest.Action.VIEW, new UpdateMemberRequest.Listener() {
            @Override
            public void onSuccess(MemberResponse response) {
                final Attributes attributes = response.data.attributes;
                Group updatedTalk = TalkUpdateMonitor.getInstance().updateGroup(talk.getId(),
                        new UpdateFieldsCallback() {
                            @Override
                            public List<UpdateField> update(Group talk) {
                                talk.setViewsCount(attributes.viewsCount);
                                return Arrays.asList(UpdateField.DESCRIPTION);
                            }
                        });
                setTalk(updatedTalk);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                LOGGER.error(error.toString());
            }
        }));
        readLock.unlock();
    }

    @Override
    protected void onDestroy() {
        // The wake lock is always released. The rest of the teardown depends on talk being
        // non-null, which is the case in which bindTalk created these objects.
        mWakeLock.release();

        if (talk != null) {
            EventBus.getDefault().unregister(this);

            if (mLiveAudioPanel != null) {
                mLiveAudioPanel.detach();
            }

            if (mRecordedPanel != null) {
                mRecordedPanel.detach();
            }

            pptView.detach();

            // Drops loadingRunnable if it is still queued, so it cannot start requests after the
            // activity is gone.
            uiHandler.removeCallbacks(loadingRunnable);

            whiteBoardView.detach();

            // The online flag is cleared and the listener removed under the talk id that was
            // registered in onCreate or loadTalkFromId.
            readLock.lock();
            FireBaseUtil.updateIsOnline(talk, false);
            TalkUpdateMonitor.getInstance().unregisterTalkUpdateListener(talk.getId(), this);
            readLock.unlock();
        }

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Keep current slide, PPT et, etc.
        if (requestCode == WhiteBoardView.FULLSCREEN_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                boolean isManualMode = data.getBooleanExtra("isManualMode", false);
                String currentWhiteBoard = data.getStringExtra("currentWhiteBoard");
                boolean isVoiceLoading = data.getBooleanExtra("isVoiceLoading", false);
                if (isManualMode) {
                    pptView.show(whiteBoardView.getRemoteWhiteBoardThreadId());
                    whiteBoardView.enterManualMode();
                } else {
                    pptView.hide();
                    whiteBoardView.leaveManualMode();
                }
                if (isVoiceLoading) {
                    whiteBoardView.showVoiceLoading();
                } else {
                    whiteBoardView.dismissVoiceLoading();
                }
                whiteBoardView.seekSlide(currentWhiteBoard);
                fullScreen.getAndSet(false);
                // getAndSet(false) reads and clears the flag in one step, so the deferred tab
                // update runs only once.
                if (shouldUpdateTab.getAndSet(false))
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateTab();
                        }
                    });
            }
        } else if (requestCode == TalkUtil.TalkCompleteActivityResult) {
            writeLock.lock();
            if (resultCode != Activity.RESULT_OK)
                talk.setReviewed(false);
            else
                talk.setReviewed(true);
            writeLock.unlock();
            reviewing.getAndSet(false);

            whiteBoardView.dismissVoiceLoading();
        }
    }

    /**
     * Turns the live layout into the ended one: the live panel is removed, a recorded panel is
     * attached, and the tabs are rebuilt. Resetting the adapter makes the pager drop and re-create
     * its pages, and the talk's slides and questions are loaded again for them.
     */
    private void updateTab() {
        // The end can be reported twice (the server's Firebase change and the host's end request):
        // the second finds the live panel gone.
        if (chatFragmentAdapter != null && mLiveAudioPanel != null) {
            mLiveAudioPanel.hidePanel();
            mLiveAudioPanel.detach();
            mLiveAudioPanel = null;

            mRecordedPanel = new RecordedPanel(this, talk, panelActionListener);
            mRecordedPanel.attach(this);
            mRecordedPanel.showPanel();

            chatFragmentAdapter.updateTabs(talk);
            viewPager.setAdapter(chatFragmentAdapter);
            chatFragmentAdapter.notifyDataSetChanged();
            loadTalkSlides();
        }
    }

    /**
     * Hide keyboard and show the white board again
     */
    public void hideKeyboard() {
        TalkUtil.hideKeyboard(this);
        whiteBoardView.setVisibility(View.VISIBLE);
        chatFragmentAdapter.disableCursor();
    }

    /**
     * Back Button Click Callback
     */
    public void back() {
        // If the host leaves while the talk is on air, broadcasting is switched off on the server
        // and playback is paused before the activity finishes.
        readLock.lock();
        if (talk != null && talk.amIHost() && getTalk().getStatus().isOnAir()) {
            sendBroadcasting(false);
            EventBus.getDefault()
                    .post(new AudioActionEvent(AudioAction.ACTION_PAUSE, talk));
        }
        readLock.unlock();
        finish();
    }

    public Group getTalk() {
        return talk;
    }

    /**
     * A null value is ignored, so a failed lookup or monitor update never clears a talk that is
     * already set.
     */
    private void setTalk(Group newTalk) {
        writeLock.lock();
        if (newTalk == null) {
            writeLock.unlock();
            return;
        }
        talk = newTalk;
        writeLock.unlock();
    }

    /**
     * Change Broadcasting Status to true or false.
     *
     * @param isBroadcasting the broadcasting status
     */
    private void sendBroadcasting(final boolean isBroadcasting) {
        // On success, the monitor's shared Group gets the new broadcasting value and reports
        // IS_BROADCASTING_TO_TRUE or IS_BROADCASTING_TO_FALSE together with AUDIO_STATUS; the
        // Group it returns becomes the current talk.
        LOGGER.debug("sendBroadcasting id: " + talk.getId() + " broadcasting" + isBroadcasting);
        executeLocalRequest(new UpdateGroupBroadcastingRequest(getTalk(), isBroadcasting,
                new UpdateGroupBroadcastingRequest.Listener() {
                    @Override
                    public void onSuccess(
                            UpdateGroupBroadcastingRequest.GroupInfoResponse response) {
                        setTalk(TalkUpdateMonitor.getInstance().updateGroup(talk.getId(),
                                new UpdateFieldsCallback() {
                                    @Override
                                    public List<UpdateField> update(Group talk) {
                                        talk.setIsBroadcasting(isBroadcasting);
                                        return isBroadcasting ? Arrays
                                                .asList(UpdateField.IS_BROADCASTING_TO_TRUE,
                                                        UpdateField.AUDIO_STATUS) : Arrays
                                                .asList(UpdateField.IS_BROADCASTING_TO_FALSE,
                                                        UpdateField.AUDIO_STATUS);
                                    }
                                }));
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ErrorHandler.handleError(error, "更新有误， 请重新打开讲座页面。");
                        LOGGER.error(error.toString());
                    }
                }));
    }

    /**
     * Posts an audio event carrying the selected message's timestamp for the current talk.
     */
    public void onTalkSelected(long timeStamp) {
        EventBus.getDefault().post(new AudioActionEvent(timeStamp, false, getTalk()));
    }

    public void updateWhiteBoard(talrifen.tuan.model.Thread whiteboardThread) {
        // Only the host of an on-air talk pushes whiteboard changes. It posts an ONGOING slide
        // status locally and sends the thread id to the server; a successful response needs no
        // handling and errors are only logged.
        if (whiteboardThread != null && talk.getStatus().isOnAir() && talk.amIHost()) {
            EventBus.getDefault().post(new PPTStatusEvent(PPTStatusEvent.WhiteboardStatus.ONGOING,
                    talk, whiteboardThread.getThreadId()));
            executeLocalRequest(new UpdateWhiteBoardRequest(talk, whiteboardThread.getThreadId(),
                    null, new UpdateWhiteBoardRequest.Listener() {
                @Override
                public void onSuccess(UpdateWhiteBoardRequest.WhiteBoardResponse response) {
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    LOGGER.error(error.toString());
                }
            }));
        }
    }

    public void hideUpperPanel() {
        whiteBoardView.setVisibility(View.GONE);
    }

    @Subscribe
    public void onEvent(CheckReviewEvent event) {
        readLock.lock();
        // Events for a different talk are ignored; the lock is released on this early return as
        // well as at the end.
        if (!TalkUtil.isSameTalk(event.getTalk(), talk)) {
            readLock.unlock();
            return;
        }
        if (event.getTalk() != null)
            if (event.getTalk().shouldShowReview())
                if (!reviewing.get()) {
                    reviewing.getAndSet(true);
                    TalkUtil.startReviewActivity(TalkActivity.this, event.getTalk());
                }
        readLock.unlock();
    }

    @Subscribe
    public void onEvent(NewQuestionEvent event) {
        chatFragmentAdapter.updateQuestionTab(event.getSize());
    }

    @Subscribe
    public void onEvent(ConnectivityEvent event) {
        // Each case goes through runOnUiThread so the status bar is updated on the main thread,
        // whatever thread posted the event. Statuses not listed here leave the bar unchanged.
        switch (event.getStatus()) {
            case OFFLINE:
            case WIFI_CONNECTED_HAS_NO_INTERNET:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        statusSectionLower.showStatus(getString(R.string.error_no_network));
                    }
                });
                break;
            case MOBILE_CONNECTED:
            case WIFI_CONNECTED:
            case WIFI_CONNECTED_HAS_INTERNET:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        statusSectionLower.dismissStatus();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * True from when the full-screen slide screen is opened until its result returns;
     * onFieldUpdate checks it to decide whether updateTab must wait.
     */
    private AtomicReference<Boolean> fullScreen = new AtomicReference<>(false);

    private ABSPPTActionbar.PPTViewActionListener pptViewActionListener = new ABSPPTActionbar.PPTViewActionListener() {

        @Override
        public void onClick() {
            // Tapping the floating slide view takes the whiteboard out of manual mode.
            whiteBoardView.leaveManualMode();
        }
    };

    /**
     * Called by the live audio panel, which was given this activity as its ActionLoadingListener.
     */
    @Override
    public void onLoadingStart(String text) {
        showLoading(text);
    }

    @Override
    public void onLoadingEnd() {
        dismissLoading();
    }

    @Override
    public void onFieldUpdate(Group updatedTalk, List<UpdateField> fields) {
        // The monitor's updated Group replaces talk before the changed fields are checked, so the
        // checks below see the new state.
        setTalk(updatedTalk);
        /*
         * Process updated field
         */
        readLock.lock();
        // When the talk ends, the tabs switch at once, unless the full-screen slide screen is
        // open. For example, receiving ONAIR_TO_ENDED with fullScreen true only sets
        // shouldUpdateTab, and updateTab runs later from onActivityResult.
        if (fields.contains(UpdateField.ONAIR_TO_ENDED)) {
            if (!fullScreen.get()) {
                shouldUpdateTab.getAndSet(false);
                updateTab();
            } else {
                shouldUpdateTab.getAndSet(true);
            }
        } else if (fields.contains(UpdateField.WAITING_TO_ONAIR)) {
            // A talk that goes from waiting to on air starts playback and refreshes the
            // whiteboard's list.
            EventBus.getDefault().post(new AudioActionEvent(AudioAction.ACTION_PLAY, talk));
            whiteBoardView.refreshListView();
        }

        // After a follow change, the info page's follow state is refreshed, and its follow button
        // is shown only to users who are not members.
        if (fields.contains(UpdateField.IS_FOLLOWING)) {
            chatFragmentAdapter.getFragmentChatInfo().updateFollowButton(talk.isMemberOfGroup());
            Button followBtn = chatFragmentAdapter.getFragmentChatInfo().getFollowThread();
            if (followBtn != null) {
                if (!talk.isMemberOfGroup()) {
                    followBtn.setVisibility(View.VISIBLE);
                } else {
                    followBtn.setVisibility(View.GONE);
                }
            }
        }

        readLock.unlock();

        // Checked independently of the branches above, so an update can both end the talk and
        // deliver audio clips.
        if (fields.contains(UpdateField.AUDIO_CLIPS)) {
            chatFragmentAdapter.onAudioSlideFetched();
        }
    }
}
