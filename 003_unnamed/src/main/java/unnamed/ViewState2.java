package unnamed;

// the mouse state of a timeline view: what is active, hovered or dropped on, and the last press
public class ViewState2 {
	public MultiSelection activeEntry;
	public MultiSelection hoveredEntry;
	public Renderable hoveredRow;
	public Object dropTarget;
	public int button;
	public int clickCount;
	public long clickTimeout;

	/**
	 * This resets every field to the null or 0 it had after construction.
	 */
	public void clear() {
		activeEntry = null;
		hoveredEntry = null;
		hoveredRow = null;
		dropTarget = null;
		button = 0;
		clickCount = 0;
		clickTimeout = 0;
	}
}
