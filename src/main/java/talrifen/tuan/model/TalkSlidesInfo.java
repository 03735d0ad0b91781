/*
 * Holds a talk's slide data for two modes. The live mode uses threads kept in display order; the
 * recorded mode uses timestamp-to-thread nodes plus talk clips. createFromModel builds the
 * recorded side from network clip models and a timestamp map, sorting the nodes by timestamp, and
 * initRecordedSlide then ensures a node at timestamp 0. On the live side, initLiveSlide seeds a
 * placeholder thread from the talk, and every addThread re-sorts threadList by view type. The copy
 * methods return new lists holding the same elements.
 */
package talrifen.tuan.model;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import talrifen.tuan.DBSlideNode;
import talrifen.tuan.network.Data;

public class TalkSlidesInfo implements Serializable {

    /**
     * Index of threadList by thread id, used to reject duplicates; the placeholder's null id is a
     * valid HashMap key.
     */
    private Map<String, Thread> liveThreadMap = new HashMap<>();
    private List<Thread> threadList = new ArrayList<>();

    /**
     * Plain flag with no logic of its own; only its setter changes it.
     */
    private boolean isRecordedSlidesLoaded = false;

    private List<SlideNode> slides = new ArrayList<>();

    private List<TalkClip> talkClips = new ArrayList<>();

    private TalkSlidesInfo() {

    }

    private TalkSlidesInfo(List<Thread> threadList, List<SlideNode> slideNodeList, List<TalkClip> talkClipList) {
        this.threadList = threadList;
        this.slides = slideNodeList;
        this.talkClips = talkClipList;
    }

    /**
     * Logs one error-level line per thread with index, view type, topic, image urls and id.
     */
    public static void printThreadList(List<Thread> threadList) {

        for (int i = 0; i < threadList.size(); ++i) {
            Thread thread = threadList.get(i);
            Log.e("THREAD LIST", i + "|" + thread.getViewType() + "|" + thread.getTopic() + "|" + thread.getImageUrls() + "|" + thread.getThreadId());
        }
    }

    public static TalkSlidesInfo createFromModel(String groupId, List<Data.TalkClipModel> talkClips, HashMap<Long, String> seq) {
        TalkSlidesInfo slidesInfo =  new TalkSlidesInfo();

        ArrayList<TalkClip> clipList = new ArrayList<>();

        if (talkClips != null) {
            for (Data.TalkClipModel clipModel : talkClips) {
                TalkClip clip = TalkClip.createFromModel(clipModel);
                clipList.add(clip);
            }
        }

        slidesInfo.setTalkClips(clipList);

        ArrayList<SlideNode> slides = new ArrayList<>();

        // seq maps slide timestamp to thread id, and HashMap iteration has no defined order, hence
        // the sort below.
        if (seq != null) {
            Set<Long> timestamps = seq.keySet();
            Iterator<Long> it = timestamps.iterator();

            while (it.hasNext()) {

                Long slideTs = it.next();
                String threadId = seq.get(slideTs);
                SlideNode slideNode = new SlideNode(groupId, slideTs, threadId);
                slides.add(slideNode);
            }
        }

        // Sorts ascending by timestamp: {5000->a, 0->b} becomes [0/b, 5000/a]. Map keys are
        // distinct, so equal timestamps do not occur here.
        Collections.sort(slides, new Comparator<SlideNode>() {
            @Override
            public int compare(SlideNode lhs, SlideNode rhs) {
                return (lhs.slideTs > rhs.slideTs ? 1 : -1);
            }
        });

        slidesInfo.setSlides(slides);

        return slidesInfo;
    }

    public void setSlides(ArrayList<SlideNode> seqList) {
        this.slides = seqList;
    }


    public void initLiveSlide(Group talk) {
        addThread(getInitialSlide(talk));
    }

    public void addThread(Thread thread) {

        if (thread == null)
            return;
        // Duplicate ids are ignored, which also limits the null-id placeholder to one entry.
        if (liveThreadMap.containsKey(thread.getThreadId()))
            return;

        liveThreadMap.put(thread.getThreadId(), thread);
        threadList.add(thread);

        // The whole list is re-partitioned on each add, so the position where a thread was
        // appended does not matter.
        sortLiveThreads(threadList);

    }


