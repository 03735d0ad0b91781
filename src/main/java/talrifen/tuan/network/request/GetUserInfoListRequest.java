/*
 * Loads several users at once from the v1 users endpoint using a comma-joined ids parameter, so
 * [u1, u2] becomes ids=u1,u2. The data array is parsed into UserData records through the shared
 * parser.
 */
package talrifen.tuan.network.request;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import java.util.List;

import talrifen.tuan.Constants;
import talrifen.tuan.network.Data;
import talrifen.tuan.network.ResponseUtil;

public class GetUserInfoListRequest extends ABSTokenedGETRequest<GetUserInfoListRequest.UserInfoResponse> {

    private static final String LOAD_USER_INFO_URL = Constants.Server.getServerURL() + "/api/v1/users";

    public GetUserInfoListRequest(List<String> userIdList, Listener listener) {
        super(LOAD_USER_INFO_URL, listener);
        // An empty list produces an empty ids value.
        addParam("ids", TextUtils.join(",", userIdList));
    }

    @Override
    protected Response<UserInfoResponse> parseNetworkResponse(NetworkResponse response) {
        return ResponseUtil.parseAPIResponse(response, UserInfoResponse.class);
    }

    public static class UserInfoResponse {
        public List<Data.UserData> data;
    }

    public interface Listener extends ABSBaseRequest.Listener<UserInfoResponse> {
    }
}
