/*
 * Sorts items into Selector.bucketCount sets by a numeric weight, while also keeping a weight map
 * and a running size total. Each add3 call updates all three and returns the added item's size.
 */
package unnamed;

import annotations.NotNull;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class Bucket {
    private int size;

    public int getSize() {
        return size;
    }

    private final Map<Item3, Double> weights;

    public Map<Item3, Double> getWeights() {
        return weights;
    }

    private final Set<Item3>[] buckets;

    public Set<Item3>[] getBuckets() {
        return buckets;
    }

    public Bucket() {
        weights = new HashMap<>();
        buckets = new HashSet[Selector.bucketCount];
        for (int i = 0; i < Selector.bucketCount; i++) {
            buckets[i] = new HashSet<>();
        }
    }

    public int add3(@NotNull Item3 item, double weight) {
        weights.put(item, weight);
        // A weight of 10.0 gives slot 3. A weight of -5 gives -1, which is clamped to 0, and
        // weights of 100 or more clamp to the last slot.
        int index = (int) (weight / 3.125);
        index = Math.max(0, Math.min(index, Selector.bucketCount - 1));
        buckets[index].add(item);
        int itemSize = item.getSize();
        size += itemSize;
        return itemSize;
    }
}
