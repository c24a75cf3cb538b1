package unnamed;

import geometry2.DoubleVector3;
import geometry2.FloatPoint3;

import java.util.List;

// the plane mode of a view: in an orthographic view shapes are edited in the view's plane, mode 1, 2 or 3 as the view
// looks along the world x, y or z axis; 0 (not active) in a perspective view, where shapes keep their own frame
public class Flags4 {
	public final int mode;

	public Flags4(AppearanceProvider view) {
		// The direction through the view's centre pixel decides the axis; a null direction gives
		// mode 0.
		mode = view != null && view.getProjection() == Projection.ORTHOGRAPHIC
				? dominantAxis(view.getDirection(view.getWidth() / 2, view.getHeight() / 2, null)) : 0;
	}

	private static int dominantAxis(DoubleVector3 direction) {
		if (direction == null) {
			return 0;
		}
		double ax = Math.abs(direction.x), ay = Math.abs(direction.y), az = Math.abs(direction.z);
		// Ties go to the earlier axis: |x| = |y| gives 1 and |y| = |z| gives 2; e.g. (0.2, −0.9,
		// 0.3) gives 2.
		return ax >= ay && ax >= az ? 1 : ay >= az ? 2 : 3;
	}

	public boolean isActive() {
		return mode != 0;
	}

	// the view's plane through the object's frame origin
	public ListUtil frameFor(DesignObject object) {
		ListUtil target = object.getTargetPlane();
		ListUtil frame = new ListUtil();
		if (target != null) {
			// Without a target plane the origin stays at the new ListUtil's default.
			frame.setOrigin(target.getOrigin());
		}
		// Mode 0 falls back to the z normal, as mode 3 does.
		frame.setNormal(new DoubleVector3(mode == 1 ? 1 : 0, mode == 2 ? 1 : 0, mode == 3 || mode == 0 ? 1 : 0), false);
		return frame;
	}

	// the plane an object lies in: in local mode its own frame, else the plane fitted to its points (its frame where the
	// points span none); null without either. The mode name is not used (guess).
	public static FittedPlane findFittedPlane(DesignObject object, String modeName, boolean local) {
		ListUtil own = object.getTargetPlane();
		if (!local) {
			List<FloatPoint3> points = object.getPoints();
			FittedPlane fitted = points != null ? FittedPlane.find(points, true) : null;
			if (fitted != null) {
				return fitted;
			}
		}
		// With no own frame, and no fitted plane, the result is null.
		return own != null ? new FittedPlane(own) : null;
	}
}
