package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

// the bookings' availability check box (as EntryToggleListener is the entry list's): unchecked, the panel of date
// buttons shows in the check box's cell; checked, it goes away
class BookingToggleListener implements ActionListener {
	final BookingsPanel owner;
	private final JPanel panel;

	// the row counter of the form is taken as the other toggle listeners take it; the panel goes into the check box's cell
	BookingToggleListener(BookingsPanel owner, JPanel panel, AtomicInteger row) {
		this.owner = owner;
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JCheckBox checkBox = (JCheckBox) e.getSource();
		// The panel is removed first so it is never added twice; when checked it stays removed.
		owner.optionsPanel.remove(panel);
		if (!checkBox.isSelected()) {
			// Under a MigLayout the panel takes the check box's own constraints and lands in its
			// cell; otherwise it is added without any.
			Object cell = owner.optionsPanel.getLayout() instanceof MigLayout layout
					? layout.getComponentConstraints(checkBox)
					: null;
			owner.optionsPanel.add(panel, cell);
		}
		owner.optionsPanel.validate();
		// Repaints within 50 ms.
		owner.optionsPanel.repaint(50);
	}
}
