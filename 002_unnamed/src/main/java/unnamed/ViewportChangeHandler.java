package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// scrolling the viewport repaints the calendar, whose headers follow the visible part
class ViewportChangeHandler implements ChangeListener {
	final CalendarPane pane;

	ViewportChangeHandler(CalendarPane pane) {
		this.pane = pane;
	}

	@Override
	public void stateChanged(ChangeEvent event) {
		// The whole pane is repainted on every viewport change, including each scroll step.
		pane.repaint();
	}
}
