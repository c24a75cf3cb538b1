package unnamed;

import geometry2.FloatVector3;
import geometry2.Matrix;

import java.util.List;

// a geometry whose named parts can be read as points and directions (ManipulatorController.showHandle draws a handle at a part's end)
public interface GeometryModel {

	/**
	 * The element type is left open, so callers must know what the named part holds.
	 */
	List<?> getPoints(String part, Matrix transform);

	FloatVector3 getDirection(String part, int index, Matrix transform);
}
