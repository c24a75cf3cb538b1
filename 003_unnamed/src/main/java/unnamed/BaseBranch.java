package unnamed;

import geom.Point32;

// a branch of the scene that is built around a view point: where the view stands, how far it reaches, and its configuration
public abstract class BaseBranch {
	protected final Point32 basePoint;
	protected final double baseRadius;
	// whether the branch stops at the model's deepest level
	protected boolean depthLimited;
	// whether the branch is the one its view works with now
	protected boolean active;
	private final Config2 config;

	public BaseBranch(Point32 origin, Config2 config, double radius) {
		this.basePoint = origin;
		this.config = config;
		this.baseRadius = radius;
	}

	public Config2 getConfig() {
		return config;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public abstract geom.Point3 getSize();

	// the weight the branch gives a node
	public abstract double applyAsDouble(CloudNode node);

	protected abstract boolean passesBounds(CloudNode node);

	// the node with the weight the branch gives it
	public WeightedItem2 getPickResult(CloudNode node) {
		// Nodes must be CachedSceneNode instances, or the cast throws.
		return new WeightedItem2((CachedSceneNode) node, applyAsDouble(node));
	}

	public boolean test(CloudNode node) {
		// Holds for every node unless a kind's getPickResult returns null.
		return getPickResult(node) != null;
	}
}
