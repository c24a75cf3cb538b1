package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

// a catalog whose points are kept in files: it hands out the points under the given filters a layer at a time
public interface FileBackend {

	PointCloudDocument getDocument();

	// the points under the filters (and not under the suppressed ones) put into the list, made by the maker
	void collect(List<?> filters, List<?> suppressed, List<ScanPoint> out, int maxCount, boolean relative, int distributionHint,
			BackgroundTask task, int displaySpace, Function<? super ScanPoint, ScanPoint> maker,
			Map<CachedSceneNode, CachedSceneNode> culling, double pickOffset, int decimation);

	default void populate(List<SceneItem> items, List<SceneItem> suppressed, List<ScanPoint> out, int maxCount, boolean relative,
			int distributionHint, BackgroundTask task, int displaySpace, Function<? super ScanPoint, ScanPoint> maker,
			Map<CachedSceneNode, CachedSceneNode> culling, double pickOffset, int decimation) {
		// This narrows the lists to SceneItem and passes every argument on unchanged.
		collect(items, suppressed, out, maxCount, relative, distributionHint, task, displaySpace, maker, culling, pickOffset,
				decimation);
	}

	// the n-th layer's points only (GUESS: the layer is taken as the decimation level)
	default void populate(List<SceneItem> items, List<SceneItem> suppressed, List<ScanPoint> out, int layer, int maxCount,
			boolean relative, int distributionHint, BackgroundTask task, int displaySpace,
			Function<? super ScanPoint, ScanPoint> maker, Map<CachedSceneNode, CachedSceneNode> culling) {
		// The layer goes in as the decimation argument, with a pick offset of 0. Note that layer
		// comes before maxCount in this overload's parameters.
		collect(items, suppressed, out, maxCount, relative, distributionHint, task, displaySpace, maker, culling, 0, layer);
	}

	// the points handed to the sink as they are found; points without coordinates are left out when asked
	default void addLayers(Consumer<ScanPoint> sink, List<SceneItem> items, List<SceneItem> suppressed, boolean relative,
			int distributionHint, BackgroundTask task, int displaySpace, Map<CachedSceneNode, CachedSceneNode> culling,
			double pickOffset, int decimation, boolean skipNans) {
		// Every point is collected before any reaches the sink, so all of them are held in memory
		// at once.
		List<ScanPoint> points = new ArrayList<>();
		// Integer.MAX_VALUE means there is no cap on the count, and identity keeps the points as
		// collected.
		collect(items, suppressed, points, Integer.MAX_VALUE, relative, distributionHint, task, displaySpace,
				Function.identity(), culling, pickOffset, decimation);
		hand(points, sink, skipNans);
	}

	default void addLayers(Consumer<ScanPoint> sink, List<SceneItem> items, List<SceneItem> suppressed, int layer,
			boolean relative, int distributionHint, BackgroundTask task, int displaySpace,
			Map<CachedSceneNode, CachedSceneNode> culling, boolean skipNans) {
		List<ScanPoint> points = new ArrayList<>();
		populate(items, suppressed, points, layer, Integer.MAX_VALUE, relative, distributionHint, task, displaySpace,
				Function.identity(), culling);
		hand(points, sink, skipNans);
	}

	private static void hand(List<ScanPoint> points, Consumer<ScanPoint> sink, boolean skipNans) {
		for (ScanPoint point : points) {
			// A point is dropped only when skipNans is set and any of x, y or z is NaN.
			if (!skipNans || !(Float.isNaN(point.getX()) || Float.isNaN(point.getY()) || Float.isNaN(point.getZ()))) {
				sink.accept(point);
			}
		}
	}
}
