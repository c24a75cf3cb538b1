package unnamed;

import bibliothek.gui.dock.DefaultDockable;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;

// the page browser's dockable view of its page table
class PageTreeDockable extends DefaultDockable {

	/**
	 * The table is shown inside a scroll pane that fills the dockable.
	 */
	void setContent(TreeHubRenderer table) {
		setLayout(new BorderLayout());
		add(new JScrollPane(table), BorderLayout.CENTER);
	}
}
