package unnamed;

// where a node's section lies in the file: from its header to its end
public class NodeInfo extends LongRange {
	public NodeInfo(long start, long end) {
		// The bounds are stored as given, with no check on their order.
		super(start, end);
	}
}
