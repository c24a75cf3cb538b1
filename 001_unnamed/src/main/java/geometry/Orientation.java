package geometry;

import geometry2.DoubleVector3;

// the direction a frame is turned to (a plane's normal), as a double vector
public class Orientation extends DoubleVector3 {
	/**
	 * A fixed serial version keeps serialized orientations readable after compatible class
	 * changes.
	 */
	private static final long serialVersionUID = 1L;
}
