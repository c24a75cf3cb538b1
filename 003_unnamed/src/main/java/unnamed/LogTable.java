package unnamed;

import java.util.ArrayList;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

public class LogTable extends BaseTree implements ValueListener {
	private final TreeListenerA owner;
	private boolean busy;
	private int matchIndex = -1;

	public LogTable(TreeListenerA owner, EntryTreeModel model, String[] columnLabels, Settings2 colIndex, boolean sort, int textIndent, Settings2 hidden, Settings2 fixed, ArrayList<Settings2> selected, Settings2 expanded) {
		super(model, colIndex, sort, textIndent, hidden, fixed, selected, expanded);
		this.owner = owner;
		final String[] names = model.getColumnNames();
		if (names != null) {
			final String progress = ComponentTree.getProgressColumn();
			for (int i = 0; i < names.length; i++) {
				if (names[i].equals(progress)) {
					matchIndex = i;
				}
			}
		}
	}

	public int getMatchIndex() { return matchIndex; }

	@Override
	protected ValueTreeNode createModel() { return owner.toTree(); }

	@Override
	public boolean isBusy() { return busy; }

	@Override
	public void setBusy(boolean value) { this.busy = value; }

	// the row showing the item selected and expanded, and the window on the table's tab (as 004 MapTree.selectMapEntry)
	public void logItem(MainWindow4 frame, Item5 item) {
		selectRowOf(frame, item);
	}

	public void logTrack(MainWindow4 frame, Event5 track) {
		selectRowOf(frame, track);
	}

	/**
	 * This does nothing when either argument is null.
	 */
	private void selectRowOf(MainWindow4 frame, Object item) {
		if (item == null || frame == null) return;
		// Only visible rows are searched, so an item under a collapsed parent is not found. Nodes
		// match by identity (==), and the first match wins.
		for (int i = 0; i < getRowCount(); i++) {
			TreePath path = getPathForRow(i);
			if (((DataTreeNode) path.getLastPathComponent()).getNodeData().getValue() == item) {
				setRowSelectionInterval(i, i);
				expandPath(path);
				break;
			}
		}
		// The tab is selected even when no row matched. If several tabs contain the table, the
		// last of them stays selected.
		JTabbedPane tabs = frame.getTabs();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			if (SwingUtilities.isDescendingFrom(this, tabs.getComponentAt(i))) tabs.setSelectedIndex(i);
		}
	}
}
