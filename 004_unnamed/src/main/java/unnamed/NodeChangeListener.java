/*
 * Callbacks for a tree model's removed, inserted, updated, changed and selected node events, each
 * carrying a NodeEvent.
 */
package unnamed;

import java.util.EventListener;

public interface NodeChangeListener extends EventListener {
   void onNodeRemoved(NodeEvent NodeEvent);
   void onNodeInserted(NodeEvent NodeEvent);
   void onNodeUpdated(NodeEvent NodeEvent);
   void onNodeChanged(NodeEvent NodeEvent);
   void onNodeSelected(NodeEvent NodeEvent);
}
