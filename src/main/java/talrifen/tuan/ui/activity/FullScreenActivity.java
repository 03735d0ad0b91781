/*
 * Full-screen slide viewer for a talk that follows the remote whiteboard until the user takes
 * over. onCreate restores the talk, mode, slide and loading flag from the intent, registers on the
 * EventBus, and loads the slide list into the gallery at the given slide. Whiteboard and
 * recorded-slide events move the gallery unless manual mode is on or a finger is down. A user
 * selection during a live talk, or during ended-talk playback, switches to manual mode and shows
 * the floating slide view. Back or a slide tap returns mode, slide and loading flag to the caller.
 */
package talrifen.tuan.ui.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import talrifen.tuan.DBManager;
import talrifen.tuan.R;
import talrifen.tuan.TalkUpdateMonitor;
import talrifen.tuan.event.RecordedSlidesEvent;
import talrifen.tuan.event.WhiteBoardEvent;
import talrifen.tuan.event.audio.AudioStatusEvent;
import talrifen.tuan.model.Group;
import talrifen.tuan.service.ppt.ABSPPTActionbar;
import talrifen.tuan.service.ppt.FloatingPPTView;
import talrifen.tuan.ui.adapter.WhiteBoardAdapter;
import talrifen.tuan.ui.view.ExtendedGallery;
import talrifen.tuan.util.TalkUtil;

public class FullScreenActivity extends BaseActivity implements TalkUpdateMonitor.TalkUpdateListener {

    @Bind(R.id.slides) ExtendedGallery slides;
    private Group talk;
    private WhiteBoardAdapter adapter;
    private FloatingPPTView pptView;

    /**
     * Thread id the gallery was last moved to or had selected; seekSlide compares against it to
     * skip work for the same id.
     */
    private String currentThread;
    /**
     * Cleared by onItemSelected once consumed, and by any touch on the gallery.
     */
    private boolean isAutoSlide;
    /**
     * Set when the user chooses a slide during a live talk or playback. While set, remote events
     * stop moving the gallery until the floating view's action clears it.
     */
    private boolean isManualMode;
    private boolean isTouching;
    /**
     * Latest thread id from remote events, or the one passed in the intent; the floating view
     * opens on it when manual mode starts.
     */
    private String remoteWhiteBoardThreadId;

