package talrifen.tuan.network.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import talrifen.tuan.Constants;
import talrifen.tuan.network.Data;
import talrifen.tuan.network.ResponseUtil;

/**
 * Updates the member record of a user in a talk: a view, a follow or unfollow, or listening time.
 */
public class UpdateMemberRequest extends ABSTokenedPUTRequest<UpdateMemberRequest.MemberResponse> {

    private static final String MEMBERS_URL = Constants.Server.getServerURL() + "/api/v2/members";

    private final Map<String, Object> attributes = new HashMap<>();

    /**
     * Records a visit (VIEW).
     */
    public UpdateMemberRequest(String groupId, String userId, Action action, Listener listener) {
        super(MEMBERS_URL, listener);
        attributes.put("GroupId", groupId);
        attributes.put("UserId", userId);
        attributes.put("action", action.name().toLowerCase(Locale.US));
    }

    /**
     * FOLLOW with true follows the talk, with false unfollows it.
     */
    public UpdateMemberRequest(String groupId, String userId, Action action, boolean isFollowing, Listener listener) {
        this(groupId, userId, action, listener);
        attributes.put("isFollowing", isFollowing);
    }

    /**
     * Adds listening time in seconds, to the recorded or the live duration.
     */
    public UpdateMemberRequest(String groupId, String userId, boolean isRecordedTalk, long duration, Listener listener) {
        super(MEMBERS_URL, listener);
        attributes.put("GroupId", groupId);
        attributes.put("UserId", userId);
        attributes.put("action", "duration");
        attributes.put("isRecordedTalk", isRecordedTalk);
        attributes.put("duration", duration);
    }

    @Override
    protected Object proposeRequestBody() {
        return attributesBody(attributes);
    }

    @Override
    protected Response<MemberResponse> parseNetworkResponse(NetworkResponse networkResponse) {
        return ResponseUtil.parseAPIResponse(networkResponse, MemberResponse.class);
    }

    public enum Action {
        VIEW, FOLLOW
    }

    public static class MemberResponse {
        public Data.MemberModel data;
    }

    public interface Listener extends ABSBaseRequest.Listener<MemberResponse> {
    }
}
