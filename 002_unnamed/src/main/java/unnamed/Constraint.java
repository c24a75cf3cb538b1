package unnamed;

// the constraint a manipulator drags under: it applies while enabled, not suspended and not violated;
// relative edits move from the drag's start, and the drag is picked in a window of width x height around its anchor
public class Constraint {
	public boolean enabled;
	public boolean suspended;
	public boolean violated;
	public boolean relative;
	/**
	 * No defaults are set: a new constraint starts disabled, with every flag false and every size
	 * zero.
	 */
	public double width;
	public double height;
	public double anchorX;
	public double anchorY;

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isSuspended() {
		return suspended;
	}

	public boolean isViolated() {
		return violated;
	}
}
