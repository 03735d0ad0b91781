/*
 * Serializable holder pairing reply contents with an updatedAt long. Both values are set once by
 * the constructor and only read afterwards.
 */
package talrifen.tuan.model;

import java.io.Serializable;

public class Replies implements Serializable {

    private String contents;
    private long updatedAt;

    public Replies(String contents, long updatedAt) {
        this.contents = contents;
        this.updatedAt = updatedAt;
    }

    public String getContents() {
        return contents;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

}
