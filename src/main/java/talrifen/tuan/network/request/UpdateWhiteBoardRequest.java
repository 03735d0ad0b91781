/*
 * Builds a tokened POST that points a group's whiteboard at a thread. The constructor fixes the
 * URL from the group id and stores the thread id and time, proposeRequestBody turns them into a
 * nested map, and parseNetworkResponse hands the reply to ResponseUtil as a WhiteBoardResponse for
 * the Listener.
 */
package talrifen.tuan.network.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import talrifen.tuan.Constants;
import talrifen.tuan.model.Group;
import talrifen.tuan.network.Data;
import talrifen.tuan.network.ResponseUtil;

public class UpdateWhiteBoardRequest extends ABSTokenedPOSTRequest<UpdateWhiteBoardRequest.WhiteBoardResponse> {

    private static final Logger LOGGER = LoggerFactory.getLogger(UpdateWhiteBoardRequest.class);

    private static final String WHITEBOARD_URL = Constants.Server.getServerURL() + "/api/v2/groups/";

    private final String threadId;
    private final Date createdAt;

    public UpdateWhiteBoardRequest(Group talk, String threadId, Date createdAt, Listener listener) {
        // The group id becomes a path segment: id 42 yields the server URL plus
        // /api/v2/groups/42/whiteboard.
        super(WHITEBOARD_URL + talk.getId() +"/whiteboard", listener);
        // A null thread id is stored as an empty string, so objectId always has a non-null value
        // in the body.
        if (threadId == null) this.threadId = "";
        else this.threadId = threadId;
        this.createdAt = createdAt;
        LOGGER.error(threadId);
    }

    @Override
    protected Object proposeRequestBody() {
        Map<String, Object> body = new HashMap<>();

        Map<String, Object> data = new HashMap<>();
        data.put("objectId", this.threadId);
        data.put("objectType", 0);

        // createdAt is sent as epoch milliseconds; a Date 1000 ms past the epoch gives 1000, and a
        // null Date leaves the key out.
        if (createdAt != null) {
            data.put("createdAt", createdAt.getTime());
        }

        body.put("data", data);
        return body;
    }

    @Override
    protected Response<WhiteBoardResponse> parseNetworkResponse(NetworkResponse networkResponse) {
        return ResponseUtil.parseAPIResponse(networkResponse, WhiteBoardResponse.class);
    }


    public static class WhiteBoardResponse {

        public Data.WhiteBoardModel data;
    }


    public interface Listener extends ABSBaseRequest.Listener<WhiteBoardResponse> {


    }
}
