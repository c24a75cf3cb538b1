package controls;

// a control that measures its extent, sized by itself or after the control it follows (its source)
public abstract class Control {
	/**
	 * The control this one is sized after, when it does not size itself.
	 */
	protected Control source;
	private boolean autoSize;

	public void setAutoSize(boolean autoSize) {
		this.autoSize = autoSize;
	}

	protected abstract boolean canMeasure();

	public abstract int getExtent();

	public abstract int getMinimumExtent();

	protected abstract int getInset();
}
