package unnamed;

import geometry2.DoubleVector3;
import org.jogamp.java3d.Transform3D;

// the box around a projection's origin that a renderer filter isolates for one pick: the scene node's transform is
// the projection's frame, its bounds the box's length/width/depth along the frame's axes
public class PickBox extends SceneNode {
	public static PickBox create(Projection projection, Project2 project, double length, double width, double depth) {
		// The project argument is not read; length, width and depth go to bounds in that order.
		PickBox box = new PickBox();
		box.transform = new Transform3D(projection.getMatrix());
		box.origin = new DoubleVector3(projection.getOrigin().x, projection.getOrigin().y, projection.getOrigin().z);
		box.bounds = new DoubleVector3(length, width, depth);
		return box;
	}
}
