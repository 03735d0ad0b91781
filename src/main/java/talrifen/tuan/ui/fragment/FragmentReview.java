/*
 * Shows one user's summary bar above the list of reviews for that user, which are fetched in a
 * single request. newInstance sets the user, and onSaveInstanceState stores it under "user" so
 * that onCreateView can restore it after recreation. The view is inflated once and kept in
 * rootView. initView starts the spinner, fills the user bar and calls loadReview, whose callbacks
 * stop the spinner and show either the list or the empty-state text. The user must be set or
 * restored before the view is built, because initView and loadReview both read it.
 */
package talrifen.tuan.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.victor.loading.rotate.RotateLoading;

import java.util.ArrayList;
import java.util.List;

import talrifen.tuan.R;
import talrifen.tuan.model.Review;
import talrifen.tuan.model.User;
import talrifen.tuan.network.Data;
import talrifen.tuan.network.request.GetReviewListRequest;
import talrifen.tuan.ui.adapter.ReviewsAdapter;
import talrifen.tuan.ui.view.UserBarView;

public class FragmentReview extends BaseTrackedFragment {
    private UserBarView userBarView;

    private RotateLoading loading;
    private TextView noReviewTextView;

    private View rootView;
    private ListView listView;
    private ReviewsAdapter adapter;
    /**
     * Page number sent with the review request; it starts at 1 and nothing here changes it.
     */
    private int pageNum = 1;
    private User user;

    public static FragmentReview newInstance(User user) {
        FragmentReview fragmentReview = new FragmentReview();
        fragmentReview.setUser(user);
        return fragmentReview;
    }

    public void setUser(User user) {
        this.user = user;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onCreateView, and putSerializable requires User to be
        // Serializable.
        outState.putSerializable("user", user);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A fragment the system recreates gets its user back from the saved state.
        if (user == null && savedInstanceState != null) {
            user = (User) savedInstanceState.getSerializable("user");
        }
        // Reusing the cached view means inflation, binding and the network request happen only
        // once per fragment instance, even when the view is asked for again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_review, container, false);
            initView(rootView);
        }
        return rootView;
    }

    private void initView(View rootView) {
        loading = (RotateLoading) rootView.findViewById(R.id.loading);
        noReviewTextView = (TextView) rootView.findViewById(R.id.no_review);

        noReviewTextView.setVisibility(View.INVISIBLE);

        loading.start();

        listView = (ListView) rootView.findViewById(R.id.review_list);
        userBarView = (UserBarView) rootView.findViewById(R.id.user_bar);
        // Needs a non-null user; without one from newInstance or saved state this throws.
        userBarView.init(user.getAvatarUrl(), user.getNickName(), user.getRating(), user.getHostedTalksCount(), user.getReviewsCount());
        loadReview();
    }

    private void loadReview() {
        // A new adapter is created on each load, so its items start empty.
        adapter = new ReviewsAdapter(getActivity(), ReviewsAdapter.REVIEW_TYPE.ME);
        listView.setAdapter(adapter);
        executeLocalRequest(new GetReviewListRequest(null, user.getUserId(), null, pageNum, ReviewsAdapter.REVIEW_TYPE.ME, new GetReviewListRequest.Listener() {
            @Override
            public void onSuccess(GetReviewListRequest.SpeakerReviewListResponse response) {
                final List<Review> dataList = new ArrayList<>();
                for (Data.ReviewModel data : response.data) {
                    Review model = Review.createFromModel(data);
                    // Only reviews with both a group and a reviewer are kept. For example, 3
                    // returned entries with one missing its reviewer show 2 rows; if every entry
                    // is dropped, the empty text appears even though the server returned data.
                    if (model.getGroup() != null && model.getReviewer() != null) {
                        dataList.add(model);
                    }
                }
                loading.stop();
                loading.setVisibility(View.GONE);
                // Stopping the spinner comes first so it disappears whether the list or the empty
                // text is shown.
                if (dataList.size() > 0) {
                    adapter.addItems(dataList);
                    adapter.notifyDataSetChanged();
                    noReviewTextView.setVisibility(View.INVISIBLE);
                } else {
                    noReviewTextView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onErrorResponse(VolleyError responseError) {
                loading.stop();
                loading.setVisibility(View.GONE);
                // A failed request shows the same empty text as having no reviews, with no
                // separate error message.
                noReviewTextView.setVisibility(View.VISIBLE);
            }
        }));
    }
}
