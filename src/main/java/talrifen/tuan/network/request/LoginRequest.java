package talrifen.tuan.network.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import talrifen.tuan.Constants;
import talrifen.tuan.network.Data;
import talrifen.tuan.network.ResponseUtil;

/**
 * Logs in to the app server, with a phone number or email and a password, or with a WeChat
 * authorization. The reply is the user plus the server and Firebase tokens.
 */
public class LoginRequest extends ABSTokenedPOSTRequest<LoginRequest.APIResponse> {

    private static final String LOGIN_URL = Constants.Server.getServerURL() + "/api/v2/users/login";

    private final Map<String, Object> attributes = new HashMap<>();

    /**
     * The account is sent as "email" when isEmail is true, otherwise as "phone".
     */
    public LoginRequest(boolean isEmail, String name, String password, Listener listener) {
        super(LOGIN_URL, listener);
        attributes.put(isEmail ? "email" : "phone", name);
        attributes.put("password", password);
    }

    /**
     * The WeChat form: the server finds the user by union id and creates it on the first login.
     */
    public LoginRequest(String unionId, String openId, String wxAccessToken, String nickname,
                        String avatarUrl, int sex, Listener listener) {
        super(LOGIN_URL, listener);
        attributes.put("unionId", unionId);
        attributes.put("openId", openId);
        attributes.put("wxAccessToken", wxAccessToken);
        attributes.put("nickname", nickname);
        attributes.put("avatarUrl", avatarUrl);
        attributes.put("sex", sex);
    }

    @Override
    protected Object proposeRequestBody() {
        return attributesBody(attributes);
    }

    @Override
    protected Response<APIResponse> parseNetworkResponse(NetworkResponse networkResponse) {
        return ResponseUtil.parseAPIResponse(networkResponse, APIResponse.class);
    }

    public static class APIResponse {
        public LoginData data;
    }

    /**
     * The logged-in user with the tokens of this session.
     */
    public static class LoginData extends Data.UserData {
        public String accessToken;
        public String firebaseAuthToken;
    }

    public interface Listener extends ABSBaseRequest.Listener<APIResponse> {
    }
}
