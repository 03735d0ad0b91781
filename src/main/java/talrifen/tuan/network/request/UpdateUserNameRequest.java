/*
 * Sends a PUT to the user's own URL with the new nickname in the attributesBody wrapper, and
 * parses the reply as the updated user data.
 */
package talrifen.tuan.network.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import talrifen.tuan.Constants;
import talrifen.tuan.network.Data;
import talrifen.tuan.network.ResponseUtil;

/**
 * Changes a user's nickname on the server.
 */
public class UpdateUserNameRequest extends ABSTokenedPUTRequest<UpdateUserNameRequest.UserNameResponse> {

    private static final String USERS_URL = Constants.Server.getServerURL() + "/api/v2/users/";

    private final String nickname;

    public UpdateUserNameRequest(String userId, String nickname, Listener listener) {
        // User id abc gives .../api/v2/users/abc; the id is fixed when the request is built.
        super(USERS_URL + userId, listener);
        this.nickname = nickname;
    }

    @Override
    protected Object proposeRequestBody() {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put("nickname", nickname);
        return attributesBody(attributes);
    }

    @Override
    protected Response<UserNameResponse> parseNetworkResponse(NetworkResponse networkResponse) {
        return ResponseUtil.parseAPIResponse(networkResponse, UserNameResponse.class);
    }

    /**
     * The returned UserData can be turned into a User with User.createFromModel.
     */
    public static class UserNameResponse {
        public Data.UserData data;
    }

    public interface Listener extends ABSBaseRequest.Listener<UserNameResponse> {
    }
}
