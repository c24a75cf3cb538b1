package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Shows the panel of the clear and reset buttons in the control panel
 * while the defaults are switched off, then refreshes the frame.
 */
class DefaultCheckListener implements ActionListener {
	final MainFrame4 frame;
	final JPanel defaultPanel;

	DefaultCheckListener(MainFrame4 frame, JPanel defaultPanel) {
		this.frame = frame;
		this.defaultPanel = defaultPanel;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		JCheckBox box = (JCheckBox) event.getSource();
		// A ticked box hides the panel; an unticked one adds it back at the end of the control
		// panel.
		if (box.isSelected()) {
			frame.controlPanel.remove(defaultPanel);
		} else {
			frame.controlPanel.add(defaultPanel);
		}
		// Lays the frame out again so the change shows, then repaints within 50 ms.
		frame.validate();
		frame.repaint(50L);
	}
}
