/*
 * Sends a PUT to the talk's own group URL with a single isBroadcasting attribute in the
 * attributesBody wrapper. The reply is parsed as the group record GetGroupInfoRequest uses.
 */
package talrifen.tuan.network.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import talrifen.tuan.Constants;
import talrifen.tuan.model.Group;
import talrifen.tuan.network.ResponseUtil;

/**
 * Tells the server whether the host's voice is being broadcast in the talk.
 */
public class UpdateGroupBroadcastingRequest extends ABSTokenedPUTRequest<UpdateGroupBroadcastingRequest.GroupInfoResponse> {

    private static final String GROUPS_URL = Constants.Server.getServerURL() + "/api/v2/groups/";

    private final boolean isBroadcasting;

    public UpdateGroupBroadcastingRequest(Group talk, boolean isBroadcasting, Listener listener) {
        // The id is read once here. A talk with id 42 gives .../api/v2/groups/42, with the
        // trailing slash of GROUPS_URL supplying the separator. A null talk throws
        // NullPointerException.
        super(GROUPS_URL + talk.getId(), listener);
        this.isBroadcasting = isBroadcasting;
    }

    @Override
    protected Object proposeRequestBody() {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put("isBroadcasting", isBroadcasting);
        return attributesBody(attributes);
    }

    @Override
    protected Response<GroupInfoResponse> parseNetworkResponse(NetworkResponse networkResponse) {
        return ResponseUtil.parseAPIResponse(networkResponse, GroupInfoResponse.class);
    }

    /**
     * An empty subclass, so that this request's Listener is typed to its own response class.
     */
    public static class GroupInfoResponse extends GetGroupInfoRequest.GroupInfoResponse {
    }

    public interface Listener extends ABSBaseRequest.Listener<GroupInfoResponse> {
    }
}
