/*
 * Looks up each annotated view of a TalkActivity by resource id and stores it in the matching
 * field, then clears those fields again on unbind. bind runs a find-then-cast pair for each field,
 * and the quoted field name goes into the finder's error if a view is missing or of the wrong
 * type. unbind sets the same seven fields to null, so it belongs after bind, once the views are no
 * longer used.
 */
package talrifen.tuan.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.victor.loading.rotate.RotateLoading;

import io.karim.MaterialTabs;

import talrifen.tuan.R;
import talrifen.tuan.ui.view.WhiteBoardView;

/**
 * Typed to TalkActivity or a subclass, so it can assign the package-private view fields directly.
 */
public class TalkActivity$$ViewBinder<T extends talrifen.tuan.ui.activity.TalkActivity>
        implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup, and each result is cast and stored before the next
        // lookup overwrites it.
        View view;
        view = finder.findRequiredView(source, R.id.whiteboard, "field 'whiteBoardView'");
        target.whiteBoardView = finder.castView(view, R.id.whiteboard, "field 'whiteBoardView'");
        view = finder.findRequiredView(source, R.id.viewpager, "field 'viewPager'");
        target.viewPager = finder.castView(view, R.id.viewpager, "field 'viewPager'");
        view = finder.findRequiredView(source, R.id.tabs, "field 'tabHost'");
        target.tabHost = finder.castView(view, R.id.tabs, "field 'tabHost'");
        view = finder.findRequiredView(source, R.id.root_layout, "field 'backgroundView'");
        // backgroundView is declared as a plain View, so the found view is stored without a cast.
        target.backgroundView = view;
        view = finder.findRequiredView(source, R.id.activity_chat_loading_icon, "field 'rotateLoading'");
        target.rotateLoading = finder.castView(view, R.id.activity_chat_loading_icon, "field 'rotateLoading'");
        view = finder.findRequiredView(source, R.id.activity_chat_loading_layout, "field 'loadingLayout'");
        target.loadingLayout = finder.castView(view, R.id.activity_chat_loading_layout, "field 'loadingLayout'");
        view = finder.findRequiredView(source, R.id.activity_chat_loading_text, "field 'loadingText'");
        target.loadingText = finder.castView(view, R.id.activity_chat_loading_text, "field 'loadingText'");
    }

    @Override
    public void unbind(T target) {
        // Clearing every bound field drops the activity's references to its views.
        target.whiteBoardView = null;
        target.viewPager = null;
        target.tabHost = null;
        target.backgroundView = null;
        target.rotateLoading = null;
        target.loadingLayout = null;
        target.loadingText = null;
    }


}
