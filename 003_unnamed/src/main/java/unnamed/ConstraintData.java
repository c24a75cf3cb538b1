package unnamed;

import geom.DataBundle;
import geom.Vector3;

import java.util.List;

// a constraint's geometry as the constraint manager draws it: its points of a part, and the direction at one of them
// (the twin 001 ManipulatorController draws a GeometryModel so)
public interface ConstraintData {

	/**
	 * The part and transform come with each call rather than being held by the data.
	 */
	List<?> getPoints(String part, DataBundle transform);

	Vector3 getVector(String part, int index, DataBundle transform);
}
