/*
 * Generated binding code that connects a FragmentChatInfo instance to the views in its inflated
 * layout and later releases them. bind looks up each layout id in the given source, checks that it
 * exists, casts it to the field's declared type and stores it on the target. unbind sets the same
 * fields back to null. bind must run before the fragment touches any of these fields, and after
 * unbind every field reads null again.
 */
package talrifen.tuan.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import talrifen.tuan.R;

public class FragmentChatInfo$$ViewBinder<T extends talrifen.tuan.ui.fragment.FragmentChatInfo> implements ButterKnife.ViewBinder<T> {
  /**
   * The finder resolves ids against source, which is the inflated root view that
   * ButterKnife.bind(this, rootView) passes in. Each pair of steps reuses the single local view
   * variable. Layout ids and field names need not match: review_count fills review_number,
   * user_desc fills userIntro, and ly_review fills reviewView.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails at once, naming the quoted field, if the layout lacks this id. A
    // layout missing any one of these views therefore stops the whole bind instead of leaving a
    // null field.
    view = finder.findRequiredView(source, R.id.user_desc, "field 'userIntro'");
    // castView converts the found View to the field's declared type, here TextView. If the layout
    // puts a different widget under this id, the failure message names the id and the field.
    target.userIntro = finder.castView(view, R.id.user_desc, "field 'userIntro'");
    view = finder.findRequiredView(source, R.id.user_rating2, "field 'user_rating2'");
    target.user_rating2 = finder.castView(view, R.id.user_rating2, "field 'user_rating2'");
    view = finder.findRequiredView(source, R.id.review_count, "field 'review_number'");
    target.review_number = finder.castView(view, R.id.review_count, "field 'review_number'");
    view = finder.findRequiredView(source, R.id.thread_name, "field 'threadName'");
    target.threadName = finder.castView(view, R.id.thread_name, "field 'threadName'");
    view = finder.findRequiredView(source, R.id.thread_desc, "field 'threadDesc'");
    target.threadDesc = finder.castView(view, R.id.thread_desc, "field 'threadDesc'");
    view = finder.findRequiredView(source, R.id.thread_time, "field 'threadTime'");
    target.threadTime = finder.castView(view, R.id.thread_time, "field 'threadTime'");
    view = finder.findRequiredView(source, R.id.lecture_number, "field 'lecture_number'");
    target.lecture_number = finder.castView(view, R.id.lecture_number, "field 'lecture_number'");
    view = finder.findRequiredView(source, R.id.review_more, "field 'reviewMore'");
    target.reviewMore = finder.castView(view, R.id.review_more, "field 'reviewMore'");
    view = finder.findRequiredView(source, R.id.user_rating, "field 'user_rating'");
    target.user_rating = finder.castView(view, R.id.user_rating, "field 'user_rating'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'user_name'");
    target.user_name = finder.castView(view, R.id.user_name, "field 'user_name'");
    view = finder.findRequiredView(source, R.id.user_avatar, "field 'user_avatar'");
    target.user_avatar = finder.castView(view, R.id.user_avatar, "field 'user_avatar'");
    view = finder.findRequiredView(source, R.id.thread_rating, "field 'thread_rating'");
    target.thread_rating = finder.castView(view, R.id.thread_rating, "field 'thread_rating'");
    view = finder.findRequiredView(source, R.id.rating_value, "field 'ratingValue'");
    target.ratingValue = finder.castView(view, R.id.rating_value, "field 'ratingValue'");
    view = finder.findRequiredView(source, R.id.review_list, "field 'listView'");
    target.listView = finder.castView(view, R.id.review_list, "field 'listView'");
    view = finder.findRequiredView(source, R.id.no_review, "field 'noReviewTextView'");
    target.noReviewTextView = finder.castView(view, R.id.no_review, "field 'noReviewTextView'");
    view = finder.findRequiredView(source, R.id.fragment_chat_info_loading, "field 'loading'");
    target.loading = finder.castView(view, R.id.fragment_chat_info_loading, "field 'loading'");
    // loadingMask is declared as a plain View, so the found view is stored with no cast. The same
    // holds for unFollowView, recommendationSection, reviewSection and materialSection below.
    view = finder.findRequiredView(source, R.id.fragment_chat_info_mask, "field 'loadingMask'");
    target.loadingMask = view;
    view = finder.findRequiredView(source, R.id.follow_thread, "field 'followThread'");
    target.followThread = finder.castView(view, R.id.follow_thread, "field 'followThread'");
    view = finder.findRequiredView(source, R.id.ly_review, "field 'reviewView'");
    target.reviewView = finder.castView(view, R.id.ly_review, "field 'reviewView'");
    view = finder.findRequiredView(source, R.id.scroll_view, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scroll_view, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.unfollow_block, "field 'unFollowView'");
    target.unFollowView = view;
    view = finder.findRequiredView(source, R.id.chat_info_recommendation, "field 'recommendationSection'");
    target.recommendationSection = view;
    view = finder.findRequiredView(source, R.id.chat_info_recommendation_list, "field 'recommendationRecycler'");
    // The two RecyclerView fields are cast here but get their adapters and layout managers only
    // later, in the fragment's initView.
    target.recommendationRecycler = finder.castView(view, R.id.chat_info_recommendation_list, "field 'recommendationRecycler'");
    view = finder.findRequiredView(source, R.id.chat_info_review_section, "field 'reviewSection'");
    target.reviewSection = view;
    view = finder.findRequiredView(source, R.id.chat_info_review_avatar, "field 'reviewAvatar'");
    target.reviewAvatar = finder.castView(view, R.id.chat_info_review_avatar, "field 'reviewAvatar'");
    view = finder.findRequiredView(source, R.id.chat_info_materials, "field 'materialSection'");
    target.materialSection = view;
    view = finder.findRequiredView(source, R.id.chat_info_material_list, "field 'materialRecycler'");
    target.materialRecycler = finder.castView(view, R.id.chat_info_material_list, "field 'materialRecycler'");
  }

  /**
   * Clears every field that bind set, in the same order, so the target keeps no references into a
   * detached layout. Any code that reads these fields after unbind gets null.
   */
  @Override public void unbind(T target) {
    target.userIntro = null;
    target.user_rating2 = null;
    target.review_number = null;
    target.threadName = null;
    target.threadDesc = null;
    target.threadTime = null;
    target.lecture_number = null;
    target.reviewMore = null;
    target.user_rating = null;
    target.user_name = null;
    target.user_avatar = null;
    target.thread_rating = null;
    target.ratingValue = null;
    target.listView = null;
    target.noReviewTextView = null;
    target.loading = null;
    target.loadingMask = null;
    target.followThread = null;
    target.reviewView = null;
    target.scrollView = null;
    target.unFollowView = null;
    target.recommendationSection = null;
    target.recommendationRecycler = null;
    target.reviewSection = null;
    target.reviewAvatar = null;
    target.materialSection = null;
    target.materialRecycler = null;
  }
}
