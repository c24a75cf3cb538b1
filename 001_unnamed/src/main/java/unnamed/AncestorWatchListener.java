/*
 * Ties an attachable component to a shared registry only while it sits in a displayed ancestor
 * chain. When added, it clears the model, observes both the owner's key and the layout key, and
 * hooks up the context and mouse listeners. Removal undoes each of these steps. Each registry
 * notification replaces the owner's model with the notified value.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.util.Observable;
import java.util.Observer;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

final class AncestorWatchListener extends ComponentAdapter implements AncestorListener, Observer {
    final Attachable owner;

    AncestorWatchListener(Attachable owner) {
        this.owner = owner;
    }

    @Override
    public void ancestorAdded(AncestorEvent e) {
        owner.setModel((Model) null);
        owner.getRegistry().addObserver(owner.getKey(), this);
        owner.getRegistry().addObserver(CheckFactory.LAYOUT_KEY, this);
        AppContext2.current().register(owner.contextListener);
        owner.getComponent().addMouseListener(owner.mouseListener);
    }

    @Override
    public void ancestorMoved(AncestorEvent e) {
    }

    @Override
    public void ancestorRemoved(AncestorEvent e) {
        owner.getRegistry().removeObserver(owner.getKey(), this);
        owner.getRegistry().removeObserver(CheckFactory.LAYOUT_KEY, this);
        AppContext2.current().unregister(owner.contextListener);
        owner.getComponent().removeMouseListener(owner.mouseListener);
    }

    @Override
    public void update(Observable o, Object arg) {
        owner.setModel((Model) arg);
    }
}
