/*
 * Listener contract for DataEvent2; AbstractSelectionAdapter supplies a no-op handle.
 */
package unnamed;

import java.util.EventListener;

public interface DataListener2 extends EventListener {
    
    void handle(final DataEvent2 p0);
}
