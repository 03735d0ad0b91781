/*
 * Shows the full review list for one group, whose id arrives as the "groupId" intent extra.
 * onCreate binds the views and starts the spinner, then loadReview attaches an empty adapter and
 * sends a single review-list request. The request's listener fills that adapter on success. On
 * success or failure it stops the spinner, and shows a "no review" label when nothing usable came
 * back.
 */
package talrifen.tuan.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.victor.loading.rotate.RotateLoading;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import talrifen.tuan.R;
import talrifen.tuan.model.Review;
import talrifen.tuan.network.Data;
import talrifen.tuan.network.request.GetReviewListRequest;
import talrifen.tuan.ui.adapter.ReviewsAdapter;

public class GroupReviewActivity extends BaseTrackedActivity {
  private final static Logger LOGGER = LoggerFactory.getLogger(GroupReviewActivity.class);

  private ListView listView;
  private ReviewsAdapter adapter;
  private String groupId;
  /**
   * Never changed in this class, so only page 1 of the reviews is requested.
   */
  private int pageNum = 1;
  private RotateLoading loading;
  private TextView noReviewTextView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_group_review);


    // May be null if the starting intent lacks the extra; it is passed unchanged to the request.
    groupId = getIntent().getStringExtra("groupId");

    initView();
    loadReview();
  }

  private void initView() {
    loading = (RotateLoading) findViewById(R.id.loading);

    noReviewTextView = (TextView) findViewById(R.id.no_review);
    // INVISIBLE rather than GONE keeps the label's layout space while the spinner runs.
    noReviewTextView.setVisibility(View.INVISIBLE);
    loading.start();

    listView = (ListView) findViewById(R.id.review_list);
  }

  private void loadReview() {
    // The adapter is attached before the request is sent, so the success callback only has to add
    // items to it.
    adapter = new ReviewsAdapter(getTuanApplication(), ReviewsAdapter.REVIEW_TYPE.GROUP_FULL);
    listView.setAdapter(adapter);

    executeLocalRequest(new GetReviewListRequest(groupId, null, null, pageNum, ReviewsAdapter.REVIEW_TYPE.GROUP_FULL, new GetReviewListRequest.Listener() {
      @Override
      public void onSuccess(GetReviewListRequest.SpeakerReviewListResponse response) {
        List<Review> dataList = new ArrayList<>();
        Review model;
        for (Data.ReviewModel data : response.data) {
          model = Review.createFromModel(data);
          // Reviews whose group or reviewer could not be built are dropped. If every review is
          // dropped, the empty branch below shows the "no review" label.
          if (model.getGroup() == null || model.getReviewer() == null) {
            continue;
          }

          dataList.add(model);
        }

        loading.stop();
        loading.setVisibility(View.GONE);
        if (dataList.size() > 0) {
          adapter.addItems(dataList);
          adapter.notifyDataSetChanged();
          noReviewTextView.setVisibility(View.INVISIBLE);
        } else {
          noReviewTextView.setVisibility(View.VISIBLE);
        }
      }

      @Override
      public void onErrorResponse(VolleyError error) {
        // A failed request is shown to the user the same way as an empty result; the error itself
        // only goes to the log.
        loading.stop();
        loading.setVisibility(View.GONE);
        noReviewTextView.setVisibility(View.VISIBLE);

        LOGGER.error(error.toString());
      }
    }));
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  public void back(View view) {
    finish();
  }
}
