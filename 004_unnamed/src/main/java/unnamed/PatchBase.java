package unnamed;

import geometry.DoubleMatrix4;
import geometry.DoublePoint3;
import geometry.Point22;

// a level-of-detail selection built around a view point: where the eye stands, the threshold it selects by,
// and the context it works in; each kind weighs the nodes in its own way
public abstract class PatchBase extends JobContext {
	protected final DoublePoint3 eye;
	protected final double threshold;
	// whether the selection stops at the model's deepest level
	protected boolean depthLimited;
	/**
	 * Only stored here; subclasses read it.
	 */
	protected boolean reversed;
	private final ClashContext clashContext;

	public PatchBase(DoublePoint3 eye, ClashContext clashContext, double threshold) {
		this.eye = eye;
		this.clashContext = clashContext;
		this.threshold = threshold;
	}

	public ClashContext getClashContext() {
		return clashContext;
	}

	public void setReversed(boolean reversed) {
		this.reversed = reversed;
	}

	public abstract Point22 getFieldOfView();

	// the weight the selection gives a node
	public abstract double applyAsDouble(CacheNode node);

	protected abstract boolean isVisibleTo(CacheNode node);

	public abstract JobContext withLodMode(AttributeScope template, LodMode lodMode);

	public abstract JobContext withTransform(ClashContext context, DoubleMatrix4 transform);

	// the node with the weight the selection gives it
	public HistogramEntry pick(CacheNode node) {
		double weight = applyAsDouble(node);
		// A node that is not a Node4 is stored as null, but its weight is kept.
		HistogramEntry entry = new HistogramEntry(null, 0L, weight);
		entry.node = node instanceof Node4 ? (Node4) node : null;
		entry.weight = weight;
		return entry;
	}

	public boolean test(CacheNode node) {
		// pick always returns an entry, so this is true for every node once its weight is
		// computed.
		return pick(node) != null;
	}

	// a selection takes the tree nodes it tests true
	@Override
	public boolean test(SampleNode node) {
		// A node that is not a CacheNode is refused without being weighed.
		return node instanceof CacheNode cacheNode && test(cacheNode);
	}
}
