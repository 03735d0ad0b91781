/*
 * Sends a POST whose body is the JSON:API wrapper from attributesBody, built afresh each time
 * proposeRequestBody is called. The reply is parsed into the saved review through ResponseUtil.
 */
package talrifen.tuan.network.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import talrifen.tuan.AccountManager;
import talrifen.tuan.Constants;
import talrifen.tuan.network.Data;
import talrifen.tuan.network.ResponseUtil;

/**
 * Posts the current user's rating and comment of a talk.
 */
public class SubmitReviewRequest extends ABSTokenedPOSTRequest<SubmitReviewRequest.ReviewResponse> {

    private static final String REVIEWS_URL = Constants.Server.getServerURL() + "/api/v2/reviews";

    private final String groupId;
    private final float rating;
    private final String content;

    public SubmitReviewRequest(String groupId, float rating, String content, Listener listener) {
        super(REVIEWS_URL, listener);
        this.groupId = groupId;
        this.rating = rating;
        this.content = content;
    }

    @Override
    protected Object proposeRequestBody() {
        Map<String, Object> attributes = new HashMap<>();
        // Keys are sent exactly as spelled: GroupId and ReviewerId are capitalized, while rating
        // and content are lowercase.
        attributes.put("GroupId", groupId);
        // The reviewer is the current user at the time the body is built, not when the request was
        // created. With nobody logged in, this throws NullPointerException.
        attributes.put("ReviewerId", AccountManager.getCurrentUser().getUserId());
        attributes.put("rating", rating);
        attributes.put("content", content);
        return attributesBody(attributes);
    }

    @Override
    protected Response<ReviewResponse> parseNetworkResponse(NetworkResponse networkResponse) {
        return ResponseUtil.parseAPIResponse(networkResponse, ReviewResponse.class);
    }

    public static class ReviewResponse {
        public Data.ReviewModel data;
    }

    public interface Listener extends ABSBaseRequest.Listener<ReviewResponse> {
    }
}
