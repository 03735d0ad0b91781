/*
 * Retrofit call that fetches one group by id as a raw Gson JsonObject, with an include query
 * parameter.
 */
package talrifen.tuan.http.request;

import com.google.gson.JsonObject;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface SlideApi {
    @GET("/api/v2/groups/{groupid}")
    Observable<JsonObject> getSlideApi(@Path("groupid") String groupId, @Query("include")String include);
}
