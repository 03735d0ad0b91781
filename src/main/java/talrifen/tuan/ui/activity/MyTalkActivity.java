/*
 * Shows the talks the current user follows in a pull-to-refresh list. refreshContent requests page
 * 1 and replaces the adapter's items. loadContent runs when the last item becomes visible,
 * requests the next page and appends it. Both mark each returned group as followed and insert it
 * into the local database. Page status goes out as PageConnectionEvent over EventBus. While
 * started, the activity refreshes on UserFollowingEvent and, on ConnectivityEvent, shows or
 * dismisses a no-network banner over the root view.
 */
package talrifen.tuan.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.github.pwittchen.reactivenetwork.library.ConnectivityStatus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.suanmiao.ptrlistview.PTRListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import talrifen.tuan.AccountManager;
import talrifen.tuan.R;
import talrifen.tuan.TuanApplication;
import talrifen.tuan.event.ConnectivityEvent;
import talrifen.tuan.event.PageConnectionEvent;
import talrifen.tuan.event.UserFollowingEvent;
import talrifen.tuan.model.Group;
import talrifen.tuan.network.ErrorHandler;
import talrifen.tuan.network.RequestManager;
import talrifen.tuan.network.request.GetUserFollowedTalksRequest;
import talrifen.tuan.ui.adapter.DiscoverListAdapter;
import talrifen.tuan.ui.view.ConnectionStatusSectionUpper;

/**
 * 我的讲座
 */
public class MyTalkActivity extends BaseTrackedActivity {

