/*
 * Ties an editor's registrations to whether it sits in a displayed component tree. When an
 * ancestor is added, it refreshes the editor and then registers for store changes to the host's
 * property and the shared key, plus the model observer and mouse listener. When the ancestor is
 * removed, it undoes the same registrations. Store notifications come back through update.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.util.Observable;
import java.util.Observer;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

final class EditorAncestorListener extends ComponentAdapter implements AncestorListener, Observer {
    final AbstractValueEditor host;

    EditorAncestorListener(AbstractValueEditor host) {
        this.host = host;
    }

    @Override
    public void ancestorAdded(AncestorEvent event) {
        // The editor is refreshed before the observers are registered, so it shows the current
        // value as soon as it appears.
        host.updateEditor((UpdateEvent) null);
        host.getStore().addObserver(host.getProperty(), this);
        host.getStore().addObserver(Configurable.SHARED_KEY, this);

        AppContext3.getInstance().addListener(host.modelObserver);

        host.getEditor().addMouseListener(host.mouseListener);
    }

    @Override
    public void ancestorMoved(AncestorEvent event) {

    }

    /**
     * Each removal here matches one registration in ancestorAdded, so a repeated add and remove
     * cycle does not build up listeners.
     */
    @Override
    public void ancestorRemoved(AncestorEvent event) {
        host.getStore().removeObserver(host.getProperty(), (this));
        host.getStore().removeObserver(Configurable.SHARED_KEY, (this));

        AppContext3.getInstance().removeListener(host.modelObserver);
        host.getEditor().removeMouseListener(host.mouseListener);
    }

    @Override
    public void update(Observable o, Object arg) {
        // The notification argument is cast to UpdateEvent, so any other non-null type throws
        // ClassCastException.
        host.updateEditor((UpdateEvent) arg);
    }

}
