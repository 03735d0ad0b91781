/*
 * A card that follows the finger while shown, and on a single tap plays an animation that moves
 * its centre to the centre of the top whiteboard area, which is the screen width high at a 4:3
 * ratio. The card also scales up until it covers that area and fades out, then becomes GONE and
 * calls the action listener. setActionListener must be called before the first tap, since the
 * dismiss animation calls that listener with no null check. resetLayout places the card at its
 * resting corner and undoes the translation, scale and alpha left by drags or a dismiss. show and
 * hide switch the isShowing flag that dismiss checks.
 */
package talrifen.tuan.ui.view;

import android.animation.Animator;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewPropertyAnimator;
import android.widget.RelativeLayout;

import talrifen.tuan.R;
import talrifen.tuan.service.ppt.ABSPPTActionbar;
import talrifen.tuan.util.CommonUtils;

/**
 * Type of CardView that can be moved around by finger. Also overrides click behavior.
 */
public class MoveAbleCardView extends CardView {

    // Moves of this size or more in a single event are ignored.
    public static final int MAX_MOVE_THRESHOLD = 1000;
    /**
     * Used by both the dismiss animation and the restoring animation in resetLayout.
     */
    private static final int SCALE_ANIMATION_DURATION = 500;
    /**
     * Sentinel meaning no touch is being tracked, so the next ACTION_MOVE only records its
     * position and does not move the card.
     */
    public static final int POSITION_INVALID = -10000;

    private float previousX = POSITION_INVALID;
    private float previousY = POSITION_INVALID;
    /**
     * Gates dismiss, so a second tap during or after the animation does nothing until show sets it
     * again.
     */
    private boolean isShowing = false;  // either the holder is being showed or hidden.

    private GestureDetector mGestureDetector;    // user touch gesture listener
    private ABSPPTActionbar.PPTViewActionListener actionListener;   // callback triggered once the dismiss animation ends. @see {@link #dismiss()}
    /**
     * Chooses between the landscape and portrait holder dimensions in both dismiss and
     * resetLayout.
     */
    private boolean isLandscape = false;

    public MoveAbleCardView(Context context) {
        super(context);
        init();
    }

