package unnamed;

// a step of the detection run on a tree item
public class DetectionEvent {
	private final TreeItem item;
	/**
	 * Item and state are kept as passed; null is not rejected.
	 */
	private final DetectionEventType state;

	public DetectionEvent(TreeItem item, DetectionEventType state) {
		this.item = item;
		this.state = state;
	}

	public TreeItem getItem() {
		return item;
	}

	public DetectionEventType getState() {
		return state;
	}
}
