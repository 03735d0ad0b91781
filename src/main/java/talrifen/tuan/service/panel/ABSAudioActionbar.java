package talrifen.tuan.service.panel;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewStub;

import butterknife.ButterKnife;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import talrifen.tuan.event.audio.AudioStatusEvent;
import talrifen.tuan.model.Group;

/**
 * Base for audio panels, the twin of ABSPPTActionbar. Attach finds the panel, inflating its
 * ViewStub the first time, binds its views and registers with EventBus. Detach unregisters.
 */
public abstract class ABSAudioActionbar {

    public interface AudioPanelActionListener {
        void onFullButtonClicked();
    }

    protected boolean isAttached = false;

    protected AudioPanelActionListener panelActionListener;

    protected Context context;
    protected View rootView;
    protected Group talk;

    public ABSAudioActionbar(Context context, Group talk, AudioPanelActionListener panelActionListener) {
        this.panelActionListener = panelActionListener;
        this.context = context;
        this.talk = talk;
    }

    protected abstract void afterInjected();

    /**
     * The id of the panel view (not a layout).
     */
    protected abstract int getLayoutId();

    protected boolean isStubView() {
        return false;
    }

    protected int getStubViewId() {
        return 0;
    }

    @Subscribe
    public abstract void onEvent(AudioStatusEvent event);

    /**
     * A stub panel is inflated on its first attach; once inflated, the view under the stub's id
     * is used as it is.
     */
    public void attach(Activity activity) {
        isAttached = true;
        if (isStubView()) {
            View view = activity.findViewById(getStubViewId());
            rootView = view instanceof ViewStub ? ((ViewStub) view).inflate() : activity.findViewById(getLayoutId());
        } else {
            rootView = activity.findViewById(getLayoutId());
        }
        context = activity;
        ButterKnife.bind(this, rootView);
        EventBus.getDefault().register(this);

        afterInjected();
    }

    /**
     * Each attach needs one detach, because EventBus rejects a second registration of the same
     * subscriber.
     */
    public void detach() {
        isAttached = false;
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
