/*
 * Listener contract for ChangeEventPayload; AbstractValueAdapter supplies a no-op handle.
 */
package unnamed;

import java.util.EventListener;

public interface PanelListener2 extends EventListener {
    
    void handle(final ChangeEventPayload p0);
}
