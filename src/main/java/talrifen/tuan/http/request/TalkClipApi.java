/*
 * Retrofit call fetching one group by id as raw JsonObject, passing an include query value.
 */
package talrifen.tuan.http.request;

import com.google.gson.JsonObject;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface TalkClipApi {
    @GET("/api/v2/groups/{groupid}")
    Observable<JsonObject> getTalkClipApi(@Path("groupid") String groupId, @Query("include")String include);
}
