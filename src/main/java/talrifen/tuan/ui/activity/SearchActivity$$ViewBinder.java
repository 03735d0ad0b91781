/*
 * Attaches SearchActivity's six bound fields by looking each id up in the source through the
 * Butter Knife finder: the search and reset buttons as plain views, plus the text input, result
 * list, category grid and progress bar, which are cast to their field types. SearchActivity binds
 * before initWidgets, which sets listeners on all six. A missing id makes findRequiredView fail,
 * and its message names the field.
 */
package talrifen.tuan.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import talrifen.tuan.R;

// Generated code from Butter Knife. Do not modify!
public class SearchActivity$$ViewBinder<T extends SearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.search_button_search, "field 'searchButton'");
    target.searchButton = view;
    view = finder.findRequiredView(source, R.id.search_button_reset, "field 'resetButton'");
    target.resetButton = view;
    view = finder.findRequiredView(source, R.id.search_edit_text, "field 'inputText'");
    target.inputText = finder.castView(view, R.id.search_edit_text, "field 'inputText'");
    view = finder.findRequiredView(source, R.id.search_result_list, "field 'resultList'");
    target.resultList = finder.castView(view, R.id.search_result_list, "field 'resultList'");
    view = finder.findRequiredView(source, R.id.search_category_holder, "field 'categoryHolder'");
    target.categoryHolder = finder.castView(view, R.id.search_category_holder, "field 'categoryHolder'");
    view = finder.findRequiredView(source, R.id.search_progressbar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.search_progressbar, "field 'progressBar'");
  }

  /**
   * Drops the six view references that bind set.
   */
  @Override public void unbind(T target) {
    target.searchButton = null;
    target.resetButton = null;
    target.inputText = null;
    target.resultList = null;
    target.categoryHolder = null;
    target.progressBar = null;
  }
}
