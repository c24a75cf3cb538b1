package unnamed;

public class HistogramEntry {
	public double weight;
	public Node4 node;
	public ValueNode valueNode;
	public MeshRenderer renderer;
	public long l;
	public double d;

	/**
	 * weight, node and renderer stay at their defaults (0, null) until set from outside.
	 */
	public HistogramEntry(ValueNode valueNode, long l, double d) {
		this.valueNode = valueNode;
		this.l = l;
		this.d = d;
	}

	// GUESS: the entry is bound to the render pass it was picked in
	public void apply(MeshRenderer renderer) {
		this.renderer = renderer;
	}

	public Node4 getNode() {
		return node;
	}
}
