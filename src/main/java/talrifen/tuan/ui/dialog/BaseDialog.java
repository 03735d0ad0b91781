/*
 * Inflates its subclass's layout in onCreate and keeps that view for the show and dismiss
 * animations. It adds switches for back-key cancelling, dragging and effects. Dismissing with an
 * effect takes two steps: the effect runs first, and its end action calls the real Dialog.dismiss.
 */
package talrifen.tuan.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;

/**
 * Dialog built from getLayoutId() on its first show: the layout is set, the subclass's views
 * bound, then afterInjected runs. Show and dismiss play the effects set, if any, on the layout's
 * view; a moveable dialog follows the finger.
 */
public abstract class BaseDialog extends Dialog implements IDialog {

    private BaseEffect showEffect;
    private BaseEffect dismissEffect;
    private boolean cancelableWithBackKey = true;
    private boolean moveable = false;
    /**
     * True while a dismiss animation runs, so repeated dismiss calls start only one animation.
     */
    private boolean isDismissing = false;
    /**
     * Null until onCreate has run, that is, before the first show.
     */
    private View contentView;
    /**
     * Raw screen coordinates of the previous touch event, so each move adds only the distance
     * since that event.
     */
    private float lastX;
    private float lastY;

    public BaseDialog(Context context) {
        super(context);
    }

    public abstract void afterInjected();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentView = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
        setContentView(contentView);
        ButterKnife.bind(this);
        afterInjected();
    }

    @Override
    public void show() {
        super.show();
        if (showEffect != null) {
            showEffect.start(contentView, null);
        }
    }

    /**
     * With a dismiss effect the dialog closes when the effect ends; calls meanwhile are ignored.
     */
    @Override
    public void dismiss() {
        // Falls back to a plain dismiss when there is no effect, the dialog was never created, or
        // it is not showing, since there is then nothing to animate.
        if (dismissEffect == null || contentView == null || !isShowing()) {
            super.dismiss();
            return;
        }
        if (isDismissing) {
            return;
        }
        isDismissing = true;
        dismissEffect.start(contentView, new Runnable() {
            @Override
            public void run() {
                isDismissing = false;
                BaseDialog.super.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When turned off, back is swallowed; other ways of cancelling are unaffected.
        if (cancelableWithBackKey) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (moveable) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    // For example, a finger moving from raw x 100 to 130 shifts the window's x by
                    // 30.
                    params.x += (int) (event.getRawX() - lastX);
                    params.y += (int) (event.getRawY() - lastY);
                    getWindow().setAttributes(params);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    break;
            }
        }
        // Every event still reaches Dialog, so its own handling, such as cancelling on a touch
        // outside, keeps working.
        return super.onTouchEvent(event);
    }

    @Override
    public void setCancelableWithBackKey(boolean cancelable) {
        cancelableWithBackKey = cancelable;
    }

    @Override
    public void setShowEffect(BaseEffect effect) {
        showEffect = effect;
    }

    @Override
    public void setDismissEffect(BaseEffect effect) {
        dismissEffect = effect;
    }

    @Override
    public void setMoveable(boolean moveable) {
        this.moveable = moveable;
    }
}
