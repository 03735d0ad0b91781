/*
 * Fills a material row holder's card, icon, file name and size views by id, and nulls them on
 * unbind. findRequiredView fails with the quoted field name if an id is absent, and castView
 * converts each view to its field type.
 */
package talrifen.tuan.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import talrifen.tuan.R;

public class TalkMaterialAdapter$TRVH$$ViewBinder<T extends TalkMaterialAdapter.TRVH> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.material_card_holder, "field 'cardHolder'");
    target.cardHolder = finder.castView(view, R.id.material_card_holder, "field 'cardHolder'");
    view = finder.findRequiredView(source, R.id.material_image, "field 'image'");
    target.image = finder.castView(view, R.id.material_image, "field 'image'");
    view = finder.findRequiredView(source, R.id.material_description, "field 'description'");
    target.description = finder.castView(view, R.id.material_description, "field 'description'");
    view = finder.findRequiredView(source, R.id.material_size, "field 'size'");
    target.size = finder.castView(view, R.id.material_size, "field 'size'");
  }

  /**
   * All four fields are cleared, so the holder no longer refers to the row's views.
   */
  @Override public void unbind(T target) {
    target.cardHolder = null;
    target.image = null;
    target.description = null;
    target.size = null;
  }
}
