package unnamed;

import org.jogamp.vecmath.Point3d;

// picks points of the scene by their place on the screen of a view
public final class ScreenPicker {

	private ScreenPicker() {
	}

	// the distance in pixels between (x, y) and the point (px, py, pz) as the view shows it;
	// POSITIVE_INFINITY when it is farther than tolerance or lies behind the eye
	public static double pickDistance(int x, int y, double px, double py, double pz, AppearanceProvider view, double tolerance) {
		geom.Point32 s = view.project(new Point3d(px, py, pz));
		// A null projection or a z at or below zero counts as behind the eye and is never picked.
		if (s == null || s.z <= 0.0) {
			return Double.POSITIVE_INFINITY;
		}
		double d = Math.hypot(s.x - x, s.y - y);
		// A distance exactly equal to the tolerance still counts as a hit.
		return d <= tolerance ? d : Double.POSITIVE_INFINITY;
	}
}
