/*
 * Plain Gson-mapped holder of four share strings, each annotated with a JSON key equal to its
 * field name.
 */
package talrifen.tuan.http.model;

import com.google.gson.annotations.SerializedName;

public class ShareInfo {
    @SerializedName("link")
    public String link;

    @SerializedName("content")
    public String content;

    @SerializedName("thumbnail")
    public String thumbnail;

    @SerializedName("title")
    public String title;
}
