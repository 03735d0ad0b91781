/*
 * Copies the views of the SlideFullScreenActivity layout into that activity's fields, and clears
 * them again. bind looks up each of eight ids in the source through the Finder. Views held in
 * typed fields, such as TextView or ImageView, are also cast to that type. unbind sets the same
 * eight fields back to null, so the activity no longer keeps references to the views.
 */
package talrifen.tuan.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import talrifen.tuan.R;

public class SlideFullScreenActivity$$ViewBinder<T extends talrifen.tuan.ui.activity.SlideFullScreenActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.character_panel, "field 'characterView'");
    target.characterView = view;
    view = finder.findRequiredView(source, R.id.image_panel, "field 'imageView'");
    target.imageView = view;
    // The quoted string names the field in the error the Finder reports when the id is missing or
    // the view has the wrong type.
    view = finder.findRequiredView(source, R.id.talk_name, "field 'talkText'");
    target.talkText = finder.castView(view, R.id.talk_name, "field 'talkText'");
    view = finder.findRequiredView(source, R.id.topic_name, "field 'topicText'");
    target.topicText = finder.castView(view, R.id.topic_name, "field 'topicText'");
    view = finder.findRequiredView(source, R.id.host_panel, "field 'hostInfoView'");
    target.hostInfoView = view;
    view = finder.findRequiredView(source, R.id.host_name, "field 'hostText'");
    target.hostText = finder.castView(view, R.id.host_name, "field 'hostText'");
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = finder.castView(view, R.id.image, "field 'image'");
    view = finder.findRequiredView(source, R.id.result, "field 'result'");
    target.result = finder.castView(view, R.id.result, "field 'result'");
  }

  @Override public void unbind(T target) {
    target.characterView = null;
    target.imageView = null;
    target.talkText = null;
    target.topicText = null;
    target.hostInfoView = null;
    target.hostText = null;
    target.image = null;
    target.result = null;
  }
}
