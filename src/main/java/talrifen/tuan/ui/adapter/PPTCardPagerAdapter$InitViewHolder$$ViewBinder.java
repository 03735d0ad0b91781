/*
 * Binds the initial-card holder's topic and userName text views by id, each looked up as required
 * and cast to its field type, and nulls both on unbind. A missing id fails with the quoted field
 * description.
 */
package talrifen.tuan.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import talrifen.tuan.R;

public class PPTCardPagerAdapter$InitViewHolder$$ViewBinder<T extends PPTCardPagerAdapter.InitViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ppt_card_initial_talk_name, "field 'topic'");
    target.topic = finder.castView(view, R.id.ppt_card_initial_talk_name, "field 'topic'");
    view = finder.findRequiredView(source, R.id.ppt_card_initial_host_name, "field 'userName'");
    target.userName = finder.castView(view, R.id.ppt_card_initial_host_name, "field 'userName'");
  }

  @Override public void unbind(T target) {
    target.topic = null;
    target.userName = null;
  }
}
