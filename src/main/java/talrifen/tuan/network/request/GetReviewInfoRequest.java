/*
 * Fetches the reviews that one reviewer left for one group from the v1 reviews endpoint,
 * side-loading the groups. The envelope's data array is parsed into ReviewModel objects through
 * the shared parser.
 */
package talrifen.tuan.network.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import java.util.List;

import talrifen.tuan.Constants;
import talrifen.tuan.network.Data;
import talrifen.tuan.network.ResponseUtil;

public class GetReviewInfoRequest extends ABSTokenedGETRequest<GetReviewInfoRequest.ReviewInfoResponse> {

    private static final String REVIEWS_URL = Constants.Server.getServerURL() + "/api/v1/reviews";

    public GetReviewInfoRequest(String groupId, String reviewerId, Listener listener) {
        super(REVIEWS_URL, listener);
        addParam("groupId", groupId);
        addParam("reviewerId", reviewerId);
        addParam("include", "groups");
    }

    @Override
    protected Response<ReviewInfoResponse> parseNetworkResponse(NetworkResponse response) {
        return ResponseUtil.parseAPIResponse(response, ReviewInfoResponse.class);
    }

    /**
     * data is a list even when there is a single review, because the reply is mapped as an array.
     */
    public static class ReviewInfoResponse {
        public List<Data.ReviewModel> data;
    }

    public interface Listener extends ABSBaseRequest.Listener<ReviewInfoResponse> {
    }
}
