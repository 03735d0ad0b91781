/*
 * Attaches the seven views of a topic row to the matching TViewHolder fields, and detaches them
 * again. bind looks up each id in the source with findRequiredView, casts the result to the
 * field's declared type and stores it on the target. The quoted text passed with each call names
 * the field in any failure. unbind sets the same seven fields to null, so the holder no longer
 * keeps those views.
 */
package talrifen.tuan.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import talrifen.tuan.R;

public class TopicsAdapter$TViewHolder$$ViewBinder<T extends TopicsAdapter.TViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each view is found and then cast in two steps, and the result is assigned straight to
        // the holder field, which is why those fields cannot be private.
        view = finder.findRequiredView(source, R.id.whiteboard_topic, "field 'topicTextView'");
        target.topicTextView = finder.castView(view, R.id.whiteboard_topic, "field 'topicTextView'");
        view = finder.findRequiredView(source, R.id.whiteboard_username, "field 'userNameTextView'");
        target.userNameTextView = finder.castView(view, R.id.whiteboard_username, "field 'userNameTextView'");
        view = finder.findRequiredView(source, R.id.whiteboard_timestamp, "field 'dateTextView'");
        target.dateTextView = finder.castView(view, R.id.whiteboard_timestamp, "field 'dateTextView'");
        view = finder.findRequiredView(source, R.id.whiteboard_replies, "field 'numRepliesTextView'");
        target.numRepliesTextView = finder.castView(view, R.id.whiteboard_replies, "field 'numRepliesTextView'");
        // The bookmark_num view becomes interestTextView, which TopicsAdapter uses to show the
        // like count next to the toggle.
        view = finder.findRequiredView(source, R.id.bookmark_num, "field 'interestTextView'");
        target.interestTextView = finder.castView(view, R.id.bookmark_num, "field 'interestTextView'");
        view = finder.findRequiredView(source, R.id.whiteboard_avatar, "field 'userAvatar'");
        target.userAvatar = finder.castView(view, R.id.whiteboard_avatar, "field 'userAvatar'");
        view = finder.findRequiredView(source, R.id.whiteboard_bookmark, "field 'bookMarkBtn'");
        target.bookMarkBtn = finder.castView(view, R.id.whiteboard_bookmark, "field 'bookMarkBtn'");
    }

    /**
     * unbind clears exactly the fields that bind set, so a field added to one of the two methods
     * must also be added to the other.
     */
    @Override public void unbind(T target) {
        target.topicTextView = null;
        target.userNameTextView = null;
        target.dateTextView = null;
        target.numRepliesTextView = null;
        target.interestTextView = null;
        target.userAvatar = null;
        target.bookMarkBtn = null;
    }
}
