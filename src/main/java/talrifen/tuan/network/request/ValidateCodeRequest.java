/*
 * Sends a code to the members validate_code endpoint for the current user and a group, and parses
 * the reply into a ValidationResponse whose attributes carry a permission value. The body is built
 * only when proposeRequestBody runs, not at construction.
 */
package talrifen.tuan.network.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import talrifen.tuan.AccountManager;
import talrifen.tuan.Constants;
import talrifen.tuan.network.ResponseUtil;

public class ValidateCodeRequest extends ABSTokenedPOSTRequest<ValidateCodeRequest.ValidationResponse> {

    private static final String MEMBERS_URL = Constants.Server.getServerURL() + "/api/v2/members";

    private String code;
    private String groupId;

    public ValidateCodeRequest(String code, String groupId, Listener listener) {
        super(MEMBERS_URL + "/validate_code", listener);
        this.code = code;
        this.groupId = groupId;
    }

    @Override
    protected Object proposeRequestBody() {

        Map<String, Object> body = new HashMap<>();
        Map<String, Object> data = new HashMap<>();
        Map<String, Object> attributes = new HashMap<>();
        // The user id is read from AccountManager when the body is built, so it reflects whoever
        // is signed in at send time rather than when the request was created.
        attributes.put("UserId", AccountManager.getCurrentUser().getUserId());
        attributes.put("GroupId", groupId);

        // Resulting shape is data holding code and attributes, with attributes holding UserId and
        // GroupId; a null groupId is still put in the map.
        data.put("attributes", attributes);
        data.put("code", this.code);
        body.put("data", data);

        return body;
    }

    @Override
    protected Response<ValidationResponse> parseNetworkResponse(NetworkResponse networkResponse) {
        return ResponseUtil.parseAPIResponse(networkResponse, ValidationResponse.class);
    }


    public interface Listener extends ABSBaseRequest.Listener<ValidationResponse> {
    }

    public class ValidationResponse {

        public Data data;

        public class Data {

            public String id;
            public String type;
            public Attributes attributes;

            public class Attributes {

                public int permission;

            }

        }

    }

}
