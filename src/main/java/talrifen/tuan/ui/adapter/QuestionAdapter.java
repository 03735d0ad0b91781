/*
 * Base list adapter for a group's question threads that can slide a row toward another index and
 * then move its item there in the data list. swapViews records the target index and starts two
 * translate animations. When the moving row's animation ends it calls swapElements, which reorders
 * the items, and getSwapPosition hands the last target back to callers. updateItem replaces a
 * thread by id and refreshes the list. Subclasses supply the row holders and the binding, and read
 * the shared group field.
 */
package talrifen.tuan.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import java.util.ArrayList;
import java.util.List;

import talrifen.tuan.model.Group;
import talrifen.tuan.model.Thread;

public abstract class QuestionAdapter extends ABSBaseListAdapter<Thread, QuestionAdapter.QViewHolder> {

    /**
     * Target index of the most recent swapViews call that had a swap view; it stays 0 until such a
     * call.
     */
    private int swapPosition;
    protected final Group group;


    public QuestionAdapter(Context mContext, List<Thread> items, Group group) {
        super(mContext);
        this.group = group;
        addItems(items);
    }

    /**
     * Replaces the first item whose thread id matches, using TextUtils.equals, so two null ids
     * also match. With no match the list is left as is, but operateList and notifyDataSetChanged
     * still run.
     */
    public void updateItem(Thread thread) {
        for (int i = 0; i < getCount(); i++) {
            Thread item = getItem(i);
            if (TextUtils.equals(thread.getThreadId(), item.getThreadId())) {
                getItems().set(i, thread);
                break;
            }
        }
        operateList();
        notifyDataSetChanged();
    }

    /**
     * Returns false and changes nothing when swapView is null, for example when the target row is
     * off screen. Otherwise the item moves only after the animation of view ends, so for 250 ms
     * the data and the visible rows disagree.
     */
    public boolean swapViews(final View view, final View swapView, final int position, final int swapPosition) {
        if (swapView == null)
            return false;
        else {
            this.swapPosition = swapPosition;
            int duration = 250;
            // Moving up (swapPosition below position), the row slides up by its own height; moving
            // down flips the sign. With 100 px rows, position 4 and swapPosition 1 give -100 for
            // view and +300 for swapView.
            int direction = -view.getHeight();
            int swapDirection = swapView.getHeight();
            if (swapPosition > position) {
                direction = -direction;
                swapDirection = -swapDirection;
            }
            // Animate current item to position of its swap view.
            Animation animation = new TranslateAnimation(0, 0, 0, direction);
            animation.setDuration(duration);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    view.clearAnimation();
                    // The data is reordered only here, once the moving row's animation ends.
                    // Clearing first removes its translation.
                    swapElements(position, swapPosition);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            // Animate swap view the opposite direction.
            Animation animationSwap = new TranslateAnimation(0, 0, 0, Math.abs(swapPosition - position) * swapDirection);
            animationSwap.setDuration(duration);
            animationSwap.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    swapView.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            view.startAnimation(animation);
            swapView.startAnimation(animationSwap);
            return true;
        }
    }

    /**
     * Moves the item at position to swapPosition and shifts every item in between one step toward
     * the old place. An out-of-range swapPosition does nothing. Example, [A,B,C,D,E] with 1 to 3:
     * C and D are saved and removed along with B, then C and D are reinserted at 1 and 2 and B at
     * 3, giving [A,C,D,B,E].
     */
    private void swapElements(int position, int swapPosition) {
        if (swapPosition <= getCount() - 1 && swapPosition >= 0) {
            List<Thread> elements = new ArrayList<Thread>();
            if (swapPosition > position) {
                for (int i = position + 1; i <= swapPosition; i++)
                    elements.add(getItem(i));
                for (int i = swapPosition; i > position; i--)
                    removeItem(i);
                Thread element = getItem(position);
                removeItem(position);
                for (int i = position, index = 0; i < swapPosition; i++, index++)
                    insertItem(i, elements.get(index));
                insertItem(swapPosition, element);
            } else {
                // Moving up, 3 to 1 on [A,B,C,D,E]: D is taken out, B and C are saved and removed,
                // D goes in at 1 and B and C after it, giving [A,D,B,C,E]. Equal indexes put the
                // item back where it was.
                Thread element = getItem(position);
                removeItem(position);
                for (int i = swapPosition; i < position; i++)
                    elements.add(getItem(i));
                for (int i = position - 1; i >= swapPosition; i--)
                    removeItem(i);
                insertItem(swapPosition, element);
                for (int i = swapPosition + 1, index = 0; i <= position; i++, index++)
                    insertItem(i, elements.get(index));
            }
        }
    }

    public int getSwapPosition() {
        return swapPosition;
    }

    /**
     * Shared row holder type; subclasses extend it, and their bindView casts back to the subclass.
     */
    protected class QViewHolder extends BaseViewHolder {

        public QViewHolder(int layoutID, ViewGroup container) {
            super(layoutID, container);
        }
    }

}
