package unnamed;

import geometry.DoublePoint3;
import ui.Element2;

import java.awt.EventQueue;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

// The sphere editor's solver: finds the region of connected entities around the sphere on a worker thread
// (RegionFinder) and tells its listeners how far it has got and, at the end, the region found.
public class SolverSession {
	public static boolean DEBUG;

	// size of one cell of the region grid (the spacing of PlaneFitOptions.DEFAULT_SPACING)
	private static final double CELL_SPACING = 0.05;

	// the values the callers' flow checks read
	private static int mode = 1;
	private static int status;

	private final List<SolverListener> listeners = new CopyOnWriteArrayList<>();
	/**
	 * A single daemon thread runs the solves one at a time in submission order and does not keep
	 * the JVM alive.
	 */
	private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "solver");
		t.setDaemon(true);
		return t;
	});
	/**
	 * Volatile because the worker reads it to tell whether its run is still the latest.
	 */
	private volatile RegionFinder finder;
	private Future<?> running;

	public static int getMode() {
		return mode;
	}

	public static int getStatus() {
		return status;
	}

	public static int getFlag() {
		// Returns the same value as getStatus.
		return status;
	}

	// the smoothing share of the region search for a sphere of this radius: one grid cell against the radius
	public static double stepFor(float radius) {
		// For example, radius 0.5 gives 0.1 and radius 0.02 gives 1.0 after the cap. Zero,
		// negative or NaN radii give 0.
		return radius > 0f ? Math.min(1.0, CELL_SPACING / radius) : 0.0;
	}

	public void addListener(SolverListener listener) {
		listeners.add(listener);
	}

	void report(StatusEvent event) {
		for (SolverListener listener : listeners) {
			// Each listener gets its own invokeLater. The copy-on-write list lets listeners be
			// added during a report.
			EventQueue.invokeLater(() -> listener.onEvent(event));
		}
	}

	@SuppressWarnings("unchecked")
	public synchronized void solve(DoublePoint3 center, double radius, double step, double tolerance, Project2 project,
			Object selection, boolean[] axes, Map<?, ?> pinned, boolean live) {
		if (finder != null) {
			// A superseded finder is cancelled. Should it still finish, the check below drops its
			// region.
			finder.cancel();
		}
		// 003's sphere passes its tool/config in this place: only a picked Element2 filters the region
		Element2 filter = (selection instanceof Selection picked && picked.getObject() instanceof Element2 element) ? element : null;
		RegionFinder current = new RegionFinder(this, tolerance, center, project, radius, step, filter, axes,
				(Map<EntityInstance, EntityInstance>) pinned);
		finder = current;
		running = worker.submit(() -> {
			ProjectedBox region = current.computeRegion();
			if (finder == current && region != null) {
				report(new StatusEvent(SolveState.RESULT_UPDATED).withResult(region));
			}
		});
	}

	public synchronized boolean isRunning() {
		return running != null && !running.isDone();
	}

	// the share of a full turn that the progress value stands for
	public double angleFor(double value) {
		// Clamped to [0, 1], but a NaN value passes through as NaN.
		return Math.max(0.0, Math.min(1.0, value));
	}

	public synchronized void dispose() {
		if (finder != null) {
			finder.cancel();
			finder = null;
		}
		listeners.clear();
		// Interrupts a running solve. After this, solve is rejected by the executor.
		worker.shutdownNow();
	}
}
