// Plain stand-in for the constraint fit of a sphere being edited: the fitter itself is not in the program, so the box it
// hands on is the sphere's bounding cube, reported at once as done.
package unnamed;

import geometry2.DoublePoint3;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// runs the constraint fit of a sphere being edited and tells its listeners the fit's progress and the fitted box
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
		fit(center, radius, bundle);
	}

	public void refresh(DoublePoint3 center, double radius, double tolerance, Constants mode, BundleBase bundle,
			Object target, boolean[] fixed, Map<?, ?> cache, boolean fixedStart) {
		if (running) {
			fit(center, radius, bundle);
		}
	}

	private void fit(DoublePoint3 center, double radius, BundleBase bundle) {
		BoundingBox box = new BoundingBox();
		box.setOrigin(center);
		box.setHalfSize(radius);
		CuboidShape fitted = CuboidShape.of(box, bundle);
		for (UpdateListener listener : new ArrayList<>(listeners)) {
			listener.onEvent(new Event3(EventType3.ON_GOING).withResult(1.0));
			listener.onEvent(new Event3(EventType3.RESULT_UPDATED).withResult(fitted));
		}
	}

	public boolean isActive() {
		return running;
	}

	// the share of a full turn the progress circle shows for the fit's progress (0 to 1)
	public double angle(double progress) {
		return Math.max(0.0, Math.min(1.0, progress));
	}

	public void end() {
		running = false;
		listeners.clear();
	}
}
