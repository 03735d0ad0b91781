/*
 * Message body that carries one text string. toString and toDB both return it unchanged, so the
 * displayed and stored forms match, and the Parcel constructor reads it with readString.
 */
package talrifen.tuan.model;

import android.os.Parcel;

/**
 * Text message body store basic text information in message
 */
public class TextMessageBody extends MessageBody {
    private String message;

    public TextMessageBody(String message) {
        this.message = message;
    }

    private TextMessageBody(Parcel in) {
        message = in.readString();
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return message;
    }

    @Override
    public String toDB() {
        return message;
    }

    public int describeContents() {
        return 0;
    }

}
