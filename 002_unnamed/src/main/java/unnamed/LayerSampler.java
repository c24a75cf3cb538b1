// Plain stand-in for the point-gathering engine over layers and spatial indexes (as 004 Sampler): it is not rebuilt,
// so it picks no points; every gathering answers an empty result and forEachSample visits none
package unnamed;

import app.patch.IsolationLayer;

import geometry.Point32;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Only static methods; the private constructor keeps it from being instantiated.
 */
public final class LayerSampler {

	private LayerSampler() {
	}

	// the points the layer's filters isolate
	public static <T> List<T> collect(LayerModel layers, AppContext6 context, int minCount, Object region, int level,
			Function<Body, ? extends ClipShape> clipFactory, Map<Anchor, Anchor> nodes) {
		// Each call returns a new empty list, so callers get no points and may add to the result
		// freely.
		return new ArrayList<>();
	}

	// the points of each index that lie on the pages, weighted by the ranking
	public static Map<SpatialIndexBase, List<Vertex>> collectSamples(List<PatchEntry> pages, List<SpatialIndexBase> indexes,
			Object region, int minCount, boolean refine, int seedCount, Object bounds, int level,
			Function<? super Vertex, Vertex> ranking, Map<Anchor, Anchor> nodes) {
		// A new empty map: no index has an entry, so a lookup by any index gives null.
		return new HashMap<>();
	}

	// the points of the indexes within the radius of the origin
	public static List<Vertex> collectVertices(Point32 origin, AppContext6 context, double radius, Object region,
			List<SpatialIndexBase> indexes, List<PatchEntry> items, boolean refine, int seedCount,
			Function<Body, ? extends ClipShape> clipFactory, int minCount, Map<Anchor, Anchor> nodes) {
		return new ArrayList<>();
	}

	/**
	 * Same as collectVertices, with the same arguments in the same order.
	 */
	public static List<Vertex> gatherAround(Point32 origin, AppContext6 context, double radius, Object region,
			List<SpatialIndexBase> indexes, List<PatchEntry> items, boolean refine, int seedCount,
			Function<Body, ? extends ClipShape> clipFactory, int minCount, Map<Anchor, Anchor> nodes) {
		return collectVertices(origin, context, radius, region, indexes, items, refine, seedCount, clipFactory, minCount, nodes);
	}

	// the points of the indexes inside the masks
	public static List<Vertex> gather(List<IsolationLayer> masks, List<SpatialIndexBase> indexes, List<PatchEntry> items,
			AppContext6 context, boolean refine, int seedCount, Object region, int level,
			Function<Body, ? extends ClipShape> clipFactory, Map<Anchor, Anchor> nodes, double binSize, int limit) {
		// A new empty list whatever the masks, bin size or limit.
		return new ArrayList<>();
	}

	// hands each sample of the related pages (as a vector of its values) to the visitor
	public static void forEachSample(Consumer<double[]> visitor, List<PatchEntry> related, List<SpatialIndexBase> indexes,
			List<PatchEntry> covered, boolean includeControl, int choice, Object region, int level,
			Function<Body, ? extends ClipShape> clipFactory, double lowerBound, int minCount, boolean refine) {
	}
}
