package unnamed;

import java.util.List;

public interface BloomTuning {
	/**
	 * The cache nodes found at the given point.
	 */
	List<CacheNode> nodesAt(double x, double y, double z);
}
