package unnamed;

import java.util.EventListener;

/**
 * Callbacks for changes to project nodes; each one receives the event payload.
 */
public interface ProjectListener extends EventListener {
    void onNodesChanged(EventPayload payload);

    void onNodesReset(EventPayload payload);

    void onNodeAdded(EventPayload payload);

    void onNodeRemoved(EventPayload payload);

    void onNodeMoved(EventPayload payload);
}
