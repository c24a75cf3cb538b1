/*
 * Receives add, change and remove events. The default getListenerType returns the implementation's
 * runtime class through an unchecked cast, so the caller picks T.
 */
package unnamed;

import java.util.EventListener;

public interface ChangeListener3 extends EventListener {
    void onAdded(final ChangeEvent3 event);

    void onChanged(final ModelChangeEvent event);

    void onRemoved(final ChangeEvent3 event);


    /** @return the runtime class of this listener. */
    default <T extends ChangeListener3> Class<T> getListenerType() {
        return (Class<T>) this.getClass();
    }
}
