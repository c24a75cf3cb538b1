package unnamed;

import geometry.DoublePoint3;

import java.util.ArrayList;
import java.util.List;

// Fits a sphere to points: centre x, y, z and radius, as RouteSearch reads them.
public class Pathfinder {

	/**
	 * Null until compute succeeds; a failed compute leaves the previous result in place.
	 */
	private double[] result;

	// algebraic least-squares sphere (x² + y² + z² + Dx + Ey + Fz + G = 0); false under four points or when they span no sphere
	public boolean compute(List<Element3> elements) {
		List<DoublePoint3> points = pointsOf(elements);
		if (points.size() < 4)
			return false;
		// Normal equations for the unknowns D, E, F, G: the left columns sum row_i · row_j, and
		// column 4 sums row_i times −(x² + y² + z²).
		double[][] a = new double[4][5];
		for (DoublePoint3 p : points) {
			double[] row = { p.x, p.y, p.z, 1 };
			double rhs = -(p.x * p.x + p.y * p.y + p.z * p.z);
			for (int i = 0; i < 4; i++) {
				for (int j = 0; j < 4; j++)
					a[i][j] += row[i] * row[j];
				a[i][4] += row[i] * rhs;
			}
		}
		double[] s = solve(a);
		if (s == null)
			return false;
		// The centre is −(D, E, F)/2 and r² = |c|² − G; a sphere at (1, 0, 0) with radius 2 has D
		// = −2, G = −3, so r² = 1 + 3 = 4.
		double cx = -s[0] / 2, cy = -s[1] / 2, cz = -s[2] / 2;
		double r2 = cx * cx + cy * cy + cz * cz - s[3];
		// Written as !(r2 > 0) so a NaN also fails.
		if (!(r2 > 0))
			return false;
		result = new double[] { cx, cy, cz, Math.sqrt(r2) };
		return true;
	}

	public double[] getResult() {
		return result;
	}

	// improves a sphere on the points by the geometric fixed-point iteration (centre = mean point + radius * mean direction
	// from the points to the centre, radius = mean distance); null under four points. GUESS: the last argument is not read
	public static double[] refine(DoublePoint3 center, double radius, List<Element3> elements, Object options) {
		List<DoublePoint3> points = pointsOf(elements);
		if (points.size() < 4)
			return null;
		double cx = center.x, cy = center.y, cz = center.z, r = radius;
		// Always 50 rounds with no convergence test; the radius uses the old centre, then the
		// centre uses the new radius.
		for (int iteration = 0; iteration < 50; iteration++) {
			double mx = 0, my = 0, mz = 0, ux = 0, uy = 0, uz = 0, md = 0;
			for (DoublePoint3 p : points) {
				double dx = cx - p.x, dy = cy - p.y, dz = cz - p.z;
				double d = Math.sqrt(dx * dx + dy * dy + dz * dz);
				mx += p.x;
				my += p.y;
				mz += p.z;
				md += d;
				// A point exactly at the centre adds to the mean distance but gives no direction,
				// which avoids 0/0.
				if (d > 0) {
					ux += dx / d;
					uy += dy / d;
					uz += dz / d;
				}
			}
			int n = points.size();
			r = md / n;
			cx = mx / n + r * ux / n;
			cy = my / n + r * uy / n;
			cz = mz / n + r * uz / n;
		}
		return new double[] { cx, cy, cz, r };
	}

	/**
	 * A null list, null elements and elements without a point are all skipped.
	 */
	private static List<DoublePoint3> pointsOf(List<Element3> elements) {
		List<DoublePoint3> points = new ArrayList<>();
		if (elements != null)
			for (Element3 e : elements)
				if (e != null && e.getPoint() != null)
					points.add(e.getPoint());
		return points;
	}

	// Gaussian elimination with partial pivoting on an augmented 4 x 5 matrix; null when singular
	private static double[] solve(double[][] a) {
		int n = 4;
		for (int col = 0; col < n; col++) {
			int pivot = col;
			for (int row = col + 1; row < n; row++)
				if (Math.abs(a[row][col]) > Math.abs(a[pivot][col]))
					pivot = row;
			// A pivot below 1e-12, e.g. from coplanar or repeated points, is treated as singular.
			if (Math.abs(a[pivot][col]) < 1e-12)
				return null;
			double[] t = a[col];
			a[col] = a[pivot];
			a[pivot] = t;
			for (int row = 0; row < n; row++) {
				if (row == col)
					continue;
				double f = a[row][col] / a[col][col];
				// Rows above and below the pivot are cleared (Gauss–Jordan), so each unknown is
				// one division; columns left of col are already zero.
				for (int k = col; k <= n; k++)
					a[row][k] -= f * a[col][k];
			}
		}
		double[] x = new double[n];
		for (int i = 0; i < n; i++)
			x[i] = a[i][n] / a[i][i];
		return x;
	}
}
