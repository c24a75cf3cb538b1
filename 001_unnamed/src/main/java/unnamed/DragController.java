package unnamed;

import geometry2.DoublePoint3;
import geometry2.DoubleVector3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.EigenDecomposition;

// runs the constraint fit of a sphere being edited and tells its listeners the fit's progress and the fitted box: the
// points of the bundle's cloud within the sphere's radius and the tolerance get a plane fitted through them (GUESS: the
// precision, the fixed axes and the cache narrow nothing here)
public class DragController {
	public static boolean DEBUG;
	private static int[] flags;

	private final List<UpdateListener> listeners = new ArrayList<>();
	private boolean running;

	// the distance within which points count for a sphere of the radius (GUESS: a tenth of it)
	public static double tolerance(double radius) {
		return 0.1 * radius;
	}

	public static double forRadius(double radius) {
		return tolerance(radius);
	}

	public static void setFlags(int[] values) {
		flags = values;
	}

	public void add(UpdateListener listener) {
		listeners.add(listener);
	}

	public void start(DoublePoint3 center, double radius, double tolerance, Constants precision, BundleBase bundle,
			Object target, boolean[] fixed, Map<?, ?> cache, boolean fixedStart) {
		running = true;
		// Points count up to radius plus tolerance from the centre: radius 2 with tolerance 0.2
		// reaches 2.2.
		fit(center, radius + tolerance, bundle);
	}

	public void refresh(DoublePoint3 center, double radius, double tolerance, Constants mode, BundleBase bundle,
			Object target, boolean[] fixed, Map<?, ?> cache, boolean fixedStart) {
		// Before start, or after end, a refresh does nothing.
		if (running) {
			fit(center, radius + tolerance, bundle);
		}
	}

	private void fit(DoublePoint3 center, double reach, BundleBase bundle) {
		List<DoublePoint3> near = new ArrayList<>();
		Header root = bundle == null || bundle.getFilter() == null ? null : bundle.getFilter().getRoot();
		if (root != null) {
			root.visitEntries(cache -> {
				cache.collect(p -> {
					// Points without a z of their own are taken at z 0.
					DoublePoint3 q = new DoublePoint3(p.x, p.y, p instanceof HitBase hit ? hit.z : p instanceof OctreePoint op ? op.z : 0);
					if (q.distance(center) <= reach)
						near.add(q);
				}, true);
				return true;
			});
		}
		// Fewer than three points span no plane, so no box is fitted and listeners get only the
		// progress event.
		CuboidShape fitted = near.size() < 3 ? null : boxAround(near, bundle);
		// Walks a copy so that a listener may add or remove listeners while it is being told.
		for (UpdateListener listener : new ArrayList<>(listeners)) {
			listener.onEvent(new Event3(EventType3.ON_GOING).withResult(1.0));
			if (fitted != null)
				listener.onEvent(new Event3(EventType3.RESULT_UPDATED).withResult(fitted));
		}
	}

	// the box around the points in the frame of their plane: its origin their centre, its x and y the directions they spread
	// most in, its normal the one they spread least in
	private static CuboidShape boxAround(List<DoublePoint3> points, BundleBase bundle) {
		DoublePoint3 mean = new DoublePoint3();
		for (DoublePoint3 p : points)
			mean.add(p);
		mean.scale(1.0 / points.size());
		double[][] cov = new double[3][3];
		for (DoublePoint3 p : points) {
			double[] d = { p.x - mean.x, p.y - mean.y, p.z - mean.z };
			for (int i = 0; i < 3; i++)
				for (int j = 0; j < 3; j++)
					cov[i][j] += d[i] * d[j];
		}
		EigenDecomposition eigen = new EigenDecomposition(new Array2DRowRealMatrix(cov));
		Integer[] order = { 0, 1, 2 };
		// Indices are sorted by eigenvalue, largest first, so the first two eigenvectors become
		// the box's x and y.
		Arrays.sort(order, (a, b) -> Double.compare(eigen.getRealEigenvalue(b), eigen.getRealEigenvalue(a)));
		ListUtil frame = new ListUtil();
		frame.setOrigin(mean);
		frame.setAxes(new DoubleVector3(eigen.getEigenvector(order[0]).toArray()),
				new DoubleVector3(eigen.getEigenvector(order[1]).toArray()), false, false);
		DoubleVector3[] axes = { frame.getXDirection(), frame.getYDirection(), frame.getZDirection() };
		// Min starts at the largest double and max at its negative, so the first point sets both.
		double[] min = { Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE };
		double[] max = { -Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE };
		for (DoublePoint3 p : points) {
			DoubleVector3 d = new DoubleVector3(p.x - mean.x, p.y - mean.y, p.z - mean.z);
			for (int k = 0; k < 3; k++) {
				min[k] = Math.min(min[k], d.dot(axes[k]));
				max[k] = Math.max(max[k], d.dot(axes[k]));
			}
		}
		CuboidShape box = new CuboidShape(null, bundle);
		// Extents are offsets from the mean along each axis: points 3 along x and 1 the other way
		// give min -1 and max 3 on x.
		box.configure(frame, min[0], min[1], min[2], max[0], max[1], max[2]);
		return box;
	}

	public boolean isActive() {
		return running;
	}

	// the share of a full turn the progress circle shows for the fit's progress (0 to 1)
	public double angle(double progress) {
		// Clamped: 1.4 shows a full circle and -0.2 an empty one.
		return Math.max(0.0, Math.min(1.0, progress));
	}

	public void end() {
		running = false;
		// Listeners are dropped too, so a restarted fit needs its listeners added again.
		listeners.clear();
	}
}
