package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class NoOpFrameAction implements ActionListener {
	public NoOpFrameAction(BookingFrame frame, String text) {
	}

	/**
	 * A press has no effect, and neither constructor argument is kept.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
	}
}
