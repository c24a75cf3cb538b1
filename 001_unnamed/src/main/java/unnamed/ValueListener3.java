/*
 * Listener interface whose single method receives a ValueEvent.
 */
package unnamed;

import java.util.EventListener;

public interface ValueListener3 extends EventListener {
    public void onValueChanged(ValueEvent e);
}
