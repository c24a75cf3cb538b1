package geom;

import org.jogamp.java3d.Transform3D;

/**
 * Adds no behaviour to Transform3D; both constructors defer to it.
 */
public class Transform3 extends Transform3D {

	public Transform3() {
		super();
	}

	public Transform3(final Transform3D t1) {
		super(t1);
	}
}
