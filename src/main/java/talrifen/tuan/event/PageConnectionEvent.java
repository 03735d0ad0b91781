/*
 * Reports a PageConnectionStatus for one Page. Both values are set together in the constructor and
 * only read back through getters. The status separates a timeout failure from every other failure.
 */
package talrifen.tuan.event;

public class PageConnectionEvent {

    public enum PageConnectionStatus {
        DEFAULT,
        LOADING,
        FAILED_TIME_OUT,
        FAILED_OTHERS
    }

    public enum Page {
        DISCOVER,
        MY_TALK
    }

    private PageConnectionStatus status;
    private Page page;

    public PageConnectionEvent(PageConnectionStatus status, Page page) {
        this.status = status;
        this.page = page;
    }

    public PageConnectionStatus getStatus() {
        return status;
    }

    public Page getPage() {
        return page;
    }
}
