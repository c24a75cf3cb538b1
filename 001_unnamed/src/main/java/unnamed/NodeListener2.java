package unnamed;

import java.util.EventListener;

/**
 * Receives changes to the whole tree, to single nodes, and refreshes.
 */
public interface NodeListener2 extends EventListener {
    void treeChanged(NodeEvent event);

    void nodeChanged(NodeEvent event);

    void treeRefreshed(NodeEvent event);
}
