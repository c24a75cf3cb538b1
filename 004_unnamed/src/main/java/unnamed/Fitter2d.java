package unnamed;

import java.awt.geom.Point2D;
import java.util.List;

import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Tuple2d;
import org.jogamp.vecmath.Tuple2f;
import org.jogamp.vecmath.Vector2d;

public class Fitter2d {
	// whether the measured sides a and b match the width and the height within the tolerance (GUESS: an absolute one)
	public static boolean fits(double width, double height, double a, double b, double tolerance) {
		// Both differences are absolute and the bounds inclusive: width 10, a 10.5 and tolerance
		// 0.5 fits.
		return Math.abs(a - width) <= tolerance && Math.abs(b - height) <= tolerance;
	}

	/**
	 * Principal axes of a set of planar points: the centre is their mean, axisU the
	 * direction of largest spread and axisV its perpendicular.
	 */
	public static PlaneFit fit(List list, boolean flag, double d, double d2, double d3, boolean flag2) {
		if (list == null || list.isEmpty()) {
			return null;
		}
		double sx = 0, sy = 0;
		int n = 0;
		// Sized for every element, but only the first n slots are filled, because entries that are
		// not 2D points are skipped.
		double[][] xy = new double[list.size()][];
		for (Object o : list) {
			double[] p = toXY(o);
			if (p != null) {
				xy[n++] = p;
				sx += p[0];
				sy += p[1];
			}
		}
		// Fewer than two points give no direction, so the answer is null rather than an arbitrary
		// axis.
		if (n < 2) {
			return null;
		}
		double cx = sx / n, cy = sy / n;
		double cxx = 0, cxy = 0, cyy = 0;
		for (int i = 0; i < n; i++) {
			double dx = xy[i][0] - cx, dy = xy[i][1] - cy;
			cxx += dx * dx;
			cxy += dx * dy;
			cyy += dy * dy;
		}
		// Half the angle of (2cxy, cxx-cyy) is the main axis of the covariance. For example,
		// points on y=x give cxx=cyy=cxy, so the angle is 45 degrees.
		double angle = 0.5 * Math.atan2(2.0 * cxy, cxx - cyy);
		Vector2d u = new Vector2d(Math.cos(angle), Math.sin(angle));
		// v is u turned a quarter turn counter-clockwise, so u and v are a perpendicular unit
		// pair.
		Vector2d v = new Vector2d(-u.y, u.x);
		return new PlaneFit(new Point2d(cx, cy), u, v);
	}

	private static double[] toXY(Object o) {
		if (o instanceof Point2D p) {
			return new double[] { p.getX(), p.getY() };
		}
		if (o instanceof Tuple2d t) {
			return new double[] { t.x, t.y };
		}
		if (o instanceof Tuple2f t) {
			return new double[] { t.x, t.y };
		}
		return null;
	}
}
