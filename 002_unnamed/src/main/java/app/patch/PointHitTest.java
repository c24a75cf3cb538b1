/*
 * Tests whether a vertex lies inside any solid. It asks the BloomTuning index for the cache nodes
 * at the vertex's coordinates, gathers the BaseSolid items from those nodes, and checks each one
 * with its own contains test.
 */
package app.patch;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import unnamed.BaseSolid;
import unnamed.BloomTuning;
import unnamed.CacheNode;
import unnamed.Vertex;

class PointHitTest implements Predicate<Vertex> {
    private final BloomTuning index;

    PointHitTest(BloomTuning bloomTuning) {
        this.index = bloomTuning;
    }

    @Override
    public boolean test(Vertex vertex) {
        double d2 = vertex.getX();
        double d3 = vertex.getY();
        double d4 = vertex.getZ();
        List<CacheNode> list = this.index.nodesAt(d2, d3, d4);
        // The set keeps a solid that sits in several nodes from being tested more than once.
        Set<BaseSolid> hashSet = new HashSet<BaseSolid>();
        Iterator<CacheNode> iterator = list.iterator();
        while (iterator.hasNext()) {
            CacheNode cacheNode = iterator.next();
            cacheNode.forEachItem(baseCell -> {
                if (baseCell instanceof BaseSolid) {
                    hashSet.add((BaseSolid)baseCell);
                }
            });
        }
        Iterator<BaseSolid> iterator2 = hashSet.iterator();
        while (iterator2.hasNext()) {
            BaseSolid baseSolid = iterator2.next();
            // Returns true at the first solid that contains the point. It returns false when none
            // does or when no nodes are found.
            if (!baseSolid.contains(d2, d3, d4)) continue;
            return true;
        }
        return false;
    }
}
