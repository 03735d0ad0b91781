/*
 * Callback reporting whether a review exists, or the exception from the check.
 */
package talrifen.tuan.listener;

public interface CheckReviewEventListener {
    void onCompleted(boolean hasReview);
    void onError(Exception ex);
}
