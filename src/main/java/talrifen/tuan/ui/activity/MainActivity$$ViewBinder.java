/*
 * Looks up each view MainActivity needs by resource id through the ButterKnife finder and stores
 * it in the matching package-visible field, then sets those same fields back to null on unbind.
 * findRequiredView gets a description of the field so a missing view can be reported by name.
 * castView is used only for the two fields typed narrower than View, the pager and the title text.
 */
package talrifen.tuan.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import talrifen.tuan.R;
import talrifen.tuan.ui.view.CustomViewPager;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_viewpager, "field 'mainPager'");
    target.mainPager = finder.castView(view, R.id.main_viewpager, "field 'mainPager'");
    view = finder.findRequiredView(source, R.id.main_tab_1, "field 'tab0'");
    target.tab0 = view;
    view = finder.findRequiredView(source, R.id.main_tab_2, "field 'tab1'");
    target.tab1 = view;
    // The field tab2 is filled from the main_tab_4 id, not a main_tab_3 id.
    view = finder.findRequiredView(source, R.id.main_tab_4, "field 'tab2'");
    target.tab2 = view;
    view = finder.findRequiredView(source, R.id.main_search_section, "field 'searchSection'");
    target.searchSection = view;
    view = finder.findRequiredView(source, R.id.main_title, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.main_title, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.main_new_talk_button, "field 'newTalkButton'");
    target.newTalkButton = view;
    view = finder.findRequiredView(source, R.id.main_navigation, "field 'navigationRoot'");
    target.navigationRoot = view;
  }

  @Override public void unbind(T target) {
    target.mainPager = null;
    target.tab0 = null;
    target.tab1 = null;
    target.tab2 = null;
    target.searchSection = null;
    target.titleText = null;
    target.newTalkButton = null;
    target.navigationRoot = null;
  }
}
