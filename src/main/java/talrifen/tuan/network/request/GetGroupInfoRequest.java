/*
 * Loads one group by id. By default it side-loads slides and speaker; otherwise it uses a list of
 * include types given by the caller. The reply is parsed into a GroupModel. When the data
 * attributes contain slidesSequence, its entries are copied into slideTimeSequence, keyed by each
 * key's numeric value. Error envelopes become an APIError and any other shape an UnknownError.
 */
package talrifen.tuan.network.request;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import talrifen.tuan.Constants;
import talrifen.tuan.network.Data;
import talrifen.tuan.network.GsonHandler;
import talrifen.tuan.network.response.APIError;
import talrifen.tuan.util.StringUtils;

public class GetGroupInfoRequest extends ABSTokenedGETRequest<GetGroupInfoRequest.GroupInfoResponse> {
    private static final String GROUPS_URL = Constants.Server.getServerURL() + "/api/v2/groups/";

    public GetGroupInfoRequest(String groupId, Listener listener) {
        // The id is appended to a base URL that ends in a slash, so id 42 gives
        // .../api/v2/groups/42.
        super(GROUPS_URL + groupId, listener);
        addParam("include", "slides,speaker");
    }

    public GetGroupInfoRequest(String groupId, List<String> includeTypeList, Listener listener) {
        super(GROUPS_URL + groupId, listener);

        // The types are joined with commas, so [slides, members] becomes slides,members.
        addParam("include", StringUtils.join(includeTypeList, ","));
    }

    @Override
    protected Response<GroupInfoResponse> parseNetworkResponse(NetworkResponse response) {
        try {
            JsonParser parser = new JsonParser();
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            Log.d("Response Util", json);

            JsonObject root = parser.parse(json).getAsJsonObject();

            if (root.has("data")) {
                GroupInfoResponse result = GsonHandler.toObject(json, GroupInfoResponse.class);
                // The raw tree is read alongside the Gson result to reach slidesSequence; this
                // expects data to be an object that holds an attributes object.
                JsonObject attrs = root.getAsJsonObject("data").getAsJsonObject("attributes");

                if (attrs.has("slidesSequence")) {
                    JsonObject slidesSequence = attrs.getAsJsonObject("slidesSequence");
                    Set<Map.Entry<String, JsonElement>> entrySet = slidesSequence.entrySet();

                    result.data.slideTimeSequence = new HashMap<>();

                    for (Map.Entry<String, JsonElement> entry : entrySet) {
                        // Each key must parse as a long. For example, "1500" maps to 1500L and its
                        // value is kept as a string; a non-numeric key throws
                        // NumberFormatException.
                        result.data.slideTimeSequence.put(Long.parseLong(entry.getKey()), entry.getValue().getAsString());
                    }

                    return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
                } else {
                    return Response.success(GsonHandler.toObject(json, GroupInfoResponse.class), HttpHeaderParser.parseCacheHeaders(response));
                }
            } else if (root.has("errors")) {
                return Response.error(new APIError(GsonHandler.toObject(json, APIError.ErrorResponse.class)));
            } else {
                return Response.error(new talrifen.tuan.network.response.UnknownError());
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return Response.error(new ParseError(e));
        }
    }

    public static class GroupInfoResponse {
        public Data.GroupModel data;
    }

    public interface Listener extends ABSBaseRequest.Listener<GroupInfoResponse> {
    }
}
