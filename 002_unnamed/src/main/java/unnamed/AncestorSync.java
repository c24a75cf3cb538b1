package unnamed;

import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeListener;

/**
 * Listens to the model only while the component is in a shown hierarchy, so a removed panel keeps
 * no listener on a model that may outlive it.
 */
class AncestorSync implements AncestorListener {
	private final ColorSelectionModel model;
	private final ChangeListener listener;

	AncestorSync(ColorSelectionModel model, ChangeListener listener) {
		this.model = model;
		this.listener = listener;
	}

	@Override
	public void ancestorAdded(AncestorEvent event) {
		// Removed before it is added so a repeated ancestorAdded never registers the listener
		// twice; the call after it brings the panel up to date with changes made while it was
		// detached.
		model.removeChangeListener(listener);
		model.addChangeListener(listener);
		listener.stateChanged(new javax.swing.event.ChangeEvent(model));
	}

	@Override
	public void ancestorRemoved(AncestorEvent event) {
		model.removeChangeListener(listener);
	}

	@Override
	public void ancestorMoved(AncestorEvent event) {
	}
}
