/*
 * Gson-mapped user record pairing an id and a type with its UserAttributes.
 */
package talrifen.tuan.http.model;

import com.google.gson.annotations.SerializedName;

public class UserData {

    @SerializedName("id")
    public String id;

    @SerializedName("type")
    public String type;

    @SerializedName("attributes")
    public UserAttributes attributes;
}
