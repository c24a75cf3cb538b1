package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

// the "active" box of the booking frame: the date pickers can be used only while it is ticked
public class CheckBoxToggle implements ActionListener {
	public BookingFrame bookingFrame;
	public JPanel jPanel;
	public CheckBoxToggle(BookingFrame bookingFrame, JPanel jPanel) {
		this.bookingFrame = bookingFrame;
		this.jPanel = jPanel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Reads the box state on every event, so the panel follows the box whichever way it was
		// changed.
		boolean active = bookingFrame.selectedBox.isSelected();
		jPanel.setEnabled(active);
		// Swing does not pass setEnabled down, so each direct child is set on its own. Nested
		// components are left as they are.
		for (Component c : jPanel.getComponents()) {
			c.setEnabled(active);
		}
	}
}
