package unnamed;

import geom.Point32;

// a branch of the scene that is built around a view point: where the view stands, how far it reaches, and its configuration
public class BaseBranch {
	protected final Point32 basePoint;
	protected final double baseRadius;
	// whether the branch stops at the model's deepest level
	protected boolean depthLimited;
	private final Config2 config;

	public BaseBranch(Point32 origin, Config2 config, double radius) {
		this.basePoint = origin;
		this.config = config;
		this.baseRadius = radius;
	}

	public Config2 getConfig() {
		return config;
	}
}
