/*
 * Tests whether an element's coordinates fall inside any cache entry attached to the layer nodes
 * at those coordinates.
 */
package app.filters;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import unnamed.CacheEntry;
import unnamed.CacheNode;
import unnamed.Element3;
import unnamed.BloomTuning;

class ComponentMatchFilter implements Predicate<Element3> {

	private final BloomTuning layers;

	ComponentMatchFilter(BloomTuning layers) {
		this.layers = layers;
	}

	@Override
	public boolean test(Element3 p) {
		double x = p.getX();
		double y = p.getY();
		double z = p.getZ();

		// collect the cache entries of all nodes at the point
		Set<CacheEntry> lst1 = new HashSet<CacheEntry>();

		List<? extends CacheNode> nodes = layers.nodesAt(x, y, z);
		for (CacheNode pe : nodes) {
			pe.forEachItem(e -> {
				if (e instanceof CacheEntry)
					lst1.add((CacheEntry) e);
			});
		}

		// Stops at the first entry that contains the point; no nodes or no entries gives false.
		for (CacheEntry eval : lst1) {
			if (eval.contains(x, y, z)) {
				return true;
			}
		}
		return false;
	}

}
