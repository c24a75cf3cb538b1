/*
 * Callbacks for model open and close, node added, removed and changed, and refresh messages;
 * implementors must supply all six.
 */
package unnamed;

import java.util.EventListener;

public interface ModelChangeListener extends EventListener {
   void onOpen(ModelChangeEvent event);

   void onClose(ModelChangeEvent event);

   void onNodeAdded(ChangeEvent3 event);

   void onMessage(RefreshEvent event);

   void onNodeRemoved(ChangeEvent3 event);

   void onNodeChanged(ChangeEvent3 event);
}
