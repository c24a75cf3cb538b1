/*
 * Keeps a change listener attached to a color selection model only while the listening component
 * is in a displayed hierarchy: ancestorAdded registers it and ancestorRemoved drops it, so a
 * detached component stops receiving color updates.
 */
package unnamed;

import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeListener;

class AncestorColorSync implements AncestorListener {
    private final ColorSelectionModel model;
    private final ChangeListener listener;

    AncestorColorSync(ColorSelectionModel model, ChangeListener listener) {
        super();
        this.model = model;
        this.listener = listener;
    }

    @Override
    public void ancestorAdded(AncestorEvent event) {
        model.addChangeListener(listener);
    }

    @Override
    public void ancestorRemoved(AncestorEvent e) {
        model.removeChangeListener(listener);
    }

    @Override
    public void ancestorMoved(AncestorEvent event) {

    }
}
