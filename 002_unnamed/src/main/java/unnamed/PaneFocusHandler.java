package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

// A calendar that loses the focus forgets the key held down in it.
class PaneFocusHandler extends FocusAdapter {
	final CalendarPane pane;

	PaneFocusHandler(CalendarPane pane) {
		this.pane = pane;
	}

	@Override
	public void focusLost(FocusEvent e) {
		// -1 stands for no key held; the repaint shows the released state.
		pane.pressedKeyCode = -1;
		pane.repaint();
	}
}
