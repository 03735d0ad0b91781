/*
 * Shows one user's summary bar above a list of groups fetched for that user. The user comes from
 * newInstance or is restored from saved state under "user". The view is inflated once and kept in
 * rootView. initView binds the bar, starts the spinner and attaches an empty adapter, and loadData
 * then sends the request. On success the groups are added, the spinner is hidden, and the empty
 * text is shown if the adapter has no items; on failure the spinner stops and the error goes to
 * ErrorHandler.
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
import talrifen.tuan.model.Group;
import talrifen.tuan.model.User;
import talrifen.tuan.network.ErrorHandler;
import talrifen.tuan.network.request.GetGroupInfoListRequest;
import talrifen.tuan.ui.adapter.TalksAdapter;
import talrifen.tuan.ui.view.UserBarView;

public class FragmentTalk extends BaseTrackedFragment {
    private UserBarView userBarView;
    private RotateLoading loading;
    private TextView noReviewTextView;
    private TalksAdapter adapter;
    private View rootView;
    private User user;

    public static FragmentTalk newInstance(User user) {
        FragmentTalk fragment = new FragmentTalk();
        fragment.setUser(user);
        return fragment;
    }


    public void setUser(User user) {
        this.user = user;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onCreateView; putSerializable requires User to be
        // Serializable.
        outState.putSerializable("user", user);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A fragment the system recreates gets its user back from the saved state.
        if (user == null && savedInstanceState != null) {
            user = (User) savedInstanceState.getSerializable("user");
        }
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_talk, container, false);
            initView(rootView);
            // loadData runs after initView because its callbacks use the adapter, spinner and
            // empty text that initView sets up.
            loadData();
        }
        return rootView;
    }

    private void initView(View view) {
        userBarView = (UserBarView) rootView.findViewById(R.id.user_bar);

        noReviewTextView = (TextView) rootView.findViewById(R.id.no_review);
        // The empty text stays hidden until a successful response leaves the list empty.
        noReviewTextView.setVisibility(View.GONE);

        // Needs a non-null user at this point.
        userBarView.init(user.getAvatarUrl(), user.getNickName(), user.getRating(), user.getHostedTalksCount(), user.getReviewsCount());
        loading = (RotateLoading) rootView.findViewById(R.id.loading);
        loading.start();

        ListView groupListView = (ListView) view.findViewById(R.id.talk_list);
        adapter = new TalksAdapter(getActivity());
        groupListView.setAdapter(adapter);
    }

    private void loadData() {
        executeLocalRequest(new GetGroupInfoListRequest(user, new GetGroupInfoListRequest.Listener() {
            @Override
            public void onSuccess(GetGroupInfoListRequest.GroupInfoListResponse response) {
                List<Group> dataList = new ArrayList<>();
                // Each group from proposeGroupList is copied into a new list and handed to the
                // adapter.
                for (Group data : response.data.proposeGroupList()) {
                    dataList.add(data);
                }
                adapter.addItems(dataList);
                adapter.notifyDataSetChanged();
                loading.stop();
                loading.setVisibility(View.GONE);
                // This checks the adapter's total count rather than the new list, so the empty
                // text only shows when the adapter holds nothing at all.
                if (adapter.getCount() == 0) {
                    noReviewTextView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onErrorResponse(VolleyError responseError) {
                loading.stop();
                // On failure the spinner stops but stays visible, and the empty text is not shown;
                // the user sees a fixed failure message instead.
                ErrorHandler.handleError(responseError, getActivity(), "加载讲座列表失败");
            }
        }));
    }
}
