/*
 * Attaches the single whiteboard_topic text view of a text slide to the TopicViewHolder field
 * topic, and sets it to null on unbind.
 */
package talrifen.tuan.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import talrifen.tuan.R;

public class WhiteBoardAdapter$TopicViewHolder$$ViewBinder<T extends WhiteBoardAdapter.TopicViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.whiteboard_topic, "field 'topic'");
        target.topic = finder.castView(view, R.id.whiteboard_topic, "field 'topic'");
    }

    @Override public void unbind(T target) {
        target.topic = null;
    }
}