    public MoveAbleCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The detector is fed directly by dispatchTouchEvent, so it sees the full event stream
        // even though onDown returns false.
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap with no drag dismisses the card. A drag still moves the card, because
                // dispatchTouchEvent handles moves itself.
                dismiss();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
    }

    /**
     * Dismiss to actionbar icon, shrink size of it. Trigger actionListener.onClick
     */
    public void dismiss() {
        if (isShowing) {
            isShowing = false;

            // Example with a 1080 px screen and a 300×200 portrait holder with 20 px right and
            // bottom margins: the whiteboard height is 1080 / 4 × 3 = 810.
            int screenWidth = CommonUtils.getScreenWidth();

            float whiteBoardHeight = CommonUtils.getScreenWidth() / 4.0f * 3;

            // Half the holder width and height are added back below, so currentX and currentY are
            // the holder's centre rather than its top-left corner.
            float paddingLeft = getResources().getDimensionPixelSize(isLandscape ? R.dimen.ppt_holder_width_landscape : R.dimen.ppt_holder_width) / 2.0f;
            float paddingRight = getResources().getDimensionPixelSize(R.dimen.ppt_holder_margin_right);
            float paddingTop = getResources().getDimensionPixelSize(isLandscape ? R.dimen.ppt_holder_height_landscape : R.dimen.ppt_holder_height) / 2.0f;
            float paddingBottom = getResources().getDimensionPixelSize(R.dimen.ppt_holder_margin_bottom);

            // With the example numbers, currentX = 1080 − 300 − 20 + 150 = 910 and currentY = 810
            // − 200 − 20 + 100 = 690.
            float currentX = screenWidth - getResources().getDimensionPixelSize(isLandscape ? R.dimen.ppt_holder_width_landscape : R.dimen.ppt_holder_width) - paddingRight + paddingLeft;
            float currentY = whiteBoardHeight - getResources().getDimensionPixelSize(isLandscape ? R.dimen.ppt_holder_height_landscape : R.dimen.ppt_holder_height) - paddingBottom + paddingTop;

            // Scale factors that stretch the holder to the whiteboard size: 1080 / 300 = 3.6 and
            // 810 / 200 = 4.05.
            float scaleRatioX = (float) CommonUtils.getScreenWidth() / getResources().getDimensionPixelSize(isLandscape ? R.dimen.ppt_holder_width_landscape : R.dimen.ppt_holder_width);
            float scaleRatioY = 3 * (CommonUtils.getScreenWidth() / 4.0f) / getResources().getDimensionPixelSize(isLandscape ? R.dimen.ppt_holder_height_landscape : R.dimen.ppt_holder_height);
            // Translation moves the centre to the whiteboard centre: 540 − 910 = −370 and 405 −
            // 690 = −285. screenWidth / 2 is integer division. The animation runs without an
            // explicit start() call.
            ViewPropertyAnimator animator = this.animate().translationX(screenWidth / 2 - currentX).translationY(whiteBoardHeight / 2.0f - currentY).scaleX(scaleRatioX).scaleY(scaleRatioY).alpha(0f).setDuration(SCALE_ANIMATION_DURATION);
            animator.setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Fires only after the full animation has run, so the listener sees the card
                    // already faded out.
                    actionListener.onClick();
                    setVisibility(GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
    }

    /**
     * Set the listener triggered after dismissing, and the orientation used for the layout.
     *
     * @param actionListener
     */
    public void setActionListener(ABSPPTActionbar.PPTViewActionListener actionListener, boolean isLandscape) {
        this.actionListener = actionListener;
        this.isLandscape = isLandscape;
        resetLayout();
    }

    /**
     * Move Able card view layout params needs to be modified manually to set it to the proper position
     */
    public void resetLayout() {
        // Scale snaps back at once, while alpha and translation animate back over the same
        // duration.
        this.setScaleX(1.0f);
        this.setScaleY(1.0f);
        ViewPropertyAnimator animator = this.animate().alpha(1f).translationX(0).translationY(0).setDuration(SCALE_ANIMATION_DURATION);
        // ViewPropertyAnimator keeps its listener between animations, so clearing it stops the
        // dismiss callback from firing again when this restore ends.
        animator.setListener(null);
        animator.start();

        int screenWidth = CommonUtils.getScreenWidth();

        float whiteBoardHeight = CommonUtils.getScreenWidth() / 4.0f * 3;

        // The cast requires the parent to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Pins the card to the bottom-right of the whiteboard. With the example numbers,
        // leftMargin = 1080 − 20 − 300 = 760.
        params.leftMargin = screenWidth - getContext().getResources().getDimensionPixelSize(R.dimen.ppt_holder_margin_right) - getContext().getResources().getDimensionPixelSize(isLandscape ? R.dimen.ppt_holder_width_landscape : R.dimen.ppt_holder_width);
        if (isLandscape) {
            // In landscape the card is placed above the bottom of the whole screen rather than
            // below the whiteboard.
            params.topMargin = CommonUtils.getScreenHeight() - getContext().getResources().getDimensionPixelSize(R.dimen.ppt_holder_height_landscape) - getContext().getResources().getDimensionPixelSize(R.dimen.ppt_holder_margin_bottom);
        } else {
            // With the example numbers, topMargin = 810 − 200 − 20 = 590.
            params.topMargin = (int) (whiteBoardHeight - getContext().getResources().getDimensionPixelSize(isLandscape ? R.dimen.ppt_holder_height_landscape : R.dimen.ppt_holder_height) - getContext().getResources().getDimensionPixelSize(R.dimen.ppt_holder_margin_bottom));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // super.dispatchTouchEvent is never called, so child views and onTouchEvent receive no
        // events. The true return value claims the whole gesture for this view.
        this.mGestureDetector.onTouchEvent(event);
        // Raw screen coordinates are used, so the deltas stay correct while the card itself is
        // being translated under the finger.
        float x = event.getRawX();
        float y = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                previousX = x;
                previousY = y;
            }
            break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                previousX = POSITION_INVALID;
                previousY = POSITION_INVALID;
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                if (previousX != POSITION_INVALID && previousY != POSITION_INVALID) {
                    float xDistanceFromLastPosition = x - previousX;
                    float yDistanceFromLastPosition = y - previousY;
                    // The deltas are signed. The card moves only when both deltas are below the
                    // threshold.
                    if (xDistanceFromLastPosition < MAX_MOVE_THRESHOLD && yDistanceFromLastPosition < MAX_MOVE_THRESHOLD) {
                        moveCardPositionBy(xDistanceFromLastPosition, yDistanceFromLastPosition);
                    }
                }
                // The position is updated even after a skipped jump, so the next move is measured
                // from the new point.
                previousX = x;
                previousY = y;
            }
            break;
        }
        return true;
    }

    private void moveCardPositionBy(float xDistance, float yDistance) {
        // Translation adds up over a drag. resetLayout animates it back to zero.
        float moveToX = this.getTranslationX() + xDistance;
        float moveToY = this.getTranslationY() + yDistance;
        this.setTranslationX(moveToX);
        this.setTranslationY(moveToY);
    }

    public void show() {
        // Also runs when the card is GONE after a dismiss, even though isShowing is already false
        // then.
        if (!isShowing || this.getVisibility() == GONE) {
            isShowing = true;
            this.setVisibility(VISIBLE);
            resetLayout();
        }
    }

    public void hide() {
        // Hiding skips the animation and the listener, unlike dismiss.
        if (isShowing || this.getVisibility()==VISIBLE) {
            isShowing = false;
            this.setVisibility(GONE);
        }
    }
}
