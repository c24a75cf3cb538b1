package unnamed;

import java.util.concurrent.CompletableFuture;

/**
 * Filters a model's source tree in the background. The copy keeps every node whose content or one of whose leaves
 * the filter matches, with the nodes above it; without a filter the model shows its source tree. Completes with the
 * request the model applies, stamped with the model's request count when the load was asked for.
 */
class FilterLoadTask extends CompletableFuture<UpdateRequest> {

    FilterLoadTask(FilteredTreeTableModel owner, TreeNode3 source, ConditionNode2 filter, ExpandMode mode,
            DraggableTreeTable table, boolean initialExpand, boolean multi) {
        // Read on the calling thread before the work starts, so the stamp is the count at request
        // time, not at completion.
        int stamp = owner.requestCounter.get();
        // Runs on the common fork-join pool.
        CompletableFuture.runAsync(() -> {
            try {
                TreeNode3 model = null;
                // Without a filter or a source, the request carries a null model.
                if (filter != null && source != null) {
                    // Pruning works on a clone, so the source tree stays whole.
                    model = source.clone();
                    // The root's own result is ignored, so the root stays even when nothing
                    // matches.
                    keep(model, filter);
                }
                complete(new UpdateRequest(stamp, model, mode, table, initialExpand));
            } catch (Throwable e) {
                completeExceptionally(e);
            }
        });
    }

    // drops the children that keep nothing the filter matches; true when the node keeps something
    private static boolean keep(TreeNode3 node, ConditionNode2 filter) {
        // Walking backwards keeps the unvisited lower indices valid after removeChildAt; dropping
        // index 1 of three leaves index 0 in place.
        for (int i = node.getChildren().size() - 1; i >= 0; i--) {
            if (!keep(node.getChildren().get(i), filter)) {
                node.removeChildAt(i);
            }
        }
        // A node with a surviving child is kept whether or not it matches itself.
        if (node.hasChildren() || (node.getContent() != null && filter.matches(node.getContent()))) {
            return true;
        }
        if (node.getLeaves() != null) {
            for (NodeTransferable leaf : node.getLeaves()) {
                if (filter.matches(leaf)) {
                    return true;
                }
            }
        }
        return false;
    }
}
