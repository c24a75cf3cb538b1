package unnamed;

import geom.Point5;

import java.util.HashMap;
import java.util.Map;

// a source of bucketed points: per catalog, the points it keeps by their bucket index
public class BucketSource {
	/**
	 * The live map is handed out, so callers' changes alter this source.
	 */
	private final HashMap<Catalog, Map<Integer, Point5>> buckets = new HashMap<>();

	public HashMap<Catalog, Map<Integer, Point5>> getBuckets() {
		return buckets;
	}
}
