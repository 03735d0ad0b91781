/*
 * A 4:3 whiteboard view that shows a talk's slides in a gallery, with a title, a share/more
 * button, left and right arrows and an auto-hiding control panel. attach loads the thread list
 * from the database, and from the server when two or fewer entries come back. It also registers
 * for talk updates and EventBus events, which detach removes; attach must run before any event or
 * button needs talk. Remote slide changes arrive as WhiteBoardEvent or RecordedSlidesEvent and
 * pass through seekSlide into currentThreadId and refreshListView, which moves the gallery
 * selection. User swipes and arrow taps instead set currentThreadId in onItemSelected and report
 * to the OptionListener, while isAutoSlide, isManualMode and isTouching decide which selections
 * count as manual and when remote seeks are held back.
 */
package talrifen.tuan.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import talrifen.tuan.DBManager;
import talrifen.tuan.R;
import talrifen.tuan.TalkUpdateMonitor;
import talrifen.tuan.event.RecordedSlidesEvent;
import talrifen.tuan.event.WhiteBoardEvent;
import talrifen.tuan.event.audio.AudioStatusEvent;
import talrifen.tuan.http.RetrofitServiceManager;
import talrifen.tuan.http.model.Slide;
import talrifen.tuan.http.request.TalkClipApi;
import talrifen.tuan.model.Group;
import talrifen.tuan.model.Thread;
import talrifen.tuan.ui.activity.FullScreenActivity;
import talrifen.tuan.ui.adapter.WhiteBoardAdapter;
import talrifen.tuan.ui.dialog.TalkShareDialog;
import talrifen.tuan.util.TalkUtil;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WhiteBoardView extends RelativeLayout implements IWhiteboard, TalkUpdateMonitor.TalkUpdateListener {

    /**
     * Request code passed to startActivityForResult when the full-screen slide screen opens; the
     * hosting activity receives it back in onActivityResult.
     */
    public static final int FULLSCREEN_REQUEST = 1;
    @Bind(R.id.thread_name)
    TextView threadName;
    @Bind(R.id.talk_share)
    ImageButton shareButton;
    @Bind(R.id.control_panel)
    View controlPanel;
    @Bind(R.id.slide_left_arrow)
    View slideLeftArrow;
    @Bind(R.id.slide_right_arrow)
    View slideRightArrow;
    @Bind(R.id.slides)
    ExtendedGallery slides;
    @Bind(R.id.live_voice_loading_layout)
    ViewGroup voiceLoadingLayout;
    @Bind(R.id.live_voice_loading_img)
    ImageView voiceLoadingImg;
    private OptionListener optionListener;
    private WhiteBoardAdapter adapter;
    private AnimationDrawable voiceLoadingDrawable;
    private Group talk;
    /**
     * Set by enterManualMode, or by a user selection during a live or replaying talk; while true,
     * non-host remote events do not move the slide and the voice-loading spinner stays hidden.
     */
    private boolean isManualMode = false;
    /**
     * Delivers the delayed HIDE_PANEL message; it refers to this view only weakly.
     */
    private Handler mHandler = new WhiteBoardHandler(this);
    private boolean attached = false;
    /**
     * True while the next gallery selection comes from code, as in refreshListView, so
     * onItemSelected does not take it as manual sliding; any touch clears it.
     */
    private boolean isAutoSlide = false;
    /**
     * True from ACTION_DOWN or ACTION_MOVE until ACTION_UP or ACTION_CANCEL on the gallery; remote
     * seeks are skipped while it holds.
     */
    private boolean isTouching = false;
    private GestureDetector gestureDetector;
    /**
     * Last thread id reported by a remote event, replayed by leaveManualMode.
     */
    private String remoteWhiteBoardThreadId;
    /**
     * Null until the database load started in attach completes; getThreadFromNetWork clears and
     * refills this same list object.
     */
    private List<Thread> threads;

    // TODO: 暂时运行refreshListView()时假定选中的item为currentThreadId所指示的item
    private String currentThreadId = null;
    /**
     * Milliseconds the control panel stays visible after the latest show before HIDE_PANEL hides
     * it.
     */
    private static final int HIDE_PERIOD = 6000;
    private static final int HIDE_PANEL = 1201;
    /**
     * Lets only the first isFromFBWhiteboard event seen by a host seek without the usual checks.
     */
    private boolean isFirstTime = true;

    /**
     * Latest audio status for this talk, read in onItemSelected to tell whether an ended talk is
     * being played back.
     */
    private AudioStatusEvent.AudioStatus status;

    public WhiteBoardView(Context context) {
        this(context, null);
    }

    /**
     * Wires the widgets, then schedules the first auto-hide, so the panel disappears HIDE_PERIOD
     * ms after creation even without a tap.
     */
    public WhiteBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWidgets(context);
        mHandler.sendEmptyMessageDelayed(HIDE_PANEL, HIDE_PERIOD);
    }

    /**
     * Inflates the layout into this view, binds the fields and installs every listener; threads is
     * still null here, so the adapter receives null until attach loads data.
     */
    private void initWidgets(Context context) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.whiteboard_view, this, true);
        ButterKnife.bind(this);
        // The animation is started and stopped by showVoiceLoading and dismissVoiceLoading; the
        // spinner layout begins hidden.
        voiceLoadingDrawable = (AnimationDrawable) getContext().getResources().getDrawable(R.drawable.voice_loading_animation);
        voiceLoadingImg.setImageDrawable(voiceLoadingDrawable);
        voiceLoadingLayout.setVisibility(View.GONE);

        isAutoSlide = true;

        adapter = new WhiteBoardAdapter(getContext());
        // Outside the layout editor the slide size follows the screen width at 4:3, e.g. a
        // 1080-pixel-wide display gives 1080 x 810; the cast requires the context to be an
        // Activity.
        if (!isInEditMode()) {
            int parentWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
            int parentHeight = parentWidth * 3 / 4;
            adapter.setAdapterSize(parentWidth, parentHeight);
        }
        adapter.setItems(threads);
        slides.setAdapter(adapter);
        slides.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Ignores the first selection callback this listener receives; every later one updates
            // currentThreadId.
            public boolean isFirstTime = true;
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (isFirstTime) {
                    isFirstTime = false;
                } else {
                    currentThreadId = adapter.getItem(position).getThreadId();

                    // A selection counts as manual only when code did not make it and the talk is
                    // on air, or has ended while audio is playing or loading; otherwise the flag
                    // is simply cleared, so a code-made selection uses up isAutoSlide.
                    if (!isAutoSlide && (talk.getStatus().isOnAir() || ((status == AudioStatusEvent.AudioStatus.PLAYING
                            || status == AudioStatusEvent.AudioStatus.LOADING) && talk.getStatus().isEnded()))) {
                        isManualMode = true;
                        if (optionListener != null) {
                            optionListener.onManualSliding();
                        }
                    } else {
                        isAutoSlide = false;
                    }

                    // Null after detach, when no screen takes the change.
                    if (optionListener != null) {
                        optionListener.onUpdateWhiteboard(adapter.getItem(position));
                    }
                    refreshSideButton();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Single taps toggle the control panel; the other gestures do nothing.
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (controlPanel.getVisibility() == View.VISIBLE) {
                    hideControlPanel();
                } else {
                    showControlPanel();
                }
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
        slides.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every event goes to the detector first; a touch clears isAutoSlide so the
                // selection it causes is judged as the user's.
                gestureDetector.onTouchEvent(event);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        isTouching = true;
                        isAutoSlide = false;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        isTouching = false;
                        break;
                }

                // Returning false leaves the event to the gallery, so swipes still change slides.
                return false;
            }
        });
        findViewById(R.id.back_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (optionListener != null) {
                    optionListener.onBackButtonClicked();
                }
            }
        });
        // The gradient is dark at the top and bottom edges of the panel and clear between 25% and
        // 75% of its height; it is sized from the panel's own height.
        ShapeDrawable.ShaderFactory shaderFactory = new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                return new LinearGradient(0, 0, 0, controlPanel.getHeight(),
                        new int[]{Color.BLACK, Color.TRANSPARENT, Color.TRANSPARENT, Color.BLACK},
                        new float[]{0, 0.25f, 0.75f, 1}, Shader.TileMode.REPEAT);
            }
        };
        PaintDrawable paintDrawable = new PaintDrawable();
        paintDrawable.setShape(new RectShape());
        paintDrawable.setShaderFactory(shaderFactory);
        // An alpha of 210 out of 255 leaves the panel background slightly see-through.
        paintDrawable.setAlpha(210);
        controlPanel.setBackground(paintDrawable);

        // The host gets the more-options callback and everyone else a share dialog; before attach
        // sets talk, the tap does nothing.
        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (talk != null) {
                    if (talk.amIHost()) {
                        if (optionListener != null) {
                            optionListener.onMoreButtonClicked();
                        }
                    } else {
                        new TalkShareDialog(getContext(), talk).show();
                    }
                }
            }
        });
        slideLeftArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bounds check keeps the selection within 0..count-1, so at position 0 the
                // left arrow does nothing.
                int position = slides.getSelectedItemPosition();
                if ((position - 1) >= 0 && (position - 1) < adapter.getCount()) {
                    slides.setSelection(position - 1);
                }
            }
        });
        slideRightArrow = findViewById(R.id.slide_right_arrow);
        slideRightArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = slides.getSelectedItemPosition();
                // At the last slide position + 1 equals the count and the tap is ignored.
                if ((position + 1) >= 0 && (position + 1) < adapter.getCount()) {
                    slides.setSelection(position + 1);
                }
            }
        });
    }

    /**
     * Both arrows stay visible at every position; their click handlers' bounds checks stop them at
     * the ends.
     */
    private void refreshSideButton() {
        int count = adapter.getCount();
        int current = slides.getSelectedItemPosition();
        slideLeftArrow.setVisibility(View.VISIBLE);
        slideRightArrow.setVisibility(View.VISIBLE);
    }

    /**
     * Runs through the view's message queue; removing HIDE_PANEL drops any pending auto-hide along
     * with the panel.
     */
    private void hideControlPanel() {
        post(new Runnable() {
            @Override
            public void run() {
                mHandler.removeMessages(HIDE_PANEL);
                controlPanel.setVisibility(INVISIBLE);
            }
        });
    }

    /**
     * Each show restarts the timer, so the panel hides HIDE_PERIOD after the latest tap rather
     * than the first.
     */
    private void showControlPanel() {
        post(new Runnable() {
            @Override
            public void run() {
                controlPanel.setVisibility(VISIBLE);
            }
        });
        mHandler.removeMessages(HIDE_PANEL);
        mHandler.sendEmptyMessageDelayed(HIDE_PANEL, HIDE_PERIOD);
    }

    /**
     * A movement of at most 5 on both axes counts as a click, e.g. 4 by 3 does, 6 by 0 does not.
     */
    private boolean isAClick(float startX, float endX, float startY, float endY) {
        float differenceX = Math.abs(startX - endX);
        float differenceY = Math.abs(startY - endY);
        if (differenceX > 5 || differenceY > 5) {
            return false;
        }
        return true;
    }

    /**
     * Passes the talk, the selected slide's thread id, the manual-mode flag and whether the
     * spinner shows, so the full-screen screen starts in the same state; it expects a selected
     * Thread and does nothing when no Activity is found.
     */
    public void openSlideFullScreenActivity() {
        final Activity activity = getActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, FullScreenActivity.class);
            intent.putExtra("talk", talk);
            intent.putExtra("currentWhiteBoard", ((Thread) slides.getSelectedItem()).getThreadId());
            intent.putExtra("isManualMode", isManualMode());
            intent.putExtra("isVoiceLoading", voiceLoadingLayout.getVisibility() == View.VISIBLE);
            activity.startActivityForResult(intent, FULLSCREEN_REQUEST);
            activity.overridePendingTransition(R.anim.rotate_out, R.anim.rotate_in);
        }
    }

    /**
     * Unwraps ContextWrapper layers until an Activity appears, returning null when the chain ends
     * without one.
     */
    private Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Caps the height at three quarters of the measured width, e.g. 800 wide allows at most 600,
     * and writes the same 4:3 ratio into the layout params from their width.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(width * 3 / 4, MeasureSpec.AT_MOST);
        getLayoutParams().height = getLayoutParams().width * 3 / 4;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Takes effect only when not already attached; it stores the talk, starts the thread-list
     * load, registers for talk updates and EventBus, and fills the title and button.
     */
    @Override
    public void attach(Group talk, OptionListener optionListener) {
        if (!attached) {
            this.talk = talk;
            talk.generateThreadList(new DBManager.DBLoadListener<List<Thread>>() {
                @Override
                public void onLoadComplete(List<Thread> result) {
                    threads = result;
                    refreshListView();
                    // With two or fewer local entries the server list is fetched and replaces
                    // them.
                    if (threads.size() <= 2) {
                        getThreadFromNetWork();
                    }
                }
            });
            TalkUpdateMonitor.getInstance().registerTalkUpdateListener(talk.getId(), this);
            this.optionListener = optionListener;
            this.attached = true;
            updateWidgets();
            // A null event dismisses the spinner for non-hosts, so attach starts with it hidden.
            bindLoadingUI(null);
            EventBus.getDefault().register(this);
        }
    }

    public void getThreadFromNetWork() {
        // Asks for the talk with slides and speaker included; the request runs on a new thread and
        // the result is handled on the main thread, where the list and adapter may be touched.
        // Errors are only logged.
        TalkClipApi talkClipApi = RetrofitServiceManager.getInstance().create(TalkClipApi.class);
        talkClipApi.getTalkClipApi(talk.getId(), "slides,speaker")
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onCompleted() {
                        Log.d("MainActivity", "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("MainActivity", "onError");
                    }

                    @Override
                    public void onNext(JsonObject groupModel) {
                        JsonArray slidesJson = groupModel.get("data").getAsJsonObject()
                                .get("relationships").getAsJsonObject()
                                .get("slides").getAsJsonArray();
                        if (slidesJson != null && slidesJson.isJsonArray()) {
                            Gson gson = new Gson();
                            List<Slide> slidesTemp = gson.fromJson(slidesJson, new TypeToken<List<Slide>>() {
                            }.getType());
                            // Orders slides by attributes.order ascending, e.g. orders 3, 1, 2
                            // become 1, 2, 3.
                            Collections.sort(slidesTemp, new Comparator<Slide>() {
                                @Override
                                public int compare(Slide lhs, Slide rhs) {
                                    return lhs.attributes.order - rhs.attributes.order;
                                }
                            });

                            // The list is rebuilt in place: a cover entry with a null thread id
                            // and order -1 comes first, then the slides. An empty currentThreadId
                            // matches that cover entry.
                            threads.clear();
                            Thread initThread = new Thread();
                            initThread.setTopic(talk.getName());
                            initThread.setAuthorId(talk.getHostId());
                            initThread.setThreadId(null);
                            initThread.setOrder(-1);

                            threads.add(0, initThread);

                            // Each slide becomes a Thread carrying its ThreadId, its attachment
                            // URLs as images and its order.
                            for (Slide slide : slidesTemp) {
                                Thread thread = new Thread();
                                thread.setGroupId(slide.id);
                                thread.setThreadId(slide.attributes.ThreadId);
                                thread.setImageUrls(slide.attributes.getAttachmentUrls);
                                thread.setOrder(slide.attributes.order);
                                threads.add(thread);
                            }
                            refreshListView();
                        }
                    }
                });
    }

    /**
     * Rebinds the items. If currentThreadId differs from the selection, it selects the first entry
     * with that id; an empty id matches an entry with an empty id. If nothing matches, the
     * selection stays.
     */
    public void refreshListView() {
        // Rebinding first lets the check below use the new item count.
        adapter.setItems(threads);

        // Runs only when the new items hold the selection. Before the gallery's first layout
        // nothing is selected yet (-1), and the selection set here is the one it lays out.
        boolean selectedPositionExists = adapter.getCount() > 0
                && slides.getSelectedItemPosition() < adapter.getCount();
        if (selectedPositionExists) {
            String currentSelectedId = slides.getSelectedItemPosition() < 0 ? null
                    : adapter.getItem(slides.getSelectedItemPosition()).getThreadId();
            // E.g. with items [cover, a, b], selection 0 and currentThreadId "b", the cover's null
            // id differs, the loop selects position 2, and isAutoSlide marks the resulting
            // callback as code-made.
            if (!TextUtils.equals(currentThreadId, currentSelectedId)) {
                for (int i = 0; i < threads.size(); i++) {
                    Thread thread = threads.get(i);
                    if (TextUtils.equals(thread.getThreadId(), currentThreadId) || (TextUtils.isEmpty(currentThreadId) && TextUtils.isEmpty(thread.getThreadId()))) {
                        isAutoSlide = true;
                        slides.setSelection(i);
                        break;
                    }
                }
            }
        }
        // Redraws the gallery with the new items whether or not the selection moved.
        adapter.notifyDataSetChanged();

        refreshSideButton();
    }

    /**
     * Shows the talk name and the button, with the more icon for the host and the share icon for
     * others; before attach, or after detach, it changes nothing.
     */
    public void updateWidgets() {
        if (talk != null && attached) {
            threadName.setText(talk.getName());
            shareButton.setVisibility(View.VISIBLE);
            if (talk.amIHost()) {
                shareButton.setImageResource(R.drawable.more);
            } else {
                shareButton.setImageResource(R.drawable.talk_share);
            }
        }
    }

    /**
     * Hosts never get a spinner change here; for others it shows only while the talk is on air,
     * audio is loading and the user is not sliding manually, and every other case hides it.
     */
    private void bindLoadingUI(AudioStatusEvent event) {
        if (!talk.amIHost()) {
            if (talk.getStatus().isOnAir() && event != null && event.getStatus() == AudioStatusEvent.AudioStatus.LOADING && !isManualMode) {
                showVoiceLoading();
            } else {
                dismissVoiceLoading();
            }
        }
    }

    /**
     * The visibility check keeps repeated LOADING events from restarting the animation.
     */
    public void showVoiceLoading() {
        if (voiceLoadingLayout.getVisibility() != View.VISIBLE) {
            voiceLoadingLayout.setVisibility(View.VISIBLE);
            voiceLoadingDrawable.start();
        }
    }

    public void dismissVoiceLoading() {
        voiceLoadingLayout.setVisibility(View.GONE);
        voiceLoadingDrawable.stop();
    }

    /**
     * Removes the listener and the registrations made in attach; talk and threads are kept.
     */
    @Override
    public void detach() {
        if (attached) {
            optionListener = null;
            EventBus.getDefault().unregister(this);
            TalkUpdateMonitor.getInstance().unregisterTalkUpdateListener(talk.getId(), this);
            attached = false;
        }
    }

    @Override
    public void enterManualMode() {
        isManualMode = true;
    }

    /**
     * The condition reduces to: talk ended or viewer not the host, and no finger on the gallery;
     * then the view catches up to the last remote slide, while a host of a running talk stays put.
     */
    @Override
    public void leaveManualMode() {
        isManualMode = false;
        if ((talk.getStatus().isEnded() || (!(talk.getStatus().isEnded()) && !talk.amIHost())) && !isManualMode && !isTouching) {
            seekSlide(remoteWhiteBoardThreadId);
        }
    }

    @Override
    public boolean isManualMode() {
        return isManualMode;
    }

    /**
     * A refresh runs only when the id changes; synchronized serializes callers on this view's
     * monitor.
     */
    public synchronized void seekSlide(String threadId) {
        if (!TextUtils.equals(currentThreadId, threadId)) {
            currentThreadId = threadId;
            refreshListView();
        }
    }

    /**
     * For a host, the first isFromFBWhiteboard event seeks at once. Later events are dropped when
     * the remote id and currentThreadId already both equal the event's id; otherwise the remote id
     * is recorded, and the slide moves for a non-host who is neither sliding manually nor
     * touching, or for any host action.
     */
    @Subscribe
    public void onEvent(WhiteBoardEvent event) {
        if (TalkUtil.isSameTalk(talk.getId(), event.getTalkId())) {
            if (talk.amIHost() && isFirstTime && event.isFromFBWhiteboard()) {
                isFirstTime = false;
                remoteWhiteBoardThreadId = event.getCurrentThreadId();
                seekSlide(event.getCurrentThreadId());
            } else if (!(TextUtils.equals(remoteWhiteBoardThreadId, event.getCurrentThreadId())
                    && TextUtils.equals(currentThreadId, event.getCurrentThreadId()))) {
                remoteWhiteBoardThreadId = event.getCurrentThreadId();
                if ((!talk.amIHost() && (!isManualMode && !isTouching)) || event.isHostAction()) {
                    seekSlide(event.getCurrentThreadId());
                }
            }
        }
    }

    /**
     * Recorded playback always updates the remote id but moves the slide only when the user is
     * neither sliding manually nor touching; leaveManualMode replays it later.
     */
    @Subscribe
    public void onEvent(RecordedSlidesEvent event) {
        if (TalkUtil.isSameTalk(talk.getId(), event.getTalkId())) {
            remoteWhiteBoardThreadId = event.getCurrentThreadId();
            if (!isManualMode && !isTouching) {
                seekSlide(event.getCurrentThreadId());
            }
        }
    }

    /**
     * Keeps the latest status for onItemSelected and updates the spinner.
     */
    @Subscribe
    public void onEvent(AudioStatusEvent event) {
        if (TalkUtil.isSameTalk(talk, event.getTalk())) {
            status = event.getStatus();
            bindLoadingUI(event);
        }
    }

    /**
     * Always adopts the updated talk; on an AUDIO_SLIDES change it reloads from the database but
     * replaces the list only while it holds two or fewer entries, so a longer list, such as one
     * filled from the server, is kept.
     */
    @Override
    public void onFieldUpdate(Group updatedTalk, List<TalkUpdateMonitor.UpdateField> updateFields) {
        this.talk = updatedTalk;
        if (updateFields.contains(TalkUpdateMonitor.UpdateField.AUDIO_SLIDES)) {
            updatedTalk.generateThreadList(new DBManager.DBLoadListener<List<Thread>>() {
                @Override
                public void onLoadComplete(List<Thread> result) {
                    if (threads.size() <= 2) {
                        threads = result;
                        refreshListView();
                    }
                }
            });
        }
    }

    /**
     * @return <code>threadId</code> of the thread last reported
     * by the remote whiteboard.
     */
    public String getRemoteWhiteBoardThreadId() {
        return remoteWhiteBoardThreadId;
    }

    /**
     * Hides the panel on HIDE_PANEL through a weak reference, so a pending message does not keep a
     * discarded view alive; when the view is gone the message is dropped.
     */
    static class WhiteBoardHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            WhiteBoardView whiteBoardView = whiteBoardViewWeakReference.get();
            if (msg.what == HIDE_PANEL && whiteBoardView != null) {
                whiteBoardView.controlPanel.setVisibility(INVISIBLE);
            }
        }

        private final WeakReference<WhiteBoardView> whiteBoardViewWeakReference;

        WhiteBoardHandler(WhiteBoardView whiteBoardView) {
            this.whiteBoardViewWeakReference = new WeakReference<>(whiteBoardView);
        }
    }

    /**
     * Callbacks to the hosting screen: the back button, the host's more button, each selection
     * after the first with its Thread, and selections judged manual.
     */
    public interface OptionListener {

        void onBackButtonClicked();

        void onMoreButtonClicked();

        void onUpdateWhiteboard(Thread thread);

        void onManualSliding();

    }

}
