/*
 * Shows the talks the current user follows in a pull-to-refresh list. The first time the fragment
 * becomes visible, setUserVisibleHint calls refreshContent, which loads page 1 and replaces the
 * list; reaching the last item calls loadContent, which appends the next page. Each returned group
 * is marked as followed and written to the application's database before it is shown. After that
 * first visibility, a UserFollowingEvent starts a fresh refresh and a ConnectivityEvent toggles
 * the no-network status section.
 */
package talrifen.tuan.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.github.pwittchen.reactivenetwork.library.ConnectivityStatus;

import java.util.ArrayList;
import java.util.List;

import me.suanmiao.ptrlistview.PTRListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import talrifen.tuan.AccountManager;
import talrifen.tuan.R;
import talrifen.tuan.event.ConnectivityEvent;
import talrifen.tuan.event.PageConnectionEvent;
import talrifen.tuan.event.UserFollowingEvent;
import talrifen.tuan.model.Group;
import talrifen.tuan.network.ErrorHandler;
import talrifen.tuan.network.request.GetUserFollowedTalksRequest;
import talrifen.tuan.ui.adapter.DiscoverListAdapter;
import talrifen.tuan.ui.adapter.DiscoverListAdapter.DiscoverModel;
import talrifen.tuan.ui.view.ConnectionStatusSectionUpper;

public class FragmentMyTalk extends BaseTrackedFragment {

    @Bind(R.id.fragment_my_talk_list)PTRListView groupListView;

    private View rootView;
    private DiscoverListAdapter adapter;

    private GetUserFollowedTalksRequest refreshListRequest;
    private GetUserFollowedTalksRequest loadListRequest;
    private ConnectionStatusSectionUpper statusSection;

