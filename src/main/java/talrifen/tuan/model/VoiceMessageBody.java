package talrifen.tuan.model;

/**
 * Body of a VOICE message. The stored text is the voice file's remote URL; the message id names
 * the local file.
 */
public class VoiceMessageBody extends FileMessageBody {

    public VoiceMessageBody(String messageId, String body) {
        this.fileName = messageId;
        this.remoteUrl = body;
    }

    @Override
    public String toString() {
        return remoteUrl;
    }

    @Override
    public String toDB() {
        return remoteUrl;
    }

}
