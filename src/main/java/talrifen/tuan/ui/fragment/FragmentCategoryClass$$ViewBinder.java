/*
 * Binder that looks up the seven category rows of FragmentCategoryClass by id, casts each one to
 * its field's type and stores it in the fragment's package-private fields; unbind clears the same
 * seven fields.
 */
package talrifen.tuan.ui.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import talrifen.tuan.R;

// Generated code from Butter Knife. Do not modify!
public class FragmentCategoryClass$$ViewBinder<T extends talrifen.tuan.ui.fragment.FragmentCategoryClass> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from the source view and uses the quoted field
    // description in its message, so every row must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.item_english_study, "field 'english_study'");
    // castView casts to the declared field type, here RelativeLayout, and fails with the same
    // description if the view is of another class.
    target.english_study = finder.castView(view, R.id.item_english_study, "field 'english_study'");
    view = finder.findRequiredView(source, R.id.item_promote_background, "field 'promote_background'");
    target.promote_background = finder.castView(view, R.id.item_promote_background, "field 'promote_background'");
    view = finder.findRequiredView(source, R.id.item_apply_methods, "field 'apply_methods'");
    target.apply_methods = finder.castView(view, R.id.item_apply_methods, "field 'apply_methods'");
    view = finder.findRequiredView(source, R.id.item_apply_experience, "field 'apply_experience'");
    target.apply_experience = finder.castView(view, R.id.item_apply_experience, "field 'apply_experience'");
    view = finder.findRequiredView(source, R.id.item_chicken_soup, "field 'chicken_soup'");
    target.chicken_soup = finder.castView(view, R.id.item_chicken_soup, "field 'chicken_soup'");
    view = finder.findRequiredView(source, R.id.item_career, "field 'career'");
    target.career = finder.castView(view, R.id.item_career, "field 'career'");
    view = finder.findRequiredView(source, R.id.item_reveal_major, "field 'reveal_major'");
    target.reveal_major = finder.castView(view, R.id.item_reveal_major, "field 'reveal_major'");
  }

  /**
   * Nulling the fields drops the fragment's references to the views.
   */
  @Override public void unbind(T target) {
    target.english_study = null;
    target.promote_background = null;
    target.apply_methods = null;
    target.apply_experience = null;
    target.chicken_soup = null;
    target.career = null;
    target.reveal_major = null;
  }
}
