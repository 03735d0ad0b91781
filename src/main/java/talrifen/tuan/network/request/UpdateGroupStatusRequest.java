/*
 * Picks the start or end path once in the constructor and sends a PUT with an empty body. The
 * reply is parsed as the updated group record.
 */
package talrifen.tuan.network.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import java.util.HashMap;

import talrifen.tuan.Constants;
import talrifen.tuan.model.Group;
import talrifen.tuan.network.ResponseUtil;

/**
 * The host starts or ends a talk: PUT groups/{id}/start or groups/{id}/end.
 */
public class UpdateGroupStatusRequest extends ABSTokenedPUTRequest<UpdateGroupStatusRequest.GroupInfoResponse> {

    private static final String GROUPS_URL = Constants.Server.getServerURL() + "/api/v2/groups/";

    public UpdateGroupStatusRequest(Group talk, Action action, Listener listener) {
        // Only Action.Start gives /start; End, or a null action, gives /end. For example, talk 42
        // with End gives .../groups/42/end.
        super(GROUPS_URL + talk.getId() + (action == Action.Start ? "/start" : "/end"), listener);
    }

    @Override
    protected Object proposeRequestBody() {
        // The action travels in the path, so the body is an empty map and is not wrapped by
        // attributesBody.
        return new HashMap<String, Object>();
    }

    @Override
    protected Response<GroupInfoResponse> parseNetworkResponse(NetworkResponse networkResponse) {
        return ResponseUtil.parseAPIResponse(networkResponse, GroupInfoResponse.class);
    }

    public enum Action {
        Start, End
    }

    public static class GroupInfoResponse extends GetGroupInfoRequest.GroupInfoResponse {
    }

    public interface Listener extends ABSBaseRequest.Listener<GroupInfoResponse> {
    }
}