    /**
     * Set true the first time the fragment is visible and never reset, so only that first
     * visibility starts a refresh; it also gates both event handlers.
     */
    private boolean isVisible = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view and its bindings are kept when the view is recreated, and the fragment stays
        // registered on the event bus until onDestroy.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_mytalk, container, false);
            ButterKnife.bind(this, rootView);
            initView(rootView);
            statusSection = new ConnectionStatusSectionUpper(rootView);
        }
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        return rootView;
    }

    private void initView(View view) {
        adapter = new DiscoverListAdapter(getActivity());
        groupListView.setAdapter(adapter);
        groupListView.setOnLoadListener(new PTRListView.OnLoadListener() {
            @Override
            public void onLastItemVisible() {
                // The isLoading check keeps repeated last-item callbacks from sending overlapping
                // page requests.
                if (!groupListView.isLoading()) {
                    loadContent();
                }
            }
        });
        groupListView.setonRefreshListener(new PTRListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshContent();
            }
        });
    }

    public void refreshContent() {
        // No category filter or banner is involved here: the current user's followed list is
        // fetched from page 1 and replaces all adapter items on success.
        groupListView.onRefreshStart();
        adapter.removeEmptyData();
        EventBus.getDefault().post(new PageConnectionEvent(
                PageConnectionEvent.PageConnectionStatus.LOADING,
                PageConnectionEvent.Page.MY_TALK));
        refreshListRequest = new GetUserFollowedTalksRequest(AccountManager.getCurrentUser().getUserId(), 1, new GetUserFollowedTalksRequest.Listener() {
            @Override
            public void onSuccess(GetUserFollowedTalksRequest.ParticipatedTalksResponse response) {
                EventBus.getDefault().post(new PageConnectionEvent(
                        PageConnectionEvent.PageConnectionStatus.DEFAULT,
                        PageConnectionEvent.Page.MY_TALK));
                List<DiscoverModel> result = new ArrayList<>();
                for (Group group : response.data.proposeGroupList()) {
                    group.setFollowing(true);
                    getTuanApplication().getDBManager().insertTalk(group);
                    result.add(new DiscoverModel(group));
                }
                adapter.setItems(result);
                groupListView.onRefreshComplete();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Besides the page status event, a missing network also posts an OFFLINE
                // ConnectivityEvent, which this fragment's own handler shows as the no-network
                // status once it has been visible; the refresh indicator is stopped last.
                int errorStatus = ErrorHandler.handleError(error, getActivity(), "", false);
                if (errorStatus == ErrorHandler.ERROR_CODE_TIME_OUT) {
                    EventBus.getDefault().post(new PageConnectionEvent(
                            PageConnectionEvent.PageConnectionStatus.FAILED_TIME_OUT,
                            PageConnectionEvent.Page.MY_TALK));
                } else {
                    EventBus.getDefault().post(new PageConnectionEvent(
                            PageConnectionEvent.PageConnectionStatus.FAILED_OTHERS,
                            PageConnectionEvent.Page.MY_TALK));
                }
                if (errorStatus == ErrorHandler.ERROR_CODE_NO_NETWORK)
                    EventBus.getDefault().post(new ConnectivityEvent(ConnectivityStatus.OFFLINE));

                groupListView.onRefreshComplete();
            }
        });
        executeLocalRequest(refreshListRequest);
    }

    public void loadContent() {
        // The page is worked out from all adapter items, not only groups, and there is no
        // full-page check. For example, 40 items give ceil(40/20) + 1 = 3, and 45 items give
        // ceil(2.25) + 1 = 4.
        int page = (int) Math.ceil(adapter.getCount() / (double) GetUserFollowedTalksRequest.PAGE_ITEM_COUNT) + 1;//default size: 20 items per page
        adapter.removeEmptyData();
        groupListView.onLoadStart();
        loadListRequest = new GetUserFollowedTalksRequest(AccountManager.getCurrentUser().getUserId(), page, new GetUserFollowedTalksRequest.Listener() {
            @Override
            public void onSuccess(GetUserFollowedTalksRequest.ParticipatedTalksResponse response) {
                List<DiscoverModel> result = new ArrayList<>();
                for (Group group : response.data.proposeGroupList()) {
                    group.setFollowing(true);
                    getTuanApplication().getDBManager().insertTalk(group);
                    result.add(new DiscoverModel(group));
                }
                // New items are appended; on error only the indicator is stopped, and no status
                // event is posted.
                adapter.addItems(result);
                groupListView.onLoadComplete();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                groupListView.onLoadComplete();
            }
        });
        executeLocalRequest(loadListRequest);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint is read back after super has stored it; hiding the fragment later leaves
        // isVisible true.
        if (getUserVisibleHint()) {
            if (!isVisible) refreshContent();
            isVisible = true;
        }
    }

    @Override
    public void onDestroy() {
        // The event bus registration, kept across view recreation, ends only here, after
        // super.onDestroy.
        groupListView.unregisterListener();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(UserFollowingEvent event) {
        // The refresh is posted to the list view, so it runs on the UI thread whatever thread
        // posted the event.
        if (isVisible)
            groupListView.post(new Runnable() {
                @Override
                public void run() {
                    refreshContent();
                }
            });
    }

    @Subscribe
    public void onEvent(ConnectivityEvent event) {
        // Connectivity changes are ignored until the fragment has first become visible; after that
        // they are handled as on the discover tab, with the null checks skipping events that
        // arrive without a view or context.
        if (isVisible) {
            switch (event.getStatus()) {
                case WIFI_CONNECTED_HAS_NO_INTERNET:
                case OFFLINE:
                    if (groupListView != null && statusSection != null && getContext() != null)
                        groupListView.post(new Runnable() {
                            @Override
                            public void run() {
                                statusSection.showStatus(getContext().getString(R.string.error_no_network));
                            }
                        });
                    break;
                case WIFI_CONNECTED:
                case WIFI_CONNECTED_HAS_INTERNET:
                case MOBILE_CONNECTED:
                    if (groupListView != null && statusSection != null && getContext() != null)
                        groupListView.post(new Runnable() {
                            @Override
                            public void run() {
                                statusSection.dismissStatus();
                            }
                        });
                    break;
            }
        }
    }
}
