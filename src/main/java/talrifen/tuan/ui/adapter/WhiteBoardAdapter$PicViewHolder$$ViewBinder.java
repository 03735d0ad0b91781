/*
 * Attaches the image slide's progress bar and image view to the PicViewHolder fields, and sets
 * both to null on unbind. PicViewHolder later hides this progress bar once the image has loaded.
 */
package talrifen.tuan.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import talrifen.tuan.R;

public class WhiteBoardAdapter$PicViewHolder$$ViewBinder<T extends WhiteBoardAdapter.PicViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each view is looked up as required and then cast to its field's type; the quoted text
        // names the field in any failure.
        view = finder.findRequiredView(source, R.id.white_board_progress_bar, "field 'progressBar'");
        target.progressBar = finder.castView(view, R.id.white_board_progress_bar, "field 'progressBar'");
        view = finder.findRequiredView(source, R.id.image, "field 'image'");
        target.image = finder.castView(view, R.id.image, "field 'image'");
    }

    @Override public void unbind(T target) {
        target.progressBar = null;
        target.image = null;
    }
}
