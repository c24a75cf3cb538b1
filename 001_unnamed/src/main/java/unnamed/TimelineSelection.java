package unnamed;

// the pointer state of a timeline view: the selected item, what is hovered, and the last press
public class TimelineSelection {
	/**
	 * clear leaves selectedItem and selectedElement as they are.
	 */
	public ChartNode selectedItem;
	// the element the view was last scrolled to (NodeActions.scrollToNode)
	public TimelineElement selectedElement;
	public TaskBar hoveredItem;
	public TextSupplier hoveredMarker;
	public Object hoveredArea;
	/**
	 * After clear, a button of 0 and clickCount of 0 mean no press is recorded.
	 */
	public int button;
	public int clickCount;
	public long clickTimeout;

	// forgets what was hovered and pressed; the selection stays until it is changed
	public void clear() {
		hoveredItem = null;
		hoveredMarker = null;
		hoveredArea = null;
		button = 0;
		clickCount = 0;
		clickTimeout = 0;
	}
}
