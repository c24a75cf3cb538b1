/*
 * Hides the given frame when the action fires; the parent listener is kept in a field, but this
 * method does not read it.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

class CloseFrameActionListener implements ActionListener {
	final TableMouseListener3 parent;
	private final JFrame frame;

	CloseFrameActionListener(TableMouseListener3 parent, JFrame frame) {
		this.parent = parent;
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		frame.setVisible(false);
	}
}
