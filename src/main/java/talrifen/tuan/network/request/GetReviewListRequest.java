/*
 * Lists reviews filtered by any mix of group, speaker and reviewer, side-loading groups and
 * reviewers. The data array is parsed into ReviewModel objects through the shared envelope parser.
 */
package talrifen.tuan.network.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import java.util.List;

import talrifen.tuan.Constants;
import talrifen.tuan.network.Data;
import talrifen.tuan.network.ResponseUtil;
import talrifen.tuan.ui.adapter.ReviewsAdapter;

public class GetReviewListRequest extends ABSTokenedGETRequest<GetReviewListRequest.SpeakerReviewListResponse> {

    /**
     * Page size, used only for GROUP_PARTIAL requests.
     */
    public static final int PAGE_ITEM_COUNT = 5;
    private static final String REVIEWS_URL = Constants.Server.getServerURL() + "/api/v2/reviews";

    public GetReviewListRequest(String groupId, String speakerId, String reviewerId
            , int page, ReviewsAdapter.REVIEW_TYPE reviewType, Listener listener) {
        super(REVIEWS_URL, listener);
        // Each filter is sent only when it is non-null, so passing null for all three sends no
        // filter at all.
        if (groupId != null)
            addParam("groupId", groupId);
        if (speakerId != null)
            addParam("speakerId", speakerId);
        if (reviewerId != null)
            addParam("reviewerId", reviewerId);
        // Only the GROUP_PARTIAL review type is paged, at five items per page. Every other type
        // requests the unpaged list, and the page argument is ignored.
        if (reviewType == ReviewsAdapter.REVIEW_TYPE.GROUP_PARTIAL) {
            addParam("page[size]", PAGE_ITEM_COUNT);
            addParam("page[number]", page);
        }
        addParam("include", "groups,reviewers");
    }

    @Override
    protected Response<SpeakerReviewListResponse> parseNetworkResponse(NetworkResponse response) {
        return ResponseUtil.parseAPIResponse(response, SpeakerReviewListResponse.class);
    }

    public static class SpeakerReviewListResponse {
        public List<Data.ReviewModel> data;
    }

    public interface Listener extends ABSBaseRequest.Listener<SpeakerReviewListResponse> {
    }
}
