package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// passes a change of the panel's slider on to the panel's quantity listeners
public class ChangeAdapter implements ChangeListener {
	private final UnitPanel panel;

	public ChangeAdapter(UnitPanel panel) {
		this.panel = panel;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// The event itself is not passed on; only the panel's listeners are fired.
		panel.fireListeners();
	}
}
