// Plain stand-in for the surface-fit worker (one slice thickness per worker, as 003 SolveTask): the fit itself is not rebuilt, so it finds no BinnedClusters; it runs on its own thread and marks its index done so the waiting tracer goes on.
package unnamed;

import geometry.Point2;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class SurfaceWorker {
	private final String name;
	private final Map<?, ?> doneMap;
	private final int index;

	/**
	 * Only the name, the done map and the index are kept. The other arguments are accepted and not
	 * stored.
	 */
	public SurfaceWorker(Object owner, Path cache, double thickness, Projection plane, double normalLimit, List<Element3> seedLineElements,
			String name, double appliedRadius, double maxNormal, double minNormal, Point2 center, boolean circular, Map<?, ?> doneMap,
			int index, Map<?, ?> resultMap) {
		this.name = name;
		this.doneMap = doneMap;
		this.index = index;
	}

	public void execute() {
		Thread worker = new Thread(() -> {
			// Only an AtomicBoolean stored under the index is set. Any other value, or none, is
			// left as it is.
			if (doneMap.get(index) instanceof AtomicBoolean done)
				done.set(true);
		}, "surface-" + name + "-" + index);
		// A daemon thread, so it does not keep the JVM running.
		worker.setDaemon(true);
		worker.start();
	}
}
