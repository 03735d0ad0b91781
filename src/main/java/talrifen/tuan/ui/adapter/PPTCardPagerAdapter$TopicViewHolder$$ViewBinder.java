/*
 * Binds the topic card holder's single topic text view by id and nulls it again on unbind.
 */
package talrifen.tuan.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import talrifen.tuan.R;

public class PPTCardPagerAdapter$TopicViewHolder$$ViewBinder<T extends PPTCardPagerAdapter.TopicViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ppt_card_topic_text, "field 'topic'");
    target.topic = finder.castView(view, R.id.ppt_card_topic_text, "field 'topic'");
  }

  @Override public void unbind(T target) {
    target.topic = null;
  }
}
