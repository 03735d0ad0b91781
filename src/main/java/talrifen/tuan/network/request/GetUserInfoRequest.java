/*
 * Loads a single user by appending the id to the v2 users URL, and parses the envelope's data
 * object into one UserData. Through ResponseUtil, error envelopes become an APIError and any other
 * shape an UnknownError.
 */
package talrifen.tuan.network.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import talrifen.tuan.Constants;
import talrifen.tuan.network.Data;
import talrifen.tuan.network.ResponseUtil;

public class GetUserInfoRequest extends ABSTokenedGETRequest<GetUserInfoRequest.UserInfoResponse> {

    private static final String LOAD_USER_INFO_URL = Constants.Server.getServerURL() + "/api/v2/users/";

    public GetUserInfoRequest(String userId, Listener listener) {
        super(LOAD_USER_INFO_URL + userId, listener);
    }

    @Override
    protected Response<UserInfoResponse> parseNetworkResponse(NetworkResponse response) {
        return ResponseUtil.parseAPIResponse(response, UserInfoResponse.class);
    }

    /**
     * Unlike the list request, data here is a single object, not an array.
     */
    public static class UserInfoResponse {
        public Data.UserData data;
    }

    public interface Listener extends ABSBaseRequest.Listener<UserInfoResponse> {
    }
}
