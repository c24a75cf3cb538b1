package unnamed;

public class HistogramEntry {
	public double weight;
	public Node4 node;
	public ValueNode valueNode;
	public long l;
	public double d;

	public HistogramEntry(ValueNode valueNode, long l, double d) {
		this.valueNode = valueNode;
		this.l = l;
		this.d = d;
	}

	public Node4 getNode() {
		return node;
	}
}
