/*
 * Keeps a byte budget for CachedSceneNode caches and frees cached data once the tracked total
 * reaches a limit. track adds a node once and adds its byte size to total, and enqueue wraps one
 * node and flag into a batch for flush. flush releases nodes flagged true, marks the others false
 * in the pending map, and when total is at or above limit frees entries from that map.
 * CloudNode.getMode() decides which entries count: mode 0 frees only true entries and stops once
 * enough is reclaimed. Any other mode frees every pending node.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.util.Pair;

public class PendingQueue {
    private static final String debugMessage;
    public static final boolean DEBUG = false;

    public static final long SECOND = 1000000000L;

    public long limit = 0;

    /**
     * true marks a node added by track; false marks a node that passed through flush without being
     * released.
     */
    private Map<CachedSceneNode, Boolean> pending;

    public long total = 0;

    private static PendingQueue instance;

    public static PendingQueue getInstance() {
        return instance;
    }

    public static long timeScale = SECOND;

    public PendingQueue(long limit) {
        this.pending = new HashMap<>();
        setLimit(limit);
    }

    public void setLimit(long limit) {
        this.limit = limit;
    }

    public void track(CachedSceneNode node) {
        if (!pending.containsKey(node)) {
            pending.put(node, true);
            total += node.getByteSize();
        }
    }

    public void enqueue(CachedSceneNode node, boolean state) {
        List<Pair<CachedSceneNode, Boolean>> batch = new ArrayList<>();
        batch.add(new Pair<>(node, state));

        flush(batch);
    }

    public void flush(List<Pair<CachedSceneNode, Boolean>> items) {
        int mode = CloudNode.getMode();
        if (CollectionUtil.isEmpty(items)) {
            return;
        }

        for (Pair<CachedSceneNode, Boolean> item : items) {
            boolean value = item.getValue();
            CachedSceneNode node = item.getKey();

            if (value) {
                release(node);
                if (mode == 0)
                    continue;
            }

            pending.put(node, false);
        }

        if (total < limit)
            return;

        // over the limit: collect tracked nodes until enough bytes are reclaimed
        List<CachedSceneNode> nodesToRelease = new ArrayList<>();
        long reclaimedBytes;

        // The overshoot to reclaim, e.g. total 1200 and limit 1000 give 200; nodes of 150 and 80
        // bring it to -30, and mode 0 stops there.
        reclaimedBytes = total - limit;

        for (Map.Entry<CachedSceneNode, Boolean> entry : pending.entrySet()) {
            boolean force = entry.getValue();
            CachedSceneNode node = entry.getKey();

            if (!force && mode == 0)
                continue;

            nodesToRelease.add(node);

            reclaimedBytes -= node.getByteSize();
            if (reclaimedBytes < 0) {
                Log.LOGGER.debug(debugMessage);
                if (mode == 0)
                    break;
            }
        }
        // Nodes are released after the loop because release removes from pending, which would
        // break the entrySet iteration.
        for (CachedSceneNode node : nodesToRelease) {
            release(node);
        }
    }

    private void release(CachedSceneNode node) {
        pending.remove(node);

        // total shrinks only when the node still holds a cache; the map entry is removed either
        // way.
        if (node.hasCache()) {
            int size = node.getByteSize();
            node.clearData();
            total -= size;
        }
    }

    static {
        char[] charArray = "".toCharArray();
        int k = 0;
        do {
            charArray[k] = (char) (charArray[k] ^ 31 ^ ((k % 7) == 0 ? '|' : ((k % 7) == 1 ? 'e' : ((k % 7) == 2 ? 'M' : ((k % 7) == 3 ? '\u0019' : ((k % 7) == 4 ? 'b' : ((k % 7) == 5 ? '3' : '\u0016')))))));
            k++;
        } while (k < charArray.length);
        debugMessage = new String(charArray).intern();
    }
}
