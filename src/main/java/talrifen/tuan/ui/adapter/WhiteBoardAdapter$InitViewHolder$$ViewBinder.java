/*
 * Attaches the intro slide's two text views, talk_name and host_name, to the InitViewHolder fields
 * topic and userName. unbind sets both fields back to null so the holder no longer keeps those
 * views.
 */
package talrifen.tuan.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import talrifen.tuan.R;

public class WhiteBoardAdapter$InitViewHolder$$ViewBinder<T extends WhiteBoardAdapter.InitViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each view must exist in the layout; the quoted text names the field in any failure.
        view = finder.findRequiredView(source, R.id.talk_name, "field 'topic'");
        target.topic = finder.castView(view, R.id.talk_name, "field 'topic'");
        view = finder.findRequiredView(source, R.id.host_name, "field 'userName'");
        target.userName = finder.castView(view, R.id.host_name, "field 'userName'");
    }

    @Override public void unbind(T target) {
        target.topic = null;
        target.userName = null;
    }
}
