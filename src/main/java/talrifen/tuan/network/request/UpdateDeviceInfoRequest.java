/*
 * Sends a POST to the devices endpoint with the push installation id, its object id, the user id
 * and a fixed android platform, wrapped by attributesBody, and keeps the returned device record.
 * The user id is captured once in the constructor, so a login after the request is built does not
 * change it.
 */
package talrifen.tuan.network.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import talrifen.tuan.AccountManager;
import talrifen.tuan.Constants;
import talrifen.tuan.network.ResponseUtil;

/**
 * Registers this device's push installation with the app server, for the current user when one
 * is logged in.
 */
public class UpdateDeviceInfoRequest extends ABSTokenedPOSTRequest<UpdateDeviceInfoRequest.APIResponse> {

    private static final String DEVICES_URL = Constants.Server.getServerURL() + "/api/v2/devices";

    /**
     * All three fields are final, so rebuilding the body gives the same values each time.
     */
    private final String installationId;
    private final String objectId;
    private final String userId;

    public UpdateDeviceInfoRequest(String installationId, String objectId, Listener listener) {
        super(DEVICES_URL, listener);
        this.installationId = installationId;
        this.objectId = objectId;
        // The installation is saved at every start, before anyone may have logged in.
        this.userId = AccountManager.getCurrentUser() == null ? null : AccountManager.getCurrentUser().getUserId();
    }

    @Override
    protected Object proposeRequestBody() {
        Map<String, Object> attributes = new HashMap<>();
        // userId is null when the request was built before login; the null is still put into the
        // map.
        attributes.put("UserId", userId);
        attributes.put("installationId", installationId);
        attributes.put("objectId", objectId);
        attributes.put("platform", "android");
        return attributesBody(attributes);
    }

    @Override
    protected Response<APIResponse> parseNetworkResponse(NetworkResponse networkResponse) {
        return ResponseUtil.parseAPIResponse(networkResponse, APIResponse.class);
    }

    public static class APIResponse {
        public Device data;

        public static class Device {
            public String id;
            public String type;
            public Map<String, Object> attributes;
        }
    }

    public interface Listener extends ABSBaseRequest.Listener<APIResponse> {
    }
}
