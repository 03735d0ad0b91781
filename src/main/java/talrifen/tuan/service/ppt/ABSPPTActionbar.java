/*
 * Base for slide panels that live in an activity's view and react to EventBus messages. attach
 * finds the root view by getWidgetId, binds the annotated fields with Butter Knife, registers for
 * events and only then calls afterInjected, so subclasses can use their widgets there. detach
 * unregisters, and showPanel and hidePanel act only while attached.
 */
package talrifen.tuan.service.ppt;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import butterknife.ButterKnife;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import talrifen.tuan.model.Group;

public abstract class ABSPPTActionbar {

    public interface PPTViewActionListener {
        void onClick();
    }

    /**
     * Set by attach and cleared by detach; showPanel and hidePanel check it because rootView is
     * assigned only in attach.
     */
    protected boolean isAttached = false;

    protected PPTViewActionListener actionListener;

    protected Context context;
    protected View rootView;
    protected Group talk;

    public ABSPPTActionbar(Context context, Group talk, PPTViewActionListener actionListener) {
        this.actionListener = actionListener;
        this.context = context;
        this.talk = talk;
    }

    protected abstract void afterInjected();

    protected abstract int getWidgetId();

    @Subscribe
    public abstract void onEvent(PPTStatusEvent event);

    public void attach(Activity activity) {
        isAttached = true;
        rootView = activity.findViewById(getWidgetId());
        // The activity replaces the context given to the constructor, so later resource and
        // adapter calls use it.
        context = activity;
        ButterKnife.bind(this, rootView);
        EventBus.getDefault().register(this);

        afterInjected();
    }

    public void detach() {
        isAttached = false;
        // Must be paired with attach, since EventBus registers this object once per attach.
        EventBus.getDefault().unregister(this);
    }

    public void showPanel() {
        if (isAttached)
            rootView.setVisibility(View.VISIBLE);
    }

    public void hidePanel() {
        if (isAttached)
            rootView.setVisibility(View.GONE);
    }

}
