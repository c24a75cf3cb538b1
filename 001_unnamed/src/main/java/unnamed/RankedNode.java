package unnamed;

/**
 * Pairs a Header with a weight bounded by CollectionUtils.clamp between 0 and scale (scale
 * defaults to 1.0), plus a rank, an inclusion state and a marker handler. Sorting puts higher
 * weights first, and equal weights fall back to ascending header sequence.
 */
public class RankedNode implements Comparable<RankedNode> {
	public Header getNode() {
		return node;
	}

	final Header node;
	final double weight;

	public RankedNode(Header node, double weight) {
		this(node, weight, 1.0d);
	}

	public RankedNode(Header node, double weight, double scale) {
		super();
		this.node = node;
		this.weight = CollectionUtils.clamp(weight, 0.0d, scale);
	}

	private int rank;

	public void setRank(int rank) {
		this.rank = rank;
	}

	public int getRank() {
		return this.rank;
	}

	@Override
	public int compareTo(RankedNode node) {
		// Example: weights 0.8 and 0.5 put 0.8 first; two items with weight 0.5 and sequences 3
		// and 7 put 3 first.
		if (node.weight == weight)
			return Long.compare(
				this.node.getSequence(),
				node.node.getSequence());
		return Double.compare(node.weight, weight);
	}

	@Override
	public int hashCode() {
		// Combines the node and marker hashes, matching what equals compares for two RankedNode
		// objects.
		return node.hashCode() ^ marker.hashCode();
	}

	@Override
	public boolean equals(Object arg0) {
		if (arg0 instanceof RankedNode) {
			RankedNode other = (RankedNode) arg0;
			boolean z = marker.equals(other.marker);
			return ((null == other.node) ? node == null : other.node.equals(this.node)) && z;
		}
		// A bare Header matches when it equals the wrapped node, whatever the marker is.
		if (arg0 instanceof Header) {
			Header n = (Header) arg0;
			return n.equals(this.node);
		}
		return false;
	}

	private InclusionState inclusion = InclusionState.INCLUDED;

	public InclusionState getInclusion() {
		return this.inclusion;
	}

	public void setInclusion(InclusionState inclusionStatus) {
		this.inclusion = inclusionStatus;
	}

	InteractionHandler marker = null;

	public InteractionHandler getMarker() {
		return this.marker;
	}

	public void setMarker(InteractionHandler point) {
		this.marker = point;
	}
}
