package geom;

// a transform that maps a point in place
public interface Transformable {

	/**
	 * The argument is the only output, so a caller that needs the old point keeps its own copy.
	 */
	void transform(Point32 point);
}
