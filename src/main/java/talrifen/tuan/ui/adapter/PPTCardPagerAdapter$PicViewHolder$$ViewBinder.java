/*
 * Binds the picture-card holder's progressBar and image by id, each looked up as required and cast
 * to its field type. unbind nulls both, so the holder keeps no view references afterwards.
 */
package talrifen.tuan.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import talrifen.tuan.R;

public class PPTCardPagerAdapter$PicViewHolder$$ViewBinder<T extends PPTCardPagerAdapter.PicViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ppt_card_img_progress_bar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.ppt_card_img_progress_bar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.ppt_card_image, "field 'image'");
    target.image = finder.castView(view, R.id.ppt_card_image, "field 'image'");
  }

  @Override public void unbind(T target) {
    target.progressBar = null;
    target.image = null;
  }
}
