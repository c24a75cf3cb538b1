package unnamed;

/**
 * Immutable holder of a visited value and the value it was reached from.
 */
public class NodeVisitorAdapter {

	private final Object value;
	private final Object parent;

	public NodeVisitorAdapter(Object value, Object parent) {
		this.value = value;
		this.parent = parent;
	}

	public Object getValue() {
		return value;
	}

	public Object getParent() {
		return parent;
	}
}
