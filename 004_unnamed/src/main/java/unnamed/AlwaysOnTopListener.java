package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

// the main window's "always on top" toggle (as 003 AlwaysOnTopAction is MainWindow4's): the window follows the button
class AlwaysOnTopListener implements ActionListener {
	final MainWindow owner;

	AlwaysOnTopListener(MainWindow owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The source must be an AbstractButton, or the cast throws. The flag is static, so it is
		// shared by every MainWindow and read from there.
		MainWindow.alwaysOnTop = ((AbstractButton) e.getSource()).isSelected();
		owner.frame.setAlwaysOnTop(MainWindow.alwaysOnTop);
	}
}
