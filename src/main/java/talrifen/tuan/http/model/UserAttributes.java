/*
 * Gson-mapped user profile attributes. The class is Serializable so it can be written out with
 * Java serialization, and that succeeds only while the tags list it holds is itself serializable.
 */
package talrifen.tuan.http.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UserAttributes implements Serializable{

    @SerializedName("indexId")
    public int indexId;

    /**
     * The key headimgurl is all lowercase; the annotation must keep that spelling for the value to
     * be read.
     */
    @SerializedName("headimgurl")
    public String headimgurl;

    @SerializedName("wxUnionid")
    public String wxUnionid;

    @SerializedName("hostedTalksCount")
    public int hostedTalksCount;

    @SerializedName("sex")
    public int sex;

    @SerializedName("accountRole")
    public int accountRole;

    @SerializedName("nickname")
    public String nickname;

    @SerializedName("hasCardsTab")
    public boolean hasCardsTab;

    @SerializedName("intro")
    public String intro;

    /**
     * Timestamps are numeric longs, like createdAt below.
     */
    @SerializedName("updatedAt")
    public long updatedAt;

    /**
     * A double here, while TalkClipAttributes keeps its rating as a float.
     */
    @SerializedName("rating")
    public double rating;

    @SerializedName("reviewsCount")
    public int reviewsCount;

    @SerializedName("unreadNotificationsCount")
    public int unreadNotificationsCount;

    @SerializedName("createdAt")
    public long createdAt;

    @SerializedName("tags")
    public List<String> tags;
}
