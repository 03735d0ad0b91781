/*
 * Fetches autocomplete suggestions for a typed keyword from the groups autocomplete endpoint. The
 * keyword is sent as the input query parameter, and the envelope's data array is parsed into a
 * list of strings.
 */
package talrifen.tuan.network.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import java.util.List;

import talrifen.tuan.Constants;
import talrifen.tuan.network.ResponseUtil;

public class GetAutoCompletionListRequest extends ABSTokenedGETRequest<GetAutoCompletionListRequest.AutoCompletionListResponse> {

    private static final String GROUPS_URL = Constants.Server.getServerURL() + "/api/v2/groups/autocomplete";

    public GetAutoCompletionListRequest(String keyword, Listener listener) {
        super(GROUPS_URL, listener);
        addParam("input", keyword);
    }

    @Override
    protected Response<AutoCompletionListResponse> parseNetworkResponse(NetworkResponse response) {
        return ResponseUtil.parseAPIResponse(response, AutoCompletionListResponse.class);
    }

    /**
     * data receives the suggestion strings; a reply with no data key becomes an UnknownError
     * instead.
     */
    public static class AutoCompletionListResponse {
        public List<String> data;
    }

    public interface Listener extends ABSBaseRequest.Listener<AutoCompletionListResponse> {
    }
}
