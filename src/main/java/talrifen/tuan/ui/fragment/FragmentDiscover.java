/*
 * Shows the discover tab: a pull-to-refresh list of groups, requested with a category and
 * sub-categories that arrive over the event bus. A pull-down, or view creation while logged in,
 * calls refreshContent(false). That call fetches page 1 together with banners and filters and
 * replaces the whole adapter content, with the banner row first. A category change calls
 * refreshContent(true), which removes the group rows and appends the new ones. Reaching the last
 * item calls loadContent, which appends the next page. Returned groups are also written to the
 * application's database, and loading state and connectivity are reported through
 * PageConnectionEvent and ConnectivityEvent, the latter driving the status section at the top of
 * the view.
 */
package talrifen.tuan.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.github.pwittchen.reactivenetwork.library.ConnectivityStatus;

import java.util.ArrayList;
import java.util.List;

import me.suanmiao.ptrlistview.PTRListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import talrifen.tuan.AccountManager;
import talrifen.tuan.R;
import talrifen.tuan.event.CategoryFinishEvent;
import talrifen.tuan.event.CategorySelectionChangeEvent;
import talrifen.tuan.event.ConnectivityEvent;
import talrifen.tuan.event.PageConnectionEvent;
import talrifen.tuan.model.Group;
import talrifen.tuan.model.User;
import talrifen.tuan.network.Data;
import talrifen.tuan.network.ErrorHandler;
import talrifen.tuan.network.request.GetGroupInfoListRequest;
import talrifen.tuan.network.request.GetUserInfoRequest;
import talrifen.tuan.ui.adapter.DiscoverListAdapter;
import talrifen.tuan.ui.adapter.DiscoverListAdapter.DiscoverModel;
import talrifen.tuan.ui.view.ConnectionStatusSectionUpper;

public class FragmentDiscover extends BaseTrackedFragment {

    private static final Logger LOGGER = LoggerFactory.getLogger(FragmentDiscover.class);
    /**
     * Assigned in onCreateView, so getInstance returns the fragment whose view was created most
     * recently, and null until any view has been created.
     */
    private static FragmentDiscover instance;

    @Bind(R.id.fragment_discover_list)
    PTRListView groupListView;

    /**
     * Created in initWidgets, where it is also set as the list's scroll listener, and set to null
     * in onDestroy.
     */
    DiscoverListAdapter adapter;
    private DiscoverModel localBannerModel;
    private ConnectionStatusSectionUpper statusSection;

    /**
     * The filter sent with every group request; both this and subCategories stay null until the
     * first CategorySelectionChangeEvent arrives.
     */
    private String category;
    private List<String> subCategories;

    public static FragmentDiscover getInstance() {
        return instance;
    }

    public FragmentDiscover() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        instance = this;
        View rootView = inflater.inflate(R.layout.fragment_discover, container, false);
        ButterKnife.bind(this, rootView);
        initWidgets();
        statusSection = new ConnectionStatusSectionUpper(rootView);

        // The first refresh runs only when the login status is non-zero; otherwise the list stays
        // empty until a pull-down or a category change.
        if (AccountManager.getLoginStatus() != 0) {
            refreshContent(false);
        }