  @Bind(R.id.activity_my_talk_list)
  PTRListView groupListView;
  @Bind(R.id.my_talk_rootview)
  RelativeLayout rootView;
  @Bind(R.id.my_talk_progressbar)
  ProgressBar progressBar;
  private DiscoverListAdapter adapter;
  /**
   * Each request field keeps only the most recent request of its kind, and a new refresh or load
   * replaces the reference.
   */
  private GetUserFollowedTalksRequest loadListRequest;
  private GetUserFollowedTalksRequest refreshListRequest;
  private ConnectionStatusSectionUpper statusSection;
  private boolean isVisible = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_my_talk);
    // Binding must come before initView, which uses groupListView and rootView. initView must come
    // before refreshContent, which needs the adapter.
    ButterKnife.bind(this);
    initView();
    refreshContent();
    isVisible = true;
  }

  /*
   * 初始化布局
   */
  private void initView() {
    statusSection = new ConnectionStatusSectionUpper(rootView);
    ((ImageView) findViewById(R.id.my_talk_iv_back)).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    adapter = new DiscoverListAdapter(this);
    groupListView.setAdapter(adapter);
    groupListView.setOnLoadListener(new PTRListView.OnLoadListener() {
      @Override
      public void onLastItemVisible() {
        // Skips the load while one is still running, so reaching the last item again doesn't send
        // a second request for the same page.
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

  @SuppressWarnings("unchecked")
  public void refreshContent() {
    groupListView.onRefreshStart();
    adapter.removeEmptyData();
    EventBus.getDefault().post(new PageConnectionEvent(PageConnectionEvent.PageConnectionStatus.LOADING, PageConnectionEvent.Page.MY_TALK));
    // Refresh always asks for page 1, and its response replaces the whole list.
    refreshListRequest =
        new GetUserFollowedTalksRequest(AccountManager.getCurrentUser().getUserId(), 1, new GetUserFollowedTalksRequest.Listener() {
          @Override
          public void onSuccess(GetUserFollowedTalksRequest.ParticipatedTalksResponse response) {
            progressBar.setVisibility(View.INVISIBLE);
            EventBus.getDefault().post(new PageConnectionEvent(PageConnectionEvent.PageConnectionStatus.DEFAULT, PageConnectionEvent.Page.MY_TALK));
            List<DiscoverListAdapter.DiscoverModel> result = new ArrayList<DiscoverListAdapter.DiscoverModel>();
            Group group;
            // The model is added in the loop's update clause, so each group is first marked as
            // followed and cached, then wrapped and appended. An empty response gives an empty
            // result.
            for (Iterator i = response.data.proposeGroupList().iterator(); i.hasNext(); result.add(new DiscoverListAdapter.DiscoverModel(group))) {
              group = (Group) i.next();
              group.setFollowing(true);
              ((TuanApplication) getApplication()).getDBManager().insertTalk(group); // 缓存到数据库
            }

            // setItems replaces the adapter contents, whereas loadContent appends with addItems.
            adapter.setItems(result);
            groupListView.onRefreshComplete();
          }

          @Override
          public void onErrorResponse(VolleyError error) {
            progressBar.setVisibility(View.INVISIBLE);
            // handleError turns the Volley error into a status code. A time-out is reported as
            // FAILED_TIME_OUT and every other code as FAILED_OTHERS.
            int errorStatus = ErrorHandler.handleError(error, MyTalkActivity.this, "", false);
            if (errorStatus == ErrorHandler.ERROR_CODE_TIME_OUT) {
              EventBus.getDefault().post(new PageConnectionEvent(PageConnectionEvent.PageConnectionStatus.FAILED_TIME_OUT, PageConnectionEvent.Page.MY_TALK));
            } else {
              EventBus.getDefault().post(new PageConnectionEvent(PageConnectionEvent.PageConnectionStatus.FAILED_OTHERS, PageConnectionEvent.Page.MY_TALK));
            }
            // A missing network also posts OFFLINE, which this activity's own ConnectivityEvent
            // handler turns into the no-network banner while it is registered.
            if (errorStatus == ErrorHandler.ERROR_CODE_NO_NETWORK) {
              EventBus.getDefault().post(new ConnectivityEvent(ConnectivityStatus.OFFLINE));
            }
            // The refresh state ends on failure as well, so the list can be pulled again.
            groupListView.onRefreshComplete();
          }
        });
    executeLocalRequest(refreshListRequest);
  }

  @SuppressWarnings("unchecked")
  public void loadContent() {
    // The next page is one past the pages already held, counted before removeEmptyData changes the
    // adapter. With a page size of 10, 0 items give page 1, 20 items give page 3, and 25 items
    // give ceil(2.5) + 1 = 4.
    int page = (int) Math.ceil(adapter.getCount() / (double) GetUserFollowedTalksRequest.PAGE_ITEM_COUNT) + 1;
    adapter.removeEmptyData();
    groupListView.onLoadStart();
    loadListRequest = new GetUserFollowedTalksRequest(AccountManager.getCurrentUser().getUserId(), page, new GetUserFollowedTalksRequest.Listener() {
          @Override
          public void onSuccess(GetUserFollowedTalksRequest.ParticipatedTalksResponse response) {
            List<DiscoverListAdapter.DiscoverModel> result = new ArrayList<>();
            for (Group group : response.data.proposeGroupList()) {
              group.setFollowing(true);
              ((TuanApplication) getApplication()).getDBManager().insertTalk(group);
              result.add(new DiscoverListAdapter.DiscoverModel(group));
            }
            // Appends to the existing items; the groups are marked and cached as in
            // refreshContent.
            adapter.addItems(result);
            groupListView.onLoadComplete();
          }

          @Override
          public void onErrorResponse(VolleyError error) {
            // On failure only the loading state ends; the items stay and no page status is posted.
            groupListView.onLoadComplete();
          }
        });
    executeLocalRequest(loadListRequest);
  }

  @Subscribe
  public void onEvent(UserFollowingEvent event) {
    if (isVisible) {
      // Posting through the view runs the refresh on the UI thread, whatever thread EventBus
      // delivered the event on.
      groupListView.post(new Runnable() {
        @Override
        public void run() {
          refreshContent();
        }
      });
    }
  }

  @Subscribe
  public void onEvent(ConnectivityEvent event) {
    if (isVisible) {
      // No-network statuses show the banner, connected ones dismiss it, and any other status does
      // nothing.
      switch (event.getStatus()) {
        case OFFLINE:
        case WIFI_CONNECTED_HAS_NO_INTERNET:
          if (
              groupListView != null &&
              statusSection != null &&
              this != null) {
            groupListView.post(new Runnable() {
              @Override
              public void run() {
                statusSection.showStatus(MyTalkActivity.this.getString(R.string.error_no_network));
              }
            });
          }
          break;
        case MOBILE_CONNECTED:
        case WIFI_CONNECTED:
        case WIFI_CONNECTED_HAS_INTERNET:
          if (
              groupListView != null &&
              statusSection != null &&
              this != null) {
            groupListView.post(new Runnable() {
              @Override
              public void run() {
                statusSection.dismissStatus();
              }
            });
          }
          break;
      }
    }
  }

  @Override
  public <T> void executeLocalRequest(Request<T> request) {
    // Sends requests through the shared RequestManager, with this activity as the second argument.
    RequestManager.getInstance().executeLocalRequest(request, this);
  }

  protected void onStart() {
    super.onStart();
    // Events arrive only between onStart and onStop; registering here and unregistering in onStop
    // keeps the two calls paired.
    EventBus.getDefault().register(this);
  }

  protected void onStop() {
    super.onStop();
    EventBus.getDefault().unregister(this);
  }

  @Override
  protected void onDestroy() {
    groupListView.unregisterListener();
    super.onDestroy();
  }
}
