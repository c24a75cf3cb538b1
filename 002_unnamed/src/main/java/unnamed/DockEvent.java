package unnamed;

/**
 * A dock change: the tree element it came from, chained to the event before it.
 */
public class DockEvent {

	private final TreeElement source;
	private final DockEvent previous;

	public DockEvent(TreeElement source, DockEvent previous) {
		this.source = source;
		this.previous = previous;
	}

	public TreeElement getSource() {
		return source;
	}
}
