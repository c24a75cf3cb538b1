package unnamed;

import geom.Vector3;

import geometry.DoubleVector3;

public class FrameTransform {
	// a direction of one frame in another's: into the world's, then into the other's (ProjectSet: a project without a
	// placement shares the world's frame)
	public static DoubleVector3 convert(DoubleVector3 direction, ContentProject from, ContentProject to) {
		return ProjectSet.toLocal(ProjectSet.toWorld(new DoubleVector3(direction), from), to);
	}

	// the same between two contexts' frames, as their configurations turn directions (Config2.convertDirection)
	public static Vector3 convert(Vector3 direction, AppContext4 from, AppContext4 to) {
		return to.convertDirection(from.convertDirection(direction, false), true);
	}
}