    private AnimationDrawable voiceLoadingDrawable;
    @Bind(R.id.live_voice_loading_layout1) ViewGroup voiceLoadingLayout;
    @Bind(R.id.live_voice_loading_img1) ImageView voiceLoadingImg;
    private boolean isVoiceLoading;
    /**
     * Last audio status for this talk. It is null until the first event, and onItemSelected then
     * treats it as neither playing nor loading.
     */
    private AudioStatusEvent.AudioStatus status;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        pptView.detach();
    }

    @Subscribe
    public void onAudioStatus(AudioStatusEvent event){
        if(TalkUtil.isSameTalk(talk,event.getTalk())){
            status = event.getStatus();
            bindLoadingUI(event);
        }
    }

    private void bindLoadingUI(AudioStatusEvent event){
        // Shows only while the talk is on air, the audio is loading and the gallery follows
        // remotely. Every other case, including a null event, hides it.
        if(talk.getStatus().isOnAir() && event!=null && event.getStatus()== AudioStatusEvent.AudioStatus.LOADING && !isManualMode){
            showVoiceLoading();
        }else{
            dismissVoiceLoading();
        }
    }

    public void showVoiceLoading(){
        isVoiceLoading = true;
        // The visibility check keeps a repeated call from restarting an animation that is already
        // running.
        if(voiceLoadingLayout.getVisibility()!=View.VISIBLE){
            voiceLoadingLayout.setVisibility(View.VISIBLE);
            voiceLoadingDrawable.start();
        }
    }

    public void dismissVoiceLoading(){
        isVoiceLoading = false;
        voiceLoadingLayout.setVisibility(View.GONE);
        voiceLoadingDrawable.stop();
    }

    @Subscribe
    public void onEvent(WhiteBoardEvent e) {
        if (TalkUtil.isSameTalk(talk.getId(), e.getTalkId())) {
            // Skips only when the announced id equals both the last remote id and the current
            // slide; otherwise it records the id and may seek.
            if (!TextUtils.equals(remoteWhiteBoardThreadId, e.getCurrentThreadId()) || !TextUtils.equals(this.currentThread, e.getCurrentThreadId())) {
                remoteWhiteBoardThreadId = e.getCurrentThreadId();
                if (!isManualMode && !isTouching) {
                    seekSlide(e.getCurrentThreadId());
                }
            }
        }

    }

    private void seekSlide(final String currentThreadId) {
        // Assigning currentThread before the asynchronous load makes a repeated call with the same
        // id do nothing, even while the load is pending.
        if (!TextUtils.equals(currentThreadId, currentThread)) {
            currentThread = currentThreadId;
            talk.generateThreadList(new DBManager.DBLoadListener<List<talrifen.tuan.model.Thread>>() {

                @Override
                public void onLoadComplete(List<talrifen.tuan.model.Thread> result) {
                    adapter.setItems(result);
                    // The selection is moved only if the gallery already has a position inside the
                    // list. An empty adapter or a negative position leaves it unchanged.
                    boolean isSelectedPositionValid = adapter.getCount() > 0 && slides.getSelectedItemPosition() >= 0
                            && slides.getSelectedItemPosition() < adapter.getCount();
                    if (isSelectedPositionValid) {
                        String currentSelectedId = ((talrifen.tuan.model.Thread) adapter.getItem(slides.getSelectedItemPosition())).getThreadId();
                        if (!TextUtils.equals(currentThread, currentSelectedId)) {
                            for (int i = 0; i < result.size(); i++) {
                                talrifen.tuan.model.Thread thread = result.get(i);
                                // TextUtils.isEmpty treats null and "" alike, so an empty target
                                // id matches a thread whose id is null or empty.
                                if (TextUtils.equals(thread.getThreadId(), currentThread)
                                        || (TextUtils.isEmpty(currentThread) && TextUtils
                                        .isEmpty(thread.getThreadId()))) {
                                    // Set before setSelection so onItemSelected sees an automatic
                                    // move and does not enter manual mode.
                                    isAutoSlide = true;
                                    slides.setSelection(i);
                                    break;
                                }
                            }
                        }
                    }

                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Subscribe
    public void onEvent(RecordedSlidesEvent e) {
        if (TalkUtil.isSameTalk(talk.getId(), e.getTalkId())) {
            // Unlike the whiteboard event, this always records the id; seekSlide still skips an id
            // equal to the current slide.
            remoteWhiteBoardThreadId = e.getCurrentThreadId();
            if (!isManualMode && !isTouching) {
                seekSlide(e.getCurrentThreadId());
            }
        }
    }

    @Override
    public void onFieldUpdate(Group updatedTalk, List<TalkUpdateMonitor.UpdateField> updateFields) {
        // When the talk ends, onBackPressed returns the current state to the caller.
        if (updateFields.contains(TalkUpdateMonitor.UpdateField.ONAIR_TO_ENDED)) {
            onBackPressed();
        } else if (updateFields.contains(TalkUpdateMonitor.UpdateField.WAITING_TO_ONAIR)) {
        }

        talk = updatedTalk;
        if (updateFields.contains(TalkUpdateMonitor.UpdateField.AUDIO_SLIDES)) {
            // seekSlide loads only for another id, so the changed slide list is loaded here.
            talk.generateThreadList(new DBManager.DBLoadListener<List<talrifen.tuan.model.Thread>>() {

                @Override
                public void onLoadComplete(List<talrifen.tuan.model.Thread> result) {
                    adapter.setItems(result);
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // These extras mirror the intent extras read in onCreate, so the caller can resume with
        // the same mode, slide and loading state.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("isManualMode",isManualMode);
        returnIntent.putExtra("currentWhiteBoard",((talrifen.tuan.model.Thread)slides.getSelectedItem()).getThreadId());
        returnIntent.putExtra("isVoiceLoading",isVoiceLoading);
        setResult(RESULT_OK,returnIntent);
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen);
        ButterKnife.bind(this);
        this.talk = (Group) getIntent().getSerializableExtra("talk");
        // The serialized talk supplies only its id; the copy stored in DBManager replaces it.
        this.talk = getTuanApplication().getDBManager().getTalkById(talk.getId());
        this.isManualMode = getIntent().getBooleanExtra("isManualMode",false);
        this.remoteWhiteBoardThreadId = getIntent().getStringExtra("currentWhiteBoard");
        this.isVoiceLoading = getIntent().getBooleanExtra("isVoiceLoading",false);
        // The drawable must be set before showVoiceLoading, which starts it.
        voiceLoadingDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.voice_loading_animation);
        voiceLoadingImg.setImageDrawable(voiceLoadingDrawable);
        voiceLoadingLayout.setVisibility(View.GONE);
        if(isVoiceLoading){
            showVoiceLoading();
        }
        // Registered only after talk and the loading views are ready, since the handlers read
        // both.
        EventBus.getDefault().register(this);
        setupView();
    }

    private void setupView() {
        adapter = new WhiteBoardAdapter(this);
        talk.generateThreadList(new DBManager.DBLoadListener<List<talrifen.tuan.model.Thread>>() {

            @Override
            public void onLoadComplete(List<talrifen.tuan.model.Thread> threadList) {

                int width = getWindowManager().getDefaultDisplay().getWidth();
                int height = getWindowManager().getDefaultDisplay().getHeight();
                adapter.setAdapterSize(width, height);
                adapter.setItems(threadList);
                slides.setAdapter(adapter);
                for(int i = 0; i < threadList.size(); i++) {
                    talrifen.tuan.model.Thread thread = threadList.get(i);
                    // Uses the same empty-id matching as seekSlide; with no match, the gallery
                    // keeps its default position.
                    if (TextUtils.equals(thread.getThreadId(), remoteWhiteBoardThreadId)
                            || (TextUtils.isEmpty(remoteWhiteBoardThreadId) && TextUtils
                            .isEmpty(thread.getThreadId()))) {
                        slides.setSelection(i);
                        break;
                    }
                }
            }
        });
        initFloatingPPTView();

        slides.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                onBackPressed();
            }

        });

        slides.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // The first selection comes from the initial positioning, not from the user
            public boolean isFirstTime = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                if (isFirstTime) {
                    isFirstTime = false;
                    return;
                }

                // Counts as a user choice only if the move was not automatic and the talk is on
                // air, or the talk has ended while its audio is playing or loading. Because &&
                // binds tighter than ||, the status check pairs only with isEnded.
                if (!isAutoSlide && (talk.getStatus().isOnAir() || (status==AudioStatusEvent.AudioStatus.PLAYING||status==AudioStatusEvent.AudioStatus.LOADING) && talk.getStatus().isEnded())) {
                    isManualMode = true;
                    if (!pptView.isShowing()) {
                        // Opens on the remote thread id, not on the slide just chosen.
                        pptView.show(remoteWhiteBoardThreadId);
                    }
                } else {
                    // An automatic move consumes the flag here, so the next selection is judged
                    // afresh.
                    isAutoSlide = false;
                }

                // Recorded for both kinds of selection, so later seeks compare against what is on
                // screen.
                currentThread = ((talrifen.tuan.model.Thread) adapter.getItem(position)).getThreadId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        slides.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        // A touch blocks remote seeks and marks the next selection as the user's.
                        isTouching = true;
                        isAutoSlide = false;
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        isTouching = false;
                        break;
                }
                return false;
            }

        });
    }

    private void initFloatingPPTView() {
        pptView = new FloatingPPTView(this, talk, new ABSPPTActionbar.PPTViewActionListener() {

            @Override
            public void onClick() {
                // The floating view's action hands control back to remote following; the gallery
                // moves again on the next event.
                isManualMode = false;
            }
        }, true);
        pptView.attach(this);
        if (isManualMode) {
            pptView.show(currentThread);
        } else {
            pptView.hide();
        }
    }

}
