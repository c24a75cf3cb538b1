/*
 * Callbacks that ModelEventBroadcaster invokes, each with an EventPayload, when it relays a change
 * to its route tree.
 */
package unnamed;

import java.util.EventListener;

public interface ModelListener2 extends EventListener {

    public void onRemove(EventPayload eventPayload);
    public void onRename(EventPayload eventPayload);
    public void onMove(EventPayload eventPayload);
    public void onUpdate(EventPayload eventPayload);
    public void onRefresh(EventPayload eventPayload);
}
