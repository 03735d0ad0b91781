/*
 * A floating, movable card that shows a talk's slides in a ViewPager, one page per thread loaded
 * from the database. The shown page follows the thread id carried by WhiteBoardEvent or
 * RecordedSlidesEvent, and each change rebuilds the adapter and jumps to the matching page.
 * AudioStatusEvent toggles a loading animation while an on-air talk's audio is loading. attach
 * starts the thread load and subscribes to talk updates, and a slides update reloads the threads
 * and redraws the pager.
 */
package talrifen.tuan.service.ppt;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import talrifen.tuan.DBManager;
import talrifen.tuan.R;
import talrifen.tuan.TalkUpdateMonitor;
import talrifen.tuan.event.RecordedSlidesEvent;
import talrifen.tuan.event.WhiteBoardEvent;
import talrifen.tuan.event.audio.AudioStatusEvent;
import talrifen.tuan.model.Group;
import talrifen.tuan.model.Thread;
import talrifen.tuan.ui.adapter.PPTCardPagerAdapter;
import talrifen.tuan.ui.view.MoveAbleCardView;
import talrifen.tuan.util.TalkUtil;

public class FloatingPPTView extends ABSPPTActionbar
        implements TalkUpdateMonitor.TalkUpdateListener {

    @Bind(R.id.ppt_card_holder)
    MoveAbleCardView pptHolder;

    @Bind(R.id.ppt_card_pager)
    ViewPager contentPager;

    @Bind(R.id.live_voice_loading_layout)
    ViewGroup voiceLoadingLayout;
    @Bind(R.id.live_voice_loading_img)
    ImageView voiceLoadingImg;

    private PPTCardPagerAdapter adapter;
    /**
     * Set when a thread-list load completes; loadPPT pages over it.
     */
    private List<Thread> threads;

    /**
     * Thread id last shown. hide resets it to null so the next show or whiteboard event can set it
     * again.
     */
    private String currentThread = null;
    private boolean isLandscape = false;
    AnimationDrawable voiceLoadingDrawable;

    public FloatingPPTView(Context context, Group talk, PPTViewActionListener listener,boolean isLandscape){
        super(context, talk, listener);
        this.isLandscape = isLandscape;
    }

    @Override
    public void attach(Activity activity) {
        super.attach(activity);
        // The list arrives in a callback; adapter already exists here because super.attach ran
        // afterInjected first.
        talk.generateThreadList(new DBManager.DBLoadListener<List<Thread>>() {
            @Override
            public void onLoadComplete(List<Thread> result) {
                threads = result;
                adapter.setItems(threads);
                adapter.notifyDataSetChanged();
            }
        });
        TalkUpdateMonitor.getInstance().registerTalkUpdateListener(talk.getId(), this);
    }

    @Override
    protected int getWidgetId() {
        return R.id.ppt_card_holder;
    }

    @Override
    protected void afterInjected() {
        pptHolder.setPreventCornerOverlap(false);
        pptHolder.resetLayout();
        pptHolder.setActionListener(actionListener, isLandscape);

        adapter = new PPTCardPagerAdapter(context);
        contentPager.setAdapter(adapter);
        // Keeps one page on each side of the current slide alive.
        contentPager.setOffscreenPageLimit(1);
        voiceLoadingDrawable = (AnimationDrawable) context.getResources().getDrawable(R.drawable.voice_loading_animation);
        voiceLoadingImg.setImageDrawable(voiceLoadingDrawable);

        // The loading overlay starts hidden with its animation stopped.
        dismissVoiceLoading();
    }

    @Override
    public void detach() {
        super.detach();
        TalkUpdateMonitor.getInstance().unregisterTalkUpdateListener(talk.getId(), this);
    }

    @Override
    public void onEvent(PPTStatusEvent event) {

    }

    public void dismissVoiceLoading() {
        voiceLoadingLayout.setVisibility(View.GONE);
        voiceLoadingDrawable.stop();
    }

    @Subscribe
    public void onEvent(WhiteBoardEvent event) {
        // Skips other talks and repeats of the thread already shown, so the pager is rebuilt only
        // when the thread changes.
        if (!TalkUtil.isSameTalk(talk.getId(), event.getTalkId())||
                TextUtils.equals(currentThread, event.getCurrentThreadId()))
            return;
        if (!TextUtils.equals(currentThread, event.getCurrentThreadId())) {
            currentThread = event.getCurrentThreadId();
            loadPPT(currentThread);
        }
    }

    private void loadPPT(String currentThread) {
        // Falls back to page 0 when the id is null or not in the list; an id found at index 2
        // selects page 2.
        int current=0;
        for (int i=0;i<threads.size();i++){
            Thread t=threads.get(i);
            if (TextUtils.equals(t.getThreadId(),currentThread)){
                current=i;
                break;
            }
        }
        // Every call builds a fresh adapter over the current threads rather than reusing the
        // existing one.
        adapter = new PPTCardPagerAdapter(context);
        adapter.setItems(threads);
        contentPager.setAdapter(adapter);
        contentPager.setCurrentItem(current);
        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onEvent(RecordedSlidesEvent event) {
        if (!TalkUtil.isSameTalk(talk.getId(), event.getTalkId()))
            return;
        // Unlike whiteboard events, a recorded slide event reloads even when its id matches the
        // one shown.
        currentThread = event.getCurrentThreadId();
        loadPPT(currentThread);
    }

    @Subscribe
    public void onEvent(AudioStatusEvent event) {
        if (!TalkUtil.isSameTalk(talk, event.getTalk()))
            return;
        // The animation shows only for an on-air talk whose audio is LOADING; any other status for
        // this talk hides it.
        if (talk.getStatus().isOnAir() && event.getStatus() == AudioStatusEvent.AudioStatus.LOADING) {
            showVoiceLoading();
        } else {
            dismissVoiceLoading();
        }

    }

    public void showVoiceLoading() {
        // The visibility check keeps repeated LOADING events from restarting the animation.
        if (voiceLoadingLayout.getVisibility() != View.VISIBLE) {
            voiceLoadingLayout.setVisibility(View.VISIBLE);
            voiceLoadingDrawable.start();
        }
    }

    public void show(String currentThreadId) {
        // An existing currentThread is kept, yet the pager still jumps to the given id.
        if (currentThread == null)
            currentThread = currentThreadId;
        loadPPT(currentThreadId);
        pptHolder.show();
    }

    public void hide() {
        pptHolder.hide();
        // Clearing it lets the next whiteboard event reload even if its id equals the last one.
        currentThread = null;
    }

    public void dismiss() {
        pptHolder.dismiss();
    }

    public boolean isShowing() {
        return pptHolder.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onFieldUpdate(Group updatedTalk, List<TalkUpdateMonitor.UpdateField> fields) {
        // Only slide changes trigger a reload. The page is then found again by currentThread's id,
        // not by index.
        if (fields.contains(TalkUpdateMonitor.UpdateField.AUDIO_SLIDES)){
            updatedTalk.generateThreadList(new DBManager.DBLoadListener<List<Thread>>() {
                @Override
                public void onLoadComplete(List<Thread> result) {
                    threads=result;
                    loadPPT(currentThread);
                }
            });
        }
    }
}
