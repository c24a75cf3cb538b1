// Plain stand-in for the frame lookup of a filter element in its project: neither Project2 nor ui.Element2 keeps a placement, so every element sits in the world frame (identity).
package unnamed;

import geometry.DoubleMatrix4;
import ui.Element2;

public final class TransformLookup {
	private TransformLookup() {
	}

	// the boolean (inverse wanted) changes nothing for the identity
	public static DoubleMatrix4 getTransform(Project2 project, Element2 element, boolean inverse) {
		// A new matrix on every call, so a caller may change it without affecting anyone else.
		DoubleMatrix4 m = new DoubleMatrix4();
		m.setIdentity();
		return m;
	}
}
