/*
 * Binder that fills FragmentChat's list and loading spinner from required views by id, casting
 * each to its field type, and nulls both fields on unbind; a missing id or a wrong view class
 * makes bind throw.
 */
package talrifen.tuan.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.victor.loading.rotate.RotateLoading;

import me.suanmiao.ptrlistview.PTRListView;

import talrifen.tuan.R;

// Generated code from Butter Knife. Do not modify!
public class FragmentChat$$ViewBinder<T extends talrifen.tuan.ui.fragment.FragmentChat> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_chat_list, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.fragment_chat_list, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.loading, "field 'loading'");
    target.loading = finder.castView(view, R.id.loading, "field 'loading'");
  }

  /**
   * Clears the fields so the fragment no longer holds the views.
   */
  @Override public void unbind(T target) {
    target.mListView = null;
    target.loading = null;
  }
}
