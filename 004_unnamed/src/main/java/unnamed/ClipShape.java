package unnamed;

// the clip shape of a sampling pass: the box the points must lie in (none: nothing is clipped)
public class ClipShape {
	/**
	 * This is null when built by the no-argument constructor.
	 */
	private final Body bounds;

	public ClipShape() {
		this(null);
	}

	public ClipShape(Body bounds) {
		this.bounds = bounds;
	}
}
