/*
 * Repaints the slider whenever it gains or loses focus, so it is redrawn on each focus change.
 */
package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class RepaintFocusListener extends FocusAdapter {
	final ValueSlider component;

	RepaintFocusListener(ValueSlider component) {
		this.component = component;
	}

	@Override
	public void focusGained(FocusEvent e) {
		component.repaint();
	}

	@Override
	public void focusLost(FocusEvent e) {
		component.repaint();
	}
}
