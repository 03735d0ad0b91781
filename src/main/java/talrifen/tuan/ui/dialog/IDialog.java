package talrifen.tuan.ui.dialog;

/**
 * Dialog contract: animated show and dismiss, back-key cancelling, dragging, and a layout
 * resource.
 */
public interface IDialog {
	public void show();

	public void dismiss();

	public void setCancelableWithBackKey(boolean bol);

	public void setShowEffect(BaseEffect bases);

	public void setDismissEffect(BaseEffect bases);

	public void setMoveable(boolean bol);

	public int getLayoutId();
}
