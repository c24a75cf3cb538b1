package unnamed;

import geometry.Matrix2;
import geometry.Scratch;
import java.util.List;

// a geometry whose named parts can be read as points and directions (DragHandle.addHandleAt draws a guide at a
// part's end); the 004 form of 001 GeometryModel
public interface PointSource {
	List<?> getPoints(String part, Matrix2 transform);

	Scratch getDirection(String part, int index, Matrix2 transform);
}
