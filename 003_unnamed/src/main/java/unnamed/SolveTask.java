package unnamed;

import geom.ComplexCoordinate;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

// Plain stand-in for the slice solver task (004's SurfaceWorker role, missing there too): solves the slice for one
// layer thickness on a worker thread with RegionResult's cylinder fit, puts a found result under its index and marks
// the index finished in any case (ExportSupport.buildSolution waits for every index).
public class SolveTask {
	private final Path traceDir;
	private final double layerThickness;
	private final Plane plane;
	private final double edge;
	private final List<ScanPoint> points;
	private final String folder;
	private final double size;
	private final double minFeature;
	private final double maxFeature;
	private final ComplexCoordinate camera;
	private final boolean facetMode;
	private final Map<Integer, AtomicBoolean> finished;
	private final int index;
	private final Map<Integer, RegionResult> results;

	public SolveTask(Object owner, Path traceDir, double layerThickness, Plane plane, double edge, List<ScanPoint> points,
			String folder, double size, double minFeature, double maxFeature, ComplexCoordinate camera, boolean facetMode,
			Map<Integer, AtomicBoolean> finished, int index, Map<Integer, RegionResult> results) {
		this.traceDir = traceDir;
		this.layerThickness = layerThickness;
		this.plane = plane;
		this.edge = edge;
		this.points = points;
		this.folder = folder;
		this.size = size;
		this.minFeature = minFeature;
		this.maxFeature = maxFeature;
		this.camera = camera;
		this.facetMode = facetMode;
		this.finished = finished;
		this.index = index;
		this.results = results;
	}

	public void execute() {
		// A daemon thread, so a solve still running does not keep the JVM from exiting.
		Thread worker = new Thread(this::run, "solve-" + folder + "-" + index);
		worker.setDaemon(true);
		worker.start();
	}

	private void run() {
		try {
			RegionResult region = ExportSupport.buildRegion(plane, edge, edge, points, folder, size,
					Scaling.pixelSize(size), edge, camera, facetMode, traceDir, layerThickness, 0.0);
			// A null region or a failed solve adds nothing to results. Only the finished flag then
			// tells that the index is done.
			if (region != null && region.solve(minFeature, maxFeature)) {
				// results is shared by the tasks of all indices, so puts are made under its lock.
				synchronized (results) {
					results.put(index, region);
				}
			}
		} catch (RuntimeException e) {
			Log.logger.error(Log.stackTrace(e));
		} finally {
			// This runs in finally, so an exception or an empty result still marks the index.
			// finished must hold an entry for index before execute.
			finished.get(index).set(true);
		}
	}
}
