/*
 * Groups a Java 3D shape with its quad geometry and transform group; the constructor leaves all
 * three null.
 */
package unnamed;

import org.jogamp.java3d.QuadArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TransformGroup;

class ShapeBundle {
	Shape3D shape;
	QuadArray quads;
	TransformGroup transform;

	public ShapeBundle() {
	}
}