        // A view recreated from the back stack finds the fragment still registered until onDestroy.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        return rootView;
    }

    private void initWidgets() {
        groupListView.setonRefreshListener(new PTRListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshContent(false);
            }
        });
        groupListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        groupListView.setOnLoadListener(new PTRListView.OnLoadListener() {
            @Override
            public void onLastItemVisible() {
                // The call is skipped while the list reports it is loading, so repeated last-item
                // callbacks during a page request do not start another one.
                if (!groupListView.isLoading()) loadContent();
            }
        });
        adapter = new DiscoverListAdapter(getActivity());
        groupListView.setAdapter(adapter);
        groupListView.setOnScrollListener(adapter);
    }

    /**
     * 推荐TAB用户下拉刷新，标签切换刷新
     *
     * @param filterRefresh true when refreshing after a category selection change
     */
    public void refreshContent(final boolean filterRefresh) {

        //请求用户信息
        executeLocalRequest(new GetUserInfoRequest(AccountManager.getCurrentUser().getUserId(),
                new GetUserInfoRequest.Listener() {
                    @Override
                    public void onSuccess(GetUserInfoRequest.UserInfoResponse response) {
                        // User info is fetched on every refresh alongside the list; on success the
                        // account's current user is replaced, and a failed user request is ignored
                        // without affecting the list.
                        User user = response.data.proposeUser();
                        AccountManager.setCurrentUser(user);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }));

        // A category change shows the bottom loading indicator instead of the pull-down one and
        // posts no LOADING event, so its callbacks end with onLoadComplete rather than
        // onRefreshComplete.
        if (filterRefresh) groupListView.onLoadStart();
        else {
            //pre-refresh
            EventBus.getDefault().post(new PageConnectionEvent(
                    PageConnectionEvent.PageConnectionStatus.LOADING,
                    PageConnectionEvent.Page.DISCOVER));
            groupListView.onRefreshStart();
        }

        // Always asks for page 1 with the current filter; the fourth argument is true only for a
        // pull-down refresh, the only case whose success path reads banners and filters from the
        // response.
        executeLocalRequest(new GetGroupInfoListRequest(1, category, subCategories, !filterRefresh, new GetGroupInfoListRequest.Listener() {
            @Override
            public void onSuccess(GetGroupInfoListRequest.GroupInfoListResponse response) {

                List<DiscoverModel> modelList = new ArrayList<>();
                adapter.removeEmptyData();

                if (filterRefresh) {
                    //via clicking category to refresh data
                    adapter.removeGroupData();

                    for (Group data : response.data.proposeGroupList()) {
                        modelList.add(new DiscoverModel(data));
                    }
                    // When the response holds no groups, a single DiscoverModel built with no
                    // arguments is added in place of group rows.
                    if (response.data.size() == 0) {
                        modelList.add(new DiscoverModel());
                    }
                    // addItems appends after removeGroupData, so adapter entries other than group
                    // rows are left where they are.
                    adapter.addItems(modelList);
                    groupListView.onLoadComplete();
                } else {
                    //via pull-down Action to refresh data
                    EventBus.getDefault().post(new PageConnectionEvent(
                            PageConnectionEvent.PageConnectionStatus.DEFAULT,
                            PageConnectionEvent.Page.DISCOVER));

                    //prepared data for banner & categories filter
                    if (response.bannerses != null && response.filters != null) {
                        // Banners and filters are processed only when both are present; if either
                        // is missing, the categories are not updated and no CategoryFinishEvent is
                        // posted, while the group rows below still load.
                        List<Group> banners = new ArrayList<>();

                        //初始化banner，插入到数据库和列表
                        for (int i = 0; i < response.bannerses.size(); i++) {
                            Data.GroupBannerModel model = response.bannerses.get(i);
                            // Each banner is turned into a Group and stored in the database like
                            // an ordinary group.
                            Group currentTalk = Group.createFromModel(model);
                            //banner图片地址取自model属性
                            currentTalk.getBannerImgUrls = model.attributes.getBannerImgUrls;
                            banners.add(currentTalk);
                            getTuanApplication().getDBManager().insertTalk(currentTalk);
                        }
                        // The banner model carries the whole banner list and its count and is
                        // added before any group, so it becomes the top row.
                        localBannerModel = new DiscoverModel(banners, banners.size());
                        modelList.add(localBannerModel);

                        //remove the first "全部讲座" category from the filters
                        for (Data.GroupFilter filter : response.filters) {
                            try {
                                if (!filter.attributes.category.name.equals("全部讲座")) {
                                    continue;
                                }
                                // Removing inside the for-each loop works only because break
                                // follows right away; a further iteration after the removal could
                                // make the list's fail-fast iterator throw
                                // ConcurrentModificationException. Only the first filter with that
                                // name is removed.
                                response.filters.remove(filter);
                            } catch (Throwable e) {
                                // A filter whose nested attributes cannot be read is logged and
                                // skipped, and the loop moves on to the next filter.
                                LOGGER.error(e.toString());
                                continue;
                            }
                            break;
                        }
                        // The remaining filters become the application's category list, and
                        // CategoryFinishEvent is posted once they are set.
                        getTuanApplication().setCategories(response.filters);
                        EventBus.getDefault().post(new CategoryFinishEvent());
                    }

                    for (Group data : response.data.proposeGroupList()) {
                        getTuanApplication().getDBManager().insertTalk(data);
                        modelList.add(new DiscoverModel(data));
                    }

                    // setItems replaces everything in the adapter with the banner row plus page 1,
                    // unlike the filter branch, which keeps entries other than group rows.
                    adapter.setItems(modelList);
                    groupListView.onRefreshComplete();
                }

                // Runs for both branches, after the adapter content has been changed.
                adapter.notifyDataSetChanged();
            }


            @Override
            public void onErrorResponse(VolleyError error) {
                // A filter refresh only reports the error and stops the bottom indicator. The
                // pull-down path also posts a page status, and for a missing network an OFFLINE
                // ConnectivityEvent, which this fragment's own handler turns into the no-network
                // status.
                if (filterRefresh) {
                    ErrorHandler.handleError(error, FragmentDiscover.this.getActivity(), "讲座列表加载失败", false);
                    groupListView.onLoadComplete();
                } else {
                    groupListView.onRefreshComplete();
                    int errorStatus = ErrorHandler.handleError(error, FragmentDiscover.this.getActivity(), "讲座列表加载失败", false);
                    if (errorStatus == ErrorHandler.ERROR_CODE_TIME_OUT) {
                        EventBus.getDefault().post(new PageConnectionEvent(
                                PageConnectionEvent.PageConnectionStatus.FAILED_TIME_OUT,
                                PageConnectionEvent.Page.DISCOVER));
                    } else {
                        EventBus.getDefault().post(new PageConnectionEvent(
                                PageConnectionEvent.PageConnectionStatus.FAILED_OTHERS,
                                PageConnectionEvent.Page.DISCOVER));
                    }
                    if (errorStatus == ErrorHandler.ERROR_CODE_NO_NETWORK)
                        EventBus.getDefault().post(new ConnectivityEvent(ConnectivityStatus.OFFLINE));
                }
            }
        }));
    }

    public void loadContent() {
        // A next page is requested only when the loaded group count is an exact multiple of
        // PAGE_ITEM_COUNT, so a short last page stops paging. With a page size of 20, 40 groups
        // gives 40 % 20 == 0 and page 40/20 + 1 = 3; 45 groups requests nothing; 0 groups requests
        // page 1.
        if (adapter.getGroupCount() % GetGroupInfoListRequest.PAGE_ITEM_COUNT == 0) {
            adapter.removeEmptyData();
            final int page = (int) Math.ceil(adapter.getGroupCount() / (double) GetGroupInfoListRequest.PAGE_ITEM_COUNT) + 1;
            groupListView.onLoadStart();
            executeLocalRequest(new GetGroupInfoListRequest(page, category, subCategories, false, new GetGroupInfoListRequest.Listener() {
                @Override
                public void onSuccess(GetGroupInfoListRequest.GroupInfoListResponse response) {
                    List<DiscoverModel> modelList = new ArrayList<>();
                    for (Group data : response.data.proposeGroupList()) {
                        getTuanApplication().getDBManager().insertTalk(data);
                        modelList.add(new DiscoverModel(data));
                    }
                    // Results are appended. An empty page adds nothing and leaves the count a
                    // multiple of the page size, so the next last-item callback asks for the same
                    // page again.
                    adapter.addItems(modelList);
                    groupListView.onLoadComplete();
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed page load only stops the indicator and is logged; no page status
                    // event is posted.
                    groupListView.onLoadComplete();
                    LOGGER.error(error.toString());
                }
            }));
        }
    }

    @Subscribe
    public void onEvent(CategorySelectionChangeEvent event) {
        // For the same category, one sub-category is toggled in place. A new category starts a
        // fresh list holding at most the selected sub-category.
        // A sub-category deselected in another category (CategoryOptionActivity clears its other
        // pages so) leaves the filter as it is.
        if (TextUtils.equals(event.getCategory(), category)) {
            // For the same category with an empty sub-category nothing changes, yet the list is
            // still refreshed below.
            if (!TextUtils.isEmpty(event.getSubCategory())) {
                if (subCategories == null) subCategories = new ArrayList<>();
                if (!event.isSelecting()) {
                    // Only the first entry equal to the sub-category is removed.
                    for (int i = 0; i < subCategories.size(); i++) {
                        if (TextUtils.equals(subCategories.get(i), event.getSubCategory())) {
                            subCategories.remove(i);
                            break;
                        }
                    }
                } else {
                    // Selecting appends without checking whether the sub-category is already in
                    // the list.
                    subCategories.add(event.getSubCategory());
                }
            }
        } else if (event.isSelecting() || TextUtils.isEmpty(event.getSubCategory())) {
            category = event.getCategory();
            subCategories = new ArrayList<>();
            if (!TextUtils.isEmpty(event.getSubCategory()) && event.isSelecting()) {
                subCategories.add(event.getSubCategory());
            }
        }
        // Every event leads to a filtered refresh, including events that left the filter
        // unchanged.
        refreshContent(true);
    }

    @Subscribe
    public void onEvent(ConnectivityEvent event) {
        // Subscribers run on the thread that posted the event, so the status view is updated
        // through groupListView.post on the UI thread. The null checks skip events that arrive
        // while no view or context exists, and statuses not listed are ignored.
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

    @Override
    public void onDestroy() {
        // The bus registration, which onCreateView keeps across view recreation, ends here, and
        // the adapter reference is then dropped.
        groupListView.unregisterListener();
        EventBus.getDefault().unregister(this);
        adapter = null;
        super.onDestroy();
    }
}
