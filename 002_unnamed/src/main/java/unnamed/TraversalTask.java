// Plain stand-in for the conversion passes of PointCloudConverter2: the traversal hands it the grid's nodes, one pass
// is made per node depth, and a pass reads the points of its nodes and walks them, telling the converter's progress
// callback how far the work (PointCloudConverter2.totalWork) has come. GUESS: what the original did to each item (the
// converted output's format) is not shown; nothing is written.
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
        int depth = Math.max(0, node.getDepth());
        while (passes.size() <= depth) {
            passes.add(new ArrayList<>());
        }
        passes.get(depth).add(node);
        owner.targetDataset.currentPass = (short) passes.size();
        return true;
    }

    public void runPass(short pass) {
        if (pass < 0 || pass >= passes.size()) {
            return;
        }
        for (CacheNode node : passes.get(pass)) {
            node.forEachItem(item -> done++);
            if (node instanceof Anchor anchor)
                anchor.release();
            if (owner.totalWork > 0) {
                owner.progressCallback.accept(Math.min(100.0F, 100.0F * done / owner.totalWork));
            }
        }
    }

    // how far the walked items have come, in percent of the converter's total work
    public float getProgress() {
        return owner.totalWork > 0 ? Math.min(100.0F, 100.0F * done / owner.totalWork) : 0.0F;
    }

    @Override
    public void close() throws IOException {
        passes.clear();
    }
}
