package unnamed;

import java.util.EventListener;

// Listen for changes to the Tree and its data.
/**
 * Any time a node in the tree changes, or the tree changes, listeners
 * are notified.
 */
public interface TreeListener3 extends EventListener {
    void entryAdded(EventData e);
    void entryUpdated(EventData e);
    void entryRemoved(EventData e);
    void listLoaded(EventData e);
    void entryMoved(EventData e);
}
