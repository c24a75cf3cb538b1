/*
 * Listener contract with one callback, onSelected, which receives a PickResult.
 */
package unnamed;

import java.util.EventListener;

public interface PickListener extends EventListener {
    void onSelected(PickResult result);
}
