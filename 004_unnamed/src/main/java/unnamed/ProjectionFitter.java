package unnamed;

import geometry.DoublePoint3;
import geometry.DoubleVector3;

import java.util.List;

// A frame laid along a point set: origin at the points' centre, x along their widest spread; y is the preferred
// direction when one is given (GUESS: as the upright), else the next widest spread.
public class ProjectionFitter {

	/**
	 * Fewer than two points give null, as do a zero preferred direction and a point set with no
	 * spread.
	 */
	public static Projection fit(List<DoublePoint3> points, DoubleVector3 preferred) {
		if (points == null || points.size() < 2)
			return null;
		int n = points.size();
		double[] c = new double[3];
		for (DoublePoint3 p : points) {
			// Each coordinate is divided by n before it is added, so c ends as the mean point and
			// becomes the origin.
			c[0] += p.x / n;
			c[1] += p.y / n;
			c[2] += p.z / n;
		}
		// These are sums of outer products of the offsets, not divided by n; only the eigenvectors
		// are used, and scaling does not change them.
		double[][] cov = new double[3][3];
		for (DoublePoint3 p : points) {
			double[] d = { p.x - c[0], p.y - c[1], p.z - c[2] };
			for (int i = 0; i < 3; i++)
				for (int j = 0; j < 3; j++)
					cov[i][j] += d[i] * d[j];
		}
		double[] y = null;
		if (preferred != null) {
			y = unit(new double[] { preferred.x, preferred.y, preferred.z });
			if (y == null)
				return null;
			// spread across the preferred direction only
			double[][] p = new double[3][3];
			for (int i = 0; i < 3; i++)
				for (int j = 0; j < 3; j++)
					p[i][j] = (i == j ? 1 : 0) - y[i] * y[j];
			// P = I - y·yᵀ is symmetric and P·P = P, so P·cov·P keeps only the spread across y and
			// the dominant axis found next is perpendicular to y.
			cov = multiply(p, multiply(cov, p));
		}
		double[] x = dominant(cov);
		if (x == null)
			return null;
		if (y == null) {
			// Since x is a unit vector, xᵀ·cov·x is its eigenvalue; taking lambda·x·xᵀ off drops
			// that eigenvalue to zero, so the next dominant vector is the second widest spread.
			double lambda = dot(x, multiply(cov, x));
			for (int i = 0; i < 3; i++)
				for (int j = 0; j < 3; j++)
					cov[i][j] -= lambda * x[i] * x[j];
			y = dominant(cov);
			if (y == null)
				return null;
		}
		Projection frame = new Projection();
		frame.setOrigin(c);
		frame.setAxes(x, y, true, true);
		return frame;
	}

	// the unit eigenvector of the largest eigenvalue, by power iteration; null when the matrix has no spread
	private static double[] dominant(double[][] m) {
		// A fixed start makes the result, including its sign, the same on every run; there are
		// always 100 rounds and no convergence test.
		double[] v = { 1, 0.5, 0.25 };
		for (int k = 0; k < 100; k++) {
			double[] next = unit(multiply(m, v));
			if (next == null)
				return null;
			v = next;
		}
		return v;
	}

	private static double[] multiply(double[][] m, double[] v) {
		double[] r = new double[3];
		for (int i = 0; i < 3; i++)
			r[i] = m[i][0] * v[0] + m[i][1] * v[1] + m[i][2] * v[2];
		return r;
	}

	private static double[][] multiply(double[][] a, double[][] b) {
		double[][] r = new double[3][3];
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 3; j++)
				r[i][j] = a[i][0] * b[0][j] + a[i][1] * b[1][j] + a[i][2] * b[2][j];
		return r;
	}

	private static double dot(double[] a, double[] b) {
		return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
	}

	private static double[] unit(double[] v) {
		double len = Math.sqrt(dot(v, v));
		// Lengths under 1e-12 count as zero and give null.
		return len < 1e-12 ? null : new double[] { v[0] / len, v[1] / len, v[2] / len };
	}
}
