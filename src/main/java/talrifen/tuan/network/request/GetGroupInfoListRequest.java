/*
 * Builds group-list queries against the groups endpoint and parses the reply, including
 * side-loaded filter and banner records. Each constructor chooses a query mode by setting query
 * parameters before the request is sent: by id list, by search keyword, by speaker, or paged
 * browsing by category. parseNetworkResponse maps the data array into a GroupList. When an
 * included array is present, it also collects groupFilters and featuredGroups entries into
 * separate lists. GroupList converts its raw models into Group objects on first use and caches the
 * result.
 */
package talrifen.tuan.network.request;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import talrifen.tuan.AccountManager;
import talrifen.tuan.Constants;
import talrifen.tuan.model.Group;
import talrifen.tuan.model.User;
import talrifen.tuan.network.Data;
import talrifen.tuan.network.GsonHandler;
import talrifen.tuan.network.response.APIError;

public class GetGroupInfoListRequest extends ABSTokenedGETRequest<GetGroupInfoListRequest.GroupInfoListResponse> {

    /**
     * Page size, sent as page[size] by both paged constructors.
     */
    public static final int PAGE_ITEM_COUNT = 20;
    private static final String GROUPS_URL = Constants.Server.getServerURL() + "/api/v2/groups";

    /**
     * Looks up specific groups by id. The ids are joined with commas, so [a, b, c] becomes a,b,c,
     * and speakers and members are side-loaded.
     */
    public GetGroupInfoListRequest(List<String> groupIdList, Listener listener) {
        super(GROUPS_URL, listener);
        addParam("ids", TextUtils.join(",", groupIdList));
        addParam("include", "speakers,members");
    }

    /**
     * Free-text search over groups, side-loading speakers and members.
     */
    public GetGroupInfoListRequest(String keyword, Listener listener) {
        super(GROUPS_URL, listener);
        addParam("search", keyword);
        addParam("include", "speakers,members");
    }

    /**
     * Lists one speaker's groups through filter[SpeakerId]; only speakers are side-loaded.
     */
    public GetGroupInfoListRequest(User speaker, Listener listener) {
        super(GROUPS_URL, listener);
        addParam("filter[SpeakerId]", speaker.getUserId());
        addParam("include", "speakers");
    }

    /**
     * Paged browsing. Category filters are added only when category is non-empty. When
     * exploreQuery is set, group_filters and group_banners are also sent as 1.
     */
    public GetGroupInfoListRequest(int page, String category, List<String> subCategoryList, boolean exploreQuery, Listener listener) {
        super(GROUPS_URL, listener);
        addParam("page[size]", PAGE_ITEM_COUNT);
        addParam("page[number]", page);
        addParam("include", "speakers");
        addParam("data_type", "explore");

        if (!TextUtils.isEmpty(category)) {
            // One fixed category value is sent without filter[categories], but its sub-categories,
            // if any, are still sent.
            if (!TextUtils.equals("\u5168\u90e8\u8bb2\u5ea7", category))
                addParam("filter[categories]", category);
            // Sub-categories are only looked at when a category is given; a null or empty list
            // adds nothing.
            if (subCategoryList != null && subCategoryList.size() != 0) {
                addParam("filter[subCategories]", TextUtils.join(",", subCategoryList));
            }
        }
        if (exploreQuery) {
            addParam("group_filters", 1);
            addParam("group_banners", 1);
        }
        // The current user's id is sent as check_if_following; the result of getCurrentUser is
        // dereferenced directly.
        addParam("check_if_following", AccountManager.getCurrentUser().getUserId());

    }

    /**
     * Paged listing for one category and sub-category pair; both values are sent as given, with no
     * checks.
     */
    public GetGroupInfoListRequest(String category, String subCategory, int page, Listener listener) {
        super(GROUPS_URL, listener);
        addParam("page[size]", PAGE_ITEM_COUNT);
        addParam("page[number]", page);
        addParam("include", "speakers");
        addParam("check_if_following", AccountManager.getCurrentUser().getUserId());
        addParam("filter[category]", category);
        addParam("filter[subCategory]", subCategory);
    }

    @Override
    public String getUrl() {
        return super.getUrl();
    }

    @Override
    protected Response<GroupInfoListResponse> parseNetworkResponse(NetworkResponse response) {
        try {
            JsonParser parser = new JsonParser();
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            Log.d("Response Util", json);

            JsonObject root = parser.parse(json).getAsJsonObject();

            if (root.has("data")) {
                GroupInfoListResponse result = GsonHandler.toObject(json, GroupInfoListResponse.class);
                // The filters and bannerses lists are only created when included exists.
                if (root.has("included")) {
                    JsonArray array = root.getAsJsonArray("included");
                    result.filters = new ArrayList<>();
                    result.bannerses = new ArrayList<>();

                    for (JsonElement e : array) {
                        JsonObject obj = e.getAsJsonObject();
                        // Entries are sorted by their type string; entries of any other type are
                        // ignored here.
                        if (obj.has("type") && TextUtils.equals(obj.get("type").getAsString(), "groupFilters")) {
                            Data.GroupFilter filter = GsonHandler.toObject(obj, Data.GroupFilter.class);
                            result.filters.add(filter);
                        } else if (obj.has("type") && TextUtils.equals(obj.get("type").getAsString(), "featuredGroups")) {
                            Data.GroupBannerModel banner = GsonHandler.toObject(obj, Data.GroupBannerModel.class);
                            result.bannerses.add(banner);
                        }
                    }

                    return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
                } else {
                    // When there is no included array, the body is parsed straight from the
                    // string, and filters and bannerses stay null.
                    return Response.success(GsonHandler.toObject(json, GroupInfoListResponse.class), HttpHeaderParser.parseCacheHeaders(response));
                }
            } else if (root.has("errors")) {
                return Response.error(new APIError(GsonHandler.toObject(json, APIError.ErrorResponse.class)));
            } else {
                return Response.error(new talrifen.tuan.network.response.UnknownError());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return Response.error(new ParseError(e));
        }
    }

    /**
     * List of raw group models parsed from data. proposeGroupList converts them to Group objects
     * once and caches them in result, so later changes to this list do not show up in later calls.
     */
    public static class GroupList extends ArrayList<Data.GroupModel> {
        List<Group> result;

        public List<Group> proposeGroupList() {
            if (result == null) {
                result = new ArrayList<>();
                for (Data.GroupModel model : this) {
                    result.add(Group.createFromModel(model));
                }
            }
            return result;
        }
    }

    /**
     * filters holds the groupFilters entries and bannerses holds the featuredGroups entries taken
     * from included.
     */
    public static class GroupInfoListResponse {
        public GroupList data;
        public List<Data.GroupFilter> filters;
        public List<Data.GroupBannerModel> bannerses;
    }

    public interface Listener extends ABSBaseRequest.Listener<GroupInfoListResponse> {
    }
}
