/*
 * Plays back recorded slides in step with audio: once a talk has ended, each audio PLAYING update
 * is turned into a timestamp, matched to the slide node shown at that moment, and that node's
 * thread id is broadcast as a RecordedSlidesEvent. startPPT and stopPPT bracket the session by
 * registering and unregistering with the event bus and the talk monitor. onFieldUpdate keeps the
 * talk current and rebuilds the slide list when audio slides change, and slides are otherwise
 * built lazily on first lookup.
 */
package talrifen.tuan.service.ppt;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import talrifen.tuan.TalkUpdateMonitor;
import talrifen.tuan.event.RecordedSlidesEvent;
import talrifen.tuan.event.audio.AudioStatusEvent;
import talrifen.tuan.model.Group;
import talrifen.tuan.model.TalkSlidesInfo;

public class RecordedPPTPlayer implements IPPTPlayer, TalkUpdateMonitor.TalkUpdateListener {

    private PPTStatusEvent.WhiteboardStatus status = PPTStatusEvent.WhiteboardStatus.NONE;

    private Group talk;
    private List<TalkSlidesInfo.SlideNode> slideNodeList;

    private String currentThreadId;

    @Override
    public void startPPT(Group talk) {
        this.talk = talk;
        this.status = PPTStatusEvent.WhiteboardStatus.ONGOING;

        // The guard is needed because greenrobot EventBus throws if the same subscriber registers
        // twice, so calling startPPT again is harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        TalkUpdateMonitor.getInstance().registerTalkUpdateListener(talk.getId(), this);

        broadcastStatus();
    }

    @Override
    public void pausePPT(Group talk) {

    }

    @Override
    public void resumePPT(Group talk) {

    }

    @Override
    public void stopPPT(Group talk) {
        this.status = PPTStatusEvent.WhiteboardStatus.NONE;
        currentThreadId = null;
        slideNodeList = null;

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // Broadcasting before talk is cleared sends subscribers one last event with a null thread
        // id; after talk is null, broadcastStatus posts nothing.
        broadcastStatus();

        TalkUpdateMonitor.getInstance().unregisterTalkUpdateListener(talk.getId(), this);

        this.talk = null;
    }

    @Override
    public void broadcastStatus() {
        if (talk != null) {
            EventBus.getDefault().post(new RecordedSlidesEvent(talk.getId(), currentThreadId));
        }
    }

    @Subscribe
    public void onEvent(AudioStatusEvent event) {

        // Only ended talks are synced, because only recorded audio has a position to map onto
        // slides.
        if (talk == null || !talk.getStatus().isEnded()) {
            return;
        }
        switch (event.getStatus()) {
            case PLAYING:
                float percent = event.getPercent();
                // Position is a share of total duration, e.g. duration 60000 at percent 0.5 gives
                // ts 30000.
                long ts = (int) (event.getDuration() * percent);

                currentThreadId = getThreadIdByTs(ts);

                broadcastStatus();
        }
    }

    @Override
    public void onFieldUpdate(Group updatedTalk, List<TalkUpdateMonitor.UpdateField> fields) {
        talk = updatedTalk;

        // Slides are rebuilt only when AUDIO_SLIDES changed; other field updates keep the current
        // list.
        if (fields.contains(TalkUpdateMonitor.UpdateField.AUDIO_SLIDES)) {
            slideNodeList = updatedTalk.generateSlideNode();
        }
    }

    public String getThreadIdByTs(long slideTs) {
        getSlideNodeIfNecessary();
        String threadId = null;

        if (slideNodeList != null && !slideNodeList.isEmpty()) {
            int index = getSlideIndex(slideTs);
            threadId = slideNodeList.get(index).getThreadId();

            // An empty thread id is treated the same as no thread id.
            if (threadId != null && threadId.equals("")) {
                threadId = null;
            }
        }

        return threadId;
    }

    /**
     * Returns the last node whose slideTs is not after slideTs; with nodes at 0, 20000 and 40000,
     * ts 30000 stops at i=2 and gives 1. The value -2 means no node starts later, so the last
     * index is used (ts 50000 gives 2), and -1 means the first node already starts later, so 0 is
     * used.
     */
    private int getSlideIndex(long slideTs) {
        int index = -2;

        for (int i = 0; i < slideNodeList.size(); i ++) {
            TalkSlidesInfo.SlideNode item = slideNodeList.get(i);
            if (item.slideTs > slideTs) {
                index = i - 1;
                break;
            }
        }

        if (index == -1) {
            index = 0;
        } else if (index == -2) {
            if (slideNodeList == null || slideNodeList.size() == 0) {
                index = 0;
            } else {
                index = slideNodeList.size() - 1;
            }
        }

        return index;
    }

    private void getSlideNodeIfNecessary() {
        if (slideNodeList == null && talk != null) {
            slideNodeList = talk.generateSlideNode();
        }
    }

}
