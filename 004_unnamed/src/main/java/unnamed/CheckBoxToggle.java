package unnamed;

import javax.swing.JPanel;

public class CheckBoxToggle {
	public BookingFrame bookingFrame;
	public JPanel jPanel;
	public CheckBoxToggle(BookingFrame bookingFrame, JPanel jPanel) {
		this.bookingFrame = bookingFrame;
		this.jPanel = jPanel;
	}
}
