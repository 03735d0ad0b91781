/*
 * Gson-mapped record with an id, a type and relationships. The nested Relationship is Serializable
 * and holds the list of TalkClipModel entries.
 */
package talrifen.tuan.http.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TalkClip {

    @SerializedName("id")
    public String id;

    @SerializedName("type")
    public String type;

    @SerializedName("relationships")
    public Relationship relationships;

    public static class Relationship implements Serializable {
        @SerializedName("talkClips")
        public List<TalkClipModel> talkClips;
    }

}
