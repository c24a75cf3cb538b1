/*
 * Receives panel page open, export update and page close events. getListenerClass returns the
 * implementation's runtime class under an unchecked cast.
 */
package unnamed;

import java.util.EventListener;

public interface PanelListener extends EventListener {
    void onOpen(final PageEvent e);
    void onUpdate(final ExportEvent e);
    void onClose(final PageEvent e);
    @SuppressWarnings("unchecked")
    default <T extends PanelListener> Class<T> getListenerClass() {
        return (Class<T>)getClass();
    }
}
