/*
 * A tab fragment that shows details for one talk (a Group). It shows the talk's title, time and
 * rating, the host's profile, a short list of reviews, related talks and talk materials, plus
 * follow and unfollow controls. Views are inflated once and bound lazily: initView runs only after
 * the root view exists and the fragment is visible. initView then starts the host, review and
 * related-info requests, and a shared counter shows a loading mask until every counted request
 * answers. The current talk sits behind a read/write lock and is swapped through setTalk.
 * TalkUpdateMonitor calls onFieldUpdate with changed fields so the fragment can refresh only the
 * matching parts.
 */
package talrifen.tuan.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.victor.loading.rotate.RotateLoading;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.greenrobot.eventbus.EventBus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import talrifen.tuan.AccountManager;
import talrifen.tuan.R;
import talrifen.tuan.TalkUpdateMonitor;
import talrifen.tuan.TrackManager;
import talrifen.tuan.event.AddMyFollowGroupEvent;
import talrifen.tuan.event.RemoveMyFollowGroupEvent;
import talrifen.tuan.model.FollowGroupNotificaiton;
import talrifen.tuan.model.Group;
import talrifen.tuan.model.Review;
import talrifen.tuan.model.User;
import talrifen.tuan.network.Data;
import talrifen.tuan.network.ErrorHandler;
import talrifen.tuan.network.request.GetGroupInfoRequest;
import talrifen.tuan.network.request.GetReviewListRequest;
import talrifen.tuan.network.request.GetUserInfoRequest;
import talrifen.tuan.network.request.UpdateMemberRequest;
import talrifen.tuan.ui.activity.GroupReviewActivity;
import talrifen.tuan.ui.activity.HomeActivity;
import talrifen.tuan.ui.activity.TalkActivity;
import talrifen.tuan.ui.adapter.ReviewsAdapter;
import talrifen.tuan.ui.adapter.TalkMaterialAdapter;
import talrifen.tuan.ui.adapter.TalkRecommendationAdapter;
import talrifen.tuan.ui.view.ColoredRatingBar;
import talrifen.tuan.ui.view.ExtendedScrollView;
import talrifen.tuan.util.DateUtil;
import talrifen.tuan.util.ImageUtil;
import talrifen.tuan.util.TalkUtil;

