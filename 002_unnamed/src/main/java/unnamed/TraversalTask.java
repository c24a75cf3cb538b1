// The conversion passes of PointCloudConverter2: the traversal hands it the grid's nodes, one pass is made per node
// depth, and a pass hands the records of its nodes to the target data set as chunks of its block file, telling the
// converter's progress callback how far the work (PointCloudConverter2.totalWork) has come; the last pass writes the
// block file (every node is read before it is written, as the target may be the data set read).
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

class TraversalTask implements Predicate<CacheNode>, AutoCloseable {
    private final PointCloudConverter2 owner;
    private final List<List<CacheNode>> passes = new ArrayList<>();
    private long done;

    TraversalTask(PointCloudConverter2 owner) {
        this.owner = owner;
    }

    // keeps the node in the pass of its depth; the target dataset learns how many passes there are
    @Override
    public boolean test(CacheNode node) {
        // Negative depths go into pass 0.
        int depth = Math.max(0, node.getDepth());
        // Adds empty passes up to this depth, so depths without nodes give passes that do nothing.
        while (passes.size() <= depth) {
            passes.add(new ArrayList<>());
        }
        passes.get(depth).add(node);
        // Holds the number of passes so far, not the index of the last one.
        owner.targetDataset.currentPass = (short) passes.size();
        // Always true, so the traversal keeps every node.
        return true;
    }

    public void runPass(short pass) throws IOException {
        // A pass number outside the collected passes is ignored.
        if (pass < 0 || pass >= passes.size()) {
            return;
        }
        for (CacheNode node : passes.get(pass)) {
            // Only non-empty PageKey nodes are handed over and released; other nodes only report
            // progress again.
            if (node instanceof PageKey page && page.size() > 0) {
                owner.targetDataset.addBlock(page);
                done += page.getPointCount();
                page.release();
            }
            if (owner.totalWork > 0) {
                // Clamped at 100 percent. For example, 250 points done of 1000 gives 25.0.
                owner.progressCallback.accept(Math.min(100.0F, 100.0F * done / owner.totalWork));
            }
        }
        // The last pass writes the blocks, so passes must run in order with the last one run last.
        if (pass == passes.size() - 1) {
            owner.targetDataset.writeBlocks();
        }
    }

    // how far the walked items have come, in percent of the converter's total work
    public float getProgress() {
        return owner.totalWork > 0 ? Math.min(100.0F, 100.0F * done / owner.totalWork) : 0.0F;
    }

    @Override
    public void close() throws IOException {
        // Only drops the collected nodes; nothing is released here.
        passes.clear();
    }
}
