package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Reloads the rows of the frame's table.
 */
class RefreshListener3 implements ActionListener {

	RefreshListener3(MainFrame4 f) {
		frame = f;
	}

	final MainFrame4 frame;

	@Override
	public void actionPerformed(ActionEvent e) {
		// The rows are cleared before loading, so a reload does not append a second copy.
		frame.tableModel.setRowCount(0);
		frame.loadRows();
	}
}
