/*
 * Holds playback data for a group's recorded audio: its source, rating and review count. It also
 * keeps slide and talk-clip lists that are re-sorted by timestamp on every add. getSlideIndex maps
 * a playback timestamp to the slide whose interval contains it, and getThreadIdByTs uses that
 * index to return that slide's thread id, with blank ids given back as null.
 */
package talrifen.tuan.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AudioSlidesInfo {
    private String groupId;
    private String groupName;
    private String audioSrc;
    private double rating;
    private int reviewsCount;

    public int getReviewsCount() {
        return reviewsCount;
    }

    public void setReviewsCount(int reviewsCount) {
        this.reviewsCount = reviewsCount;
    }

    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public static class SlideInfo {
        public long slideTs;
        public Thread thread;

        public SlideInfo(String slideTs, Thread thread) {
            // The timestamp arrives as a string; non-numeric text throws NumberFormatException
            // from this constructor.
            this.slideTs = Long.parseLong(slideTs);
            this.thread = thread;
        }
    }

    private ArrayList<SlideInfo> slides = new ArrayList<>();

    private ArrayList<TalkClip> talkClips = new ArrayList<>();

    public String getId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getAudioSrc() {
        return audioSrc;
    }

    public void setAudioSrc(String audioSrc) {
        this.audioSrc = audioSrc;
    }

    /**
     * The whole list is re-sorted after each insert, so readers always see slides in ascending
     * slideTs order.
     */
    public void addSlideInfo(SlideInfo slideInfo){
        this.slides.add(slideInfo);

        // sort by timestamp
        Collections.sort(slides, new Comparator<SlideInfo>() {
            @Override
            public int compare(final SlideInfo slide1, final SlideInfo slide2) {
                return (int) (slide1.slideTs - slide2.slideTs);
            }
        });
    }

    public ArrayList<TalkClip> getTalkClips() {
        return talkClips;
    }

    /**
     * Same re-sort on every add as for slides, keyed on getTalkStartedAt.
     */
    public void addTalkClip(TalkClip talkClip) {
        this.talkClips.add(talkClip);

        // sort by timestamp
        Collections.sort(talkClips, new Comparator<TalkClip>() {
            @Override
            public int compare(final TalkClip talkClip1, final TalkClip talkClip2) {
                return (int)(talkClip1.getTalkStartedAt() - talkClip2.getTalkStartedAt());
            }
        });

    }

    public ArrayList<SlideInfo> getSlides() {
        return slides;
    }

    /**
     * Finds i with slides[i].slideTs <= ts < slides[i+1].slideTs, and maps a ts at or past the
     * last slide to the last index. For slides at 0, 5000 and 9000, ts 6000 gives 1 and ts 12000
     * gives 2. Returns -1 when ts is before the first slide, or when there are fewer than two
     * slides, since the loop then never runs.
     */
    public int getSlideIndex(long ts){
        int i;
        for ( i = 0; i < this.slides.size() -1; i++) {
            SlideInfo slideInfo1 = this.slides.get(i);
            SlideInfo slideInfo2 = this.slides.get(i+1);

            if ( ts >= slideInfo1.slideTs && ts < slideInfo2.slideTs ) {
                return i;
            }

            if ( i == this.slides.size() - 2 ) {
                if ( ts >= slideInfo2.slideTs ) {
                    i = this.slides.size() - 1;
                    return i;
                }
            }

        }
        return -1;
    }

    public String getThreadIdByTs(long ts){
        String threadId = null;

        int i = getSlideIndex(ts);

        if ( i < 0 ) {
            return null;
        }
        threadId = slides.get(i).thread.getThreadId();
        // An empty thread id is turned into null, so callers test a single no-thread case.
        if (threadId != null && threadId.equals("")) {
            threadId = null;
        }
        return threadId;

    }
}
