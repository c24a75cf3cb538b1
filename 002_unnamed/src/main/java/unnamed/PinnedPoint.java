package unnamed;

import geometry.Point32;

import org.jogamp.vecmath.Tuple3d;

// a point that was pinned to a snap target and is not moved by the editor
public class PinnedPoint extends Point32 {

	private static final long serialVersionUID = 1L;

	/**
	 * Adds no state; its type is the only difference from Point32.
	 */
	public PinnedPoint(Tuple3d p) {
		super(p);
	}
}