public class FragmentChatInfo extends BaseFragment implements TalkUpdateMonitor.TalkUpdateListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(FragmentChatInfo.class);
    @Bind(R.id.user_desc)
    TextView userIntro;
    @Bind(R.id.user_rating2)
    TextView user_rating2;
    @Bind(R.id.review_count)
    TextView review_number;
    @Bind(R.id.thread_name)
    TextView threadName;
    @Bind(R.id.thread_desc)
    TextView threadDesc;
    @Bind(R.id.thread_time)
    TextView threadTime;
    @Bind(R.id.lecture_number)
    TextView lecture_number;
    @Bind(R.id.review_more)
    RelativeLayout reviewMore;
    @Bind(R.id.user_rating)
    ColoredRatingBar user_rating;
    @Bind(R.id.user_name)
    TextView user_name;
    @Bind(R.id.user_avatar)
    ImageView user_avatar;
    @Bind(R.id.thread_rating)
    ColoredRatingBar thread_rating;
    @Bind(R.id.rating_value)
    TextView ratingValue;
    @Bind(R.id.review_list)
    ListView listView;
    @Bind(R.id.no_review)
    TextView noReviewTextView;
    @Bind(R.id.fragment_chat_info_loading)
    RotateLoading loading;
    @Bind(R.id.fragment_chat_info_mask)
    View loadingMask;
    @Bind(R.id.follow_thread)
    Button followThread;
    @Bind(R.id.ly_review)
    RelativeLayout reviewView;
    @Bind(R.id.scroll_view)
    ExtendedScrollView scrollView;
    @Bind(R.id.unfollow_block)
    View unFollowView;

    @Bind(R.id.chat_info_recommendation)
    View recommendationSection;
    @Bind(R.id.chat_info_recommendation_list)
    RecyclerView recommendationRecycler;
    @Bind(R.id.chat_info_review_section)
    View reviewSection;
    @Bind(R.id.chat_info_review_avatar)
    ImageView reviewAvatar;
    @Bind(R.id.chat_info_materials)
    View materialSection;
    @Bind(R.id.chat_info_material_list)
    RecyclerView materialRecycler;

    /**
     * Guards the talk reference. setTalk swaps it under the write lock, and readers such as
     * onFieldUpdate, loadReview, loadRelatedTalks and part of initView hold the read lock while
     * using it.
     */
    private final ReadWriteLock readWriteLock = new ReentrantReadWriteLock();
    private final Lock readLock = readWriteLock.readLock(), writeLock = readWriteLock.writeLock();

    private View rootView;
    private ReviewsAdapter adapter;
    TalkRecommendationAdapter recommendationAdapter;
    TalkMaterialAdapter materialAdapter;

    private TalkActivity activity;
    private Group talk;
    /**
     * Page of reviews requested by loadReview; nothing in this class changes it from 1.
     */
    private int pageNum = 1;
    /**
     * Stays true until initView has bound the views. View-touching methods such as
     * updateFollowButton and onFieldUpdate check it so they do nothing against unbound, null
     * fields.
     */
    private boolean notInited = true;
    private boolean isVisible = false;

    /**
     * Number of counted requests still in flight. loadReview and loadRelatedTalks each add one
     * before sending and subtract one in both success and error. Example: initView starts both,
     * the counter reaches 2, and the mask stays up until both have answered.
     */
    private int loadingRequests = 0;

    public static FragmentChatInfo newInstance(Group talk) {
        FragmentChatInfo fragmentChatInfo = new FragmentChatInfo();
        fragmentChatInfo.setTalk(talk);
        return fragmentChatInfo;
    }

    /**
     * A null talk is ignored. Replacing the talk with one TalkUtil considers the same only swaps
     * the reference. A first talk, or a different one, also registers this fragment with
     * TalkUpdateMonitor under the new id before the swap.
     */
    public void setTalk(Group talk) {
        if (talk != null) {
            if (this.talk != null && TalkUtil.isSameTalk(this.talk, talk)) {
                writeLock.lock();
                this.talk = talk;
                writeLock.unlock();
            } else {
                writeLock.lock();
                TalkUpdateMonitor.getInstance().registerTalkUpdateListener(talk.getId(), this);
                this.talk = talk;
                writeLock.unlock();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters under the read lock so the id read here matches the talk that setTalk last
        // stored.
        readLock.lock();
        if (talk != null)
            TalkUpdateMonitor.getInstance().unregisterTalkUpdateListener(talk.getId(), this);
        readLock.unlock();

        super.onDestroy();
    }

    @Override
    public void onFieldUpdate(Group updatedTalk, List<TalkUpdateMonitor.UpdateField> fields) {
        // Stores the updated group first so the UI code below reads the new values.
        setTalk(updatedTalk);

        // Before initView has run there are no bound views to refresh. initView later reads the
        // talk stored above, so it already shows the update.
        if (!notInited) {
            readLock.lock();
            if (fields.contains(TalkUpdateMonitor.UpdateField.IS_FOLLOWING)) {
                updateFollowButton(talk.isMemberOfGroup());
            }

            if (fields.contains(TalkUpdateMonitor.UpdateField.DESCRIPTION)) {
                updateRating(talk.getRating(), talk.getReviewsCount());
            }
            readLock.unlock();

            // Runs after the read lock is released; loadReview takes the read lock itself.
            if (fields.contains(TalkUpdateMonitor.UpdateField.IS_REVIEWED)) {
                loadReview(false);
            }
        }
    }

    public void updateFollowButton(boolean isMemberofGroup) {
        if (!notInited) {
            // FOCUS_BEFORE_DESCENDANTS lets the scroll view take focus ahead of its children.
            scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
            if (!isMemberofGroup) {
                followThread.setVisibility(View.VISIBLE);
                followThread.setEnabled(true);
                unFollowView.setVisibility(View.GONE);
            } else {
                // INVISIBLE rather than GONE keeps the follow button's space in the layout while
                // the unfollow block is shown.
                followThread.setVisibility(View.INVISIBLE);
                unFollowView.setEnabled(true);
                unFollowView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Rebuilds the review preview. It refreshes the follow controls, decides whether to show the
     * prompt to write a review, and replaces the list adapter with an empty one. It then requests
     * page pageNum of partial reviews. With scrollListToPosition true, the reply also resizes the
     * review block to fit the items it shows.
     */
    private void loadReview(final boolean scrollListToPosition) {
        loadingRequests++;
        updateLoading();

        readLock.lock();
        updateFollowButton(talk.isMemberOfGroup());

        // The prompt to review appears only when the current user has not reviewed the talk and
        // the talk's status reports it ended. Otherwise it is hidden, so a reload after reviewing
        // removes it.
        if (!talk.isReviewed() && talk.getStatus().isEnded()) {
            reviewSection.setVisibility(View.VISIBLE);

            ImageUtil.asyncLoadAvatar(getContext(), AccountManager.getCurrentUser().getAvatarUrl(), reviewAvatar);

            reviewSection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackManager.sendClickEvent(TrackManager.CLICK_EVENT.CLICK_REVIEW_BUTTON, TrackManager.proposeCategory(talk));
                    TalkUtil.startReviewActivity(getActivity(), talk);
                }
            });
        } else {
            reviewSection.setVisibility(View.GONE);
        }

        // A fresh adapter on each call means a reload replaces the shown reviews instead of adding
        // to the old ones.
        adapter = new ReviewsAdapter(getActivity(), ReviewsAdapter.REVIEW_TYPE.GROUP_PARTIAL);
        listView.setAdapter(adapter);

        executeLocalRequest(new GetReviewListRequest(talk.getId(), null, null, pageNum, ReviewsAdapter.REVIEW_TYPE.GROUP_PARTIAL, new GetReviewListRequest.Listener() {
            @Override
            public void onSuccess(GetReviewListRequest.SpeakerReviewListResponse response) {
                List<Review> dataList = new ArrayList<>();
                for (Data.ReviewModel data : response.data) {
                    Review model = Review.createFromModel(data);
                    // Reviews whose group or reviewer fail to convert are dropped. If all are
                    // dropped, the reply is treated the same as having no reviews.
                    if (model.getGroup() != null && model.getReviewer() != null) {
                        dataList.add(model);
                    }
                }

                loadingRequests--;
                updateLoading();

                if (dataList.size() > 0) {
                    adapter.addItems(dataList);
                    adapter.notifyDataSetChanged();

                    noReviewTextView.setVisibility(View.GONE);
                    reviewMore.setVisibility(View.VISIBLE);
                } else {
                    noReviewTextView.setVisibility(View.VISIBLE);
                    reviewMore.setVisibility(View.GONE);
                }

                if (scrollListToPosition) {
                    // Records the current scroll offsets and asks the custom scroll view to return
                    // to them. Changing the list height below would otherwise move the visible
                    // content.
                    int y = FragmentChatInfo.this.scrollView.getScrollY();
                    int x = FragmentChatInfo.this.scrollView.getScrollX();
                    FragmentChatInfo.this.scrollView.planScrollTo(x, y);

                    // The ListView sits inside a scroll view, so its container gets an explicit
                    // height from calculateHeight.
                    FragmentChatInfo.this.reviewView.getLayoutParams().height = calculateHeight(listView);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingRequests--;
                updateLoading();

                reviewMore.setVisibility(View.GONE);
                noReviewTextView.setVisibility(View.VISIBLE);
                LOGGER.error(error.toString());
            }
        }));
        // The read lock covers the request's construction only; the callbacks run later, outside
        // it.
        readLock.unlock();
    }

    /**
     * The null checks let this run even when the rating views are not bound. Example: rating 4.0
     * with 12 reviews shows "4.0 (12)". String.format uses the default locale, so the decimal
     * separator can differ.
     */
    private void updateRating(double rating, int reviewCount) {
        if (thread_rating != null) {
            thread_rating.setRating((float) rating);
        }

        if (ratingValue != null) {
            ratingValue.setText(String.format("%.1f", rating) + " (" + reviewCount + ")");
        }
    }

    // Measures at most the first five list items
    private int calculateHeight(ListView list) {
        // Divider height is counted for each measured item. Eight items 100px tall with 2px
        // dividers give 500 + 10 = 510.
        int totalHeight = 0;
        int count;
        if (list.getCount() > 5) {
            count = 5;
        } else {
            count = list.getCount();
        }
        for (int i = 0; i < count; i++) {
            // Passing null as the reuse view makes the adapter build a new row, which is measured
            // and then discarded.
            View listItem = list.getAdapter().getView(i, null, list);
            // UNSPECIFIED lets each row report its full natural height, with no parent limit.
            listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += listItem.getMeasuredHeight();
        }

        return totalHeight + (list.getDividerHeight() * count);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must be a TalkActivity; any other context fails this cast when the
        // fragment is attached.
        activity = (TalkActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated root is cached, so a later onCreateView returns the same views and initView
        // is not repeated. initView runs here only if the fragment was already marked visible.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_chat_info, container, false);

            if (isVisible && notInited) {
                notInited = false;
                initView(rootView);
            }
        }

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The second half of the lazy start. Whichever happens second, inflation or becoming
        // visible, triggers initView, and clearing notInited first makes it run once.
        if (isVisibleToUser) {
            isVisible = true;

            if (rootView != null && notInited) {
                notInited = false;
                initView(rootView);
            }
        } else {
            isVisible = false;
        }
    }

    /**
     * Must be called with rootView inflated. It binds the fields first, since every later step
     * uses them.
     */
    private void initView(View rootView) {
        ButterKnife.bind(this, rootView);

        // Both horizontal sections start hidden and are shown only if loadRelatedTalks gets
        // matching data.
        recommendationSection.setVisibility(View.GONE);
        LinearLayoutManager recommendationLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recommendationAdapter = new TalkRecommendationAdapter(getActivity());
        recommendationRecycler.setAdapter(recommendationAdapter);
        recommendationRecycler.setLayoutManager(recommendationLayoutManager);

        materialSection.setVisibility(View.GONE);
        LinearLayoutManager materialLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        // The read lock is held from here until just before loadReview, across all the talk reads
        // and request setups below.
        readLock.lock();
        materialAdapter = new TalkMaterialAdapter(getActivity(), talk);
        materialRecycler.setAdapter(materialAdapter);
        materialRecycler.setLayoutManager(materialLayoutManager);

        try {
            threadName.setText(talk.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        threadDesc.setText(talk.getDescription());
        threadTime.setVisibility(View.VISIBLE);
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm aa");
        // The start date's display format is built here; the talk length is rendered by DateUtil
        // and appended after a dash.
        String date = dateFormat.format(talk.getAvaliableStartDate());
        threadTime.setText(date + " - " + DateUtil.msToTimeStampString(talk.getLength()));
        thread_rating.setRating(talk.getRating());
        ratingValue.setText(String.format("%.1f", talk.getRating()) + " (" + talk.getReviewsCount() + ")");

        reviewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), GroupReviewActivity.class);
                // GroupReviewActivity receives the talk id under the extra key "groupId".
                intent.putExtra("groupId", talk.getId());
                startActivity(intent);
            }
        });

        noReviewTextView.setVisibility(View.GONE);

        user_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                // Tapping the host avatar opens HomeActivity with the host id under "userId".
                intent.putExtra("userId", talk.getHostId());
                getActivity().startActivity(intent);
            }
        });

        updateFollowButton(talk.isMemberOfGroup());

        followThread.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled until the request answers, so repeated taps do not send
                // duplicate follow requests.
                followThread.setEnabled(false);
                // Sends a follow request for the current user with the flag true; the unfollow
                // handler below sends the same action with false.
                executeLocalRequest(new UpdateMemberRequest(talk.getId(), AccountManager.getCurrentUser().getUserId(),
                        UpdateMemberRequest.Action.FOLLOW, true, new UpdateMemberRequest.Listener() {
                    @Override
                    public void onSuccess(UpdateMemberRequest.MemberResponse response) {
                        FollowGroupNotificaiton followGroup = new FollowGroupNotificaiton(talk.getName(), talk.getScheduledAt().getTime(), false);
                        EventBus.getDefault().post(new AddMyFollowGroupEvent(followGroup));

                        TrackManager.sendClickEvent(TrackManager.CLICK_EVENT.JOIN_GROUP, TrackManager.proposeCategory(talk));

                        updateFollowButton(talk.isMemberOfGroup());
                        // TalkUpdateMonitor applies the callback to its copy of the group, marking
                        // it followed and reporting IS_FOLLOWING. setTalk then stores the group
                        // that updateGroup returns.
                        setTalk(TalkUpdateMonitor.getInstance().updateGroup(talk.getId(), new TalkUpdateMonitor.UpdateFieldsCallback() {
                            @Override
                            public List<TalkUpdateMonitor.UpdateField> update(Group group) {
                                group.setIsFollowing(true);
                                return Arrays.asList(TalkUpdateMonitor.UpdateField.IS_FOLLOWING);
                            }
                        }));
                        followThread.setEnabled(true);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        activity.onLoadingEnd();
                        followThread.setEnabled(true);
                    }
                }));
            }
        });


        unFollowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unFollowView.setEnabled(false);
                // Unlike follow, unfollow shows the activity's loading indicator with a message,
                // and every outcome ends it.
                activity.onLoadingStart("数据同步中...");
                executeLocalRequest(new UpdateMemberRequest(talk.getId(), AccountManager.getCurrentUser().getUserId(),
                        UpdateMemberRequest.Action.FOLLOW, false, new UpdateMemberRequest.Listener() {
                    @Override
                    public void onSuccess(UpdateMemberRequest.MemberResponse response) {
                        activity.onLoadingEnd();

                        updateFollowButton(talk.isMemberOfGroup());
                        // Mirrors the follow path: the monitor's group is marked not followed,
                        // then stored.
                        setTalk(TalkUpdateMonitor.getInstance().updateGroup(talk.getId(), new TalkUpdateMonitor.UpdateFieldsCallback() {
                            @Override
                            public List<TalkUpdateMonitor.UpdateField> update(Group group) {
                                group.setIsFollowing(false);
                                return Arrays.asList(TalkUpdateMonitor.UpdateField.IS_FOLLOWING);
                            }
                        }));
                        followThread.setEnabled(true);

                        // Posted after the stored talk is updated; the event carries the talk's
                        // name and scheduled time.
                        EventBus.getDefault().post(new RemoveMyFollowGroupEvent(new FollowGroupNotificaiton(talk.getName(), talk.getScheduledAt().getTime(), false)));
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        activity.onLoadingEnd();
                        unFollowView.setEnabled(true);
                        LOGGER.error(error.toString());
                    }
                }));
            }
        });

        // Host details are fetched only when the talk has a host id, so the host views keep their
        // layout defaults otherwise.
        if (!TextUtils.isEmpty(talk.getHostId())) {
            executeLocalRequest(new GetUserInfoRequest(talk.getHostId(), new GetUserInfoRequest.Listener() {
                @Override
                public void onSuccess(GetUserInfoRequest.UserInfoResponse response) {
                    User user = response.data.proposeUser();
                    user_name.setText(user.getNickName());
                    user_rating.setRating((float) user.getRating());
                    user_rating2.setText(String.format("%.1f", user.getRating()));
                    review_number.setText("(" + user.getReviewsCount() + ")");
                    lecture_number.setText("举办过" + user.getHostedTalksCount() + "场讲座");

                    ImageUtil.asyncLoadAvatar(getContext(), user.getAvatarUrl(), user_avatar);
                    // Both a null intro and the literal text "null" get the fixed placeholder
                    // text.
                    if (user.getIntro() == null || user.getIntro().equals("null")) {
                        userIntro.setText("暂无关于主讲人的背景介绍");
                    } else {
                        userIntro.setText(user.getIntro());
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    ErrorHandler.handleError(error, getActivity(), "");
                }
            }));
        }

        // Released before the two loaders, which take the read lock on their own.
        readLock.unlock();
        // True means the review block is resized to fit the reviews once they arrive.
        loadReview(true);
        loadRelatedTalks();

        rootView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                activity.hideKeyboard();
                // Returning false leaves the touch unconsumed, so it still reaches other handlers
                // after the keyboard is hidden.
                return false;
            }
        });

        scrollView.requestFocus();
    }

    /**
     * Asks for the talk with the relatedTalks and talkMaterials relationships included. Each part
     * present in the reply fills and shows its section; an absent part leaves its section hidden.
     */
    private void loadRelatedTalks() {
        loadingRequests++;
        updateLoading();

        List<String> includes = new ArrayList<>();
        includes.add("relatedTalks");
        includes.add("talkMaterials");

        readLock.lock();
        executeLocalRequest(new GetGroupInfoRequest(talk.getId(), includes, new GetGroupInfoRequest.Listener() {
            @Override
            public void onSuccess(GetGroupInfoRequest.GroupInfoResponse response) {
                loadingRequests--;
                updateLoading();

                if (response.data.relationships != null) {
                    if (response.data.relationships.relatedTalks != null) {
                        loadRecommendation(response.data.relationships.relatedTalks.proposeGroupList());
                    }

                    if (response.data.relationships.talkMaterials != null) {
                        loadMaterials(response.data.relationships.talkMaterials);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // An error only releases this request's share of the loading counter; both
                // sections stay hidden.
                loadingRequests--;
                updateLoading();
            }
        }));
        readLock.unlock();
    }

    /**
     * Each recommended talk is stored through the application's database manager before the
     * section is shown.
     */
    private void loadRecommendation(List<Group> recommendation) {
        for (int i=0; i<recommendation.size();i++) {
            getTuanApplication().getDBManager().insertTalk(recommendation.get(i));
        }

        recommendationSection.setVisibility(View.VISIBLE);
        recommendationAdapter.setItems(recommendation);
    }

    private void loadMaterials(List<Data.TalkMaterial> materials) {
        materialSection.setVisibility(View.VISIBLE);
        materialAdapter.setItems(materials);
    }

    /**
     * Shows the mask and spinner while loadingRequests is above zero and hides and stops them at
     * zero. Every change to the counter is followed by a call here.
     */
    private void updateLoading() {
        if (loadingRequests > 0) {
            loadingMask.setVisibility(View.VISIBLE);
            loading.setVisibility(View.VISIBLE);
            loading.start();
        } else {
            loadingMask.setVisibility(View.GONE);
            loading.setVisibility(View.GONE);
            loading.stop();
        }
    }

    /**
     * Returns the bound follow button, which is null before initView or after an unbind.
     */
    public Button getFollowThread() {
        return followThread;
    }

}
