/*
 * Hides the chooser frame it was given when its button fires, leaving the row's task and table
 * cell unchanged.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

class CloseFrameListener implements ActionListener {
	final TableRowMouseListener parent;
	private final JFrame frame;

	CloseFrameListener(TableRowMouseListener parent, JFrame frame) {
		this.parent = parent;
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		frame.setVisible(false);
	}
}
