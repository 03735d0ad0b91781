/*
 * Fetches one page of a user's groups from /api/v2/users/{id}/groups, twenty per page, with
 * speakers and members side-loaded. The data array is mapped into a GroupList so callers can turn
 * it into Group objects.
 */
package talrifen.tuan.network.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import talrifen.tuan.AccountManager;
import talrifen.tuan.Constants;
import talrifen.tuan.network.ResponseUtil;

public class GetUserFollowedTalksRequest extends ABSTokenedGETRequest<GetUserFollowedTalksRequest.ParticipatedTalksResponse> {

    public static final int PAGE_ITEM_COUNT = 20;

    private static final String GROUPS_URL = Constants.Server.getServerURL() + "/api/v2/users/";

    public GetUserFollowedTalksRequest(String userId, int page, Listener listener) {
        super(GROUPS_URL + userId + "/groups", listener);
        addParam("page[size]", PAGE_ITEM_COUNT);
        addParam("page[number]", page);
        addParam("include", "speakers,members");
        // check_if_following carries the current user's id, which can differ from userId when
        // looking at another user's list; getCurrentUser is dereferenced directly.
        addParam("check_if_following", AccountManager.getCurrentUser().getUserId());
    }

    @Override
    protected Response<ParticipatedTalksResponse> parseNetworkResponse(NetworkResponse response) {
        return ResponseUtil.parseAPIResponse(response, ParticipatedTalksResponse.class);
    }

    public static class ParticipatedTalksResponse {
        /**
         * This reuses GroupList, so proposeGroupList converts the page into Group objects and
         * caches them.
         */
        public GetGroupInfoListRequest.GroupList data;
    }

    public interface Listener extends ABSBaseRequest.Listener<ParticipatedTalksResponse> {
    }
}
