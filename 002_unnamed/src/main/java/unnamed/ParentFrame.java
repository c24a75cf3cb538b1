package unnamed;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JScrollPane;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.treetable.TreeTableModel;

// a dialog that shows a tree of items to pick or check, over its parent frame
public class ParentFrame extends JDialog {

	private static final long serialVersionUID = 1L;
	private final JXTreeTable table;
	private Runnable onClose;

	public ParentFrame(Frame owner, TreeTableModel model, String title) {
		// false makes the dialog modeless, so the parent frame stays usable while it is open.
		super(owner, title, false);
		this.table = new JXTreeTable(model);
		this.table.setRootVisible(false);
		this.table.expandAll();
		add(new JScrollPane(this.table), BorderLayout.CENTER);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// The callback runs on windowClosed, which follows the disposal that DISPOSE_ON_CLOSE
		// performs.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				if (onClose != null)
					onClose.run();
			}
		});
		pack();
		setLocationRelativeTo(owner);
	}

	public JXTreeTable getTable() {
		return table;
	}

	public JXTreeTable getTreeTable() {
		return table;
	}

	public void setOnClose(Runnable onClose) {
		this.onClose = onClose;
	}

	// runs a change of the shown items, then shows their new state
	public void runAction(Runnable action) {
		action.run();
		table.repaint();
	}

	// the same, with the wait cursor while it runs
	public void runTask(Runnable task) {
		Cursor previous = getCursor();
		// The earlier cursor is restored in finally, even when the task throws.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			runAction(task);
		} finally {
			setCursor(previous);
		}
	}
}
