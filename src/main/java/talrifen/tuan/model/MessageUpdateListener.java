package talrifen.tuan.model;

/**
 * Updated event of messages
 *
 *
 */
public interface MessageUpdateListener {
    /**
     * TalkConversation passes a negated count here, so values may be negative.
     */
    void onNewMSGAdded(int incremental);

    void onLoadingStart();

    void onLoadingEnd();
}
