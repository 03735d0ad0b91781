/*
 * Contract for a dialog that can be shown and dismissed, with back-key cancelling, animated
 * effects and dragging.
 */
package talrifen.tuan.ui.dialog;

public interface IDialog {
	public void show();

	public void dismiss();

	public void setCancelableWithBackKey(boolean cancelable);

	public void setShowEffect(BaseEffect effect);

	public void setDismissEffect(BaseEffect effect);

	public void setMoveable(boolean moveable);

	public int getLayoutId();
}