    private Thread getInitialSlide(Group talk) {
        Thread initThread = new Thread();
        initThread.setTopic(talk.getName());
        initThread.setAuthorId(talk.getHostId());
        // A null id makes getViewType report TYPE_INITIALIZE, which sortLiveThreads puts first.
        initThread.setThreadId(null);
        // The placeholder is placed by its view type, so this order value does not decide its
        // position.
        initThread.setOrder(-1);
        return initThread;
    }

    private void sortLiveThreads(List<Thread> list) {

        List<Thread> imgs = new ArrayList<>();
        List<Thread> questions = new ArrayList<>();
        Thread initialThread = null;

        for (int i = 0; i < list.size(); ++i) {

            Thread thread = list.get(i);

            switch (thread.getViewType()) {
                case Thread.TYPE_IMG:
                    imgs.add(thread);
                    break;
                case Thread.TYPE_TEXT:
                    questions.add(thread);
                    break;
                case Thread.TYPE_INITIALIZE:
                    initialThread = thread;
                    break;
            }
        }

        // The list is emptied and refilled in place, so the caller's list object, here threadList,
        // keeps its identity.
        list.clear();

        Collections.sort(imgs, new Comparator<Thread>() {
            @Override
            public int compare(Thread lhs, Thread rhs) {
                // Images sort by ascending order, so orders 3, 1, 2 come out as 1, 2, 3.
                return lhs.getOrder() - rhs.getOrder();
            }
        });

        Collections.sort(questions, new Comparator<Thread>() {
            @Override
            public int compare(Thread lhs, Thread rhs) {
                int l = lhs.getLikes() == null ? 0 : lhs.getLikes().size();
                int r = rhs.getLikes() == null ? 0 : rhs.getLikes().size();
                // Text threads sort by descending like count, with a missing map counting as zero.
                // For 3 likes against 1 like the result is 1 - 3 = -2, so the 3-like thread goes
                // first.
                return r - l;
            }
        });

        // Final order is the placeholder, then images, then text threads.
        if (initialThread != null)
            list.add(initialThread);

        list.addAll(imgs);
        list.addAll(questions);

    }


    /**
     * Adds a slide at timestamp 0 when none exists. It goes in first, ahead of the later slides,
     * so the list stays in ascending timestamp order.
     */
    public void initRecordedSlide(Group talk) {

        boolean initialSlideExist = false;

        for (int i = 0; i < slides.size(); ++i) {
            if (slides.get(i).slideTs == 0) {
                initialSlideExist = true;
            }
        }

        if (!initialSlideExist) {
            SlideNode firstSlide = new SlideNode(talk.getId(), 0l, null);
            slides.add(0, firstSlide);
        }
    }

    public List<Thread> getThreadList() {
        return threadList;
    }

    public List<Thread> copyThreadList() {

        List<Thread> copy = new ArrayList<>();
        if (threadList != null) {
            copy.addAll(threadList);
        }

        return copy;
    }

    public void setTalkClips(ArrayList<TalkClip> talkClips) {
        this.talkClips = talkClips;
    }

    /**
     * The copy is a new list, so adding or removing clips in it leaves the stored list as is,
     * though the TalkClip objects are shared.
     */
    public List<TalkClip> copyTalkClips() {

        ArrayList<TalkClip> copy = new ArrayList<>();
        if (talkClips != null) {
            copy.addAll(talkClips);
        }

        return copy;
    }

    public boolean isRecordedSlidesLoaded() {
        return isRecordedSlidesLoaded;
    }

    public void setRecordedSlidesLoaded(boolean recordedSlidesLoaded) {
        isRecordedSlidesLoaded = recordedSlidesLoaded;
    }

    public static class SlideNode implements Serializable {

        public long slideTs;
        public String threadId;

        public String groupId;

        public SlideNode(String groupId, Long slideTs, String threadId) {
            this.slideTs = slideTs;
            this.threadId = threadId;
            this.groupId = groupId;
        }

        /**
         * Converts from the database entity. proposeDBSlideNode does the reverse, passing
         * threadId, groupId, slideTs in that order.
         */
        public static SlideNode createFromDBSlideNode(DBSlideNode dbSlideNode) {
            return new SlideNode(dbSlideNode.getGroupId(), dbSlideNode.getSlideTs(), dbSlideNode.getThreadId());
        }

        public String getGroupId() {
            return groupId;
        }

        public String getThreadId() {
            return threadId;
        }

        public DBSlideNode proposeDBSlideNode() {
            return new DBSlideNode(threadId, groupId, slideTs);
        }

    }

}
