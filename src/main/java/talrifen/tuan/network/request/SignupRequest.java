package talrifen.tuan.network.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import talrifen.tuan.Constants;
import talrifen.tuan.network.ResponseUtil;

/**
 * Creates an account with an email or phone number, a password and a nickname. The reply has the
 * shape of a login reply, so the new user is logged in at once.
 */
public class SignupRequest extends ABSTokenedPOSTRequest<SignupRequest.APIResponse> {

    private static final String USERS_URL = Constants.Server.getServerURL() + "/api/v2/users";

    private final boolean withEmail;
    private final String account;
    private final String password;
    private final String nickname;

    public SignupRequest(boolean withEmail, String account, String password, String nickname, Listener listener) {
        super(USERS_URL, listener);
        this.withEmail = withEmail;
        this.account = account;
        this.password = password;
        this.nickname = nickname;
    }

    @Override
    protected Object proposeRequestBody() {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put(withEmail ? "email" : "phone", account);
        attributes.put("password", password);
        attributes.put("nickname", nickname);
        return attributesBody(attributes);
    }

    @Override
    protected Response<APIResponse> parseNetworkResponse(NetworkResponse networkResponse) {
        return ResponseUtil.parseAPIResponse(networkResponse, APIResponse.class);
    }

    public static class APIResponse extends LoginRequest.APIResponse {
    }

    public interface Listener extends ABSBaseRequest.Listener<APIResponse> {
    }
}
