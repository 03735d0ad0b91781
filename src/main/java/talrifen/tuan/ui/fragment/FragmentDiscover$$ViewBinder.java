/*
 * Looks up the view with id fragment_discover_list, casts it into the target fragment's
 * groupListView field on bind, and sets that field back to null on unbind.
 */
package talrifen.tuan.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import talrifen.tuan.R;

public class FragmentDiscover$$ViewBinder<T extends FragmentDiscover> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_discover_list, "field 'groupListView'");
    target.groupListView = finder.castView(view, R.id.fragment_discover_list, "field 'groupListView'");
  }

  @Override public void unbind(T target) {
    target.groupListView = null;
  }
}
