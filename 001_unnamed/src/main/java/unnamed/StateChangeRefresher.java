/*
 * Swing ChangeListener that refreshes a ToolParameterPanel's label on every change event, whatever
 * the event's source.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class StateChangeRefresher implements ChangeListener {
	/**
	 * The panel whose label is refreshed on every event.
	 */
	final ToolParameterPanel controller;

	StateChangeRefresher(ToolParameterPanel controller) {
		this.controller = controller;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		controller.updateLabel();
	}
}
