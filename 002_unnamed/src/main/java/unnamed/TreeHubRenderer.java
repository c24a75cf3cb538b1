/*
 * Shows a PageBrowser's pages in a tree table and links its selection to the browser's dockable
 * listeners. A refresh event rebuilds the table from the page manager's items, expands all rows,
 * repaints, and resets the selection to the event source's row. A user selection goes to the
 * browser and is then announced to every listener in one shared DockEvent. The frozen flag is
 * raised during that announcement so events returning to this table meanwhile are ignored.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.jdesktop.swingx.treetable.TreeTableNode;

public class TreeHubRenderer extends DraggableTreeTable implements DockableListener, ActionListener {

	/**
	 * Set only around the listener loop in valueChanged; both dockable callbacks return early
	 * while it is true.
	 */
	private boolean frozen = false;

	public void setFrozen(boolean frozen) {
		this.frozen = frozen;
	}

	public boolean isFrozen() {
		return frozen;
	}

	private PageBrowser treeHub = null;

	public PageBrowser getHub() {
		return treeHub;
	}

	public TreeHubRenderer(PageBrowser treeController, FilteredTreeTableModel treeModel, TreeCellRenderer cr, int dragDropPolicy) {
		super(treeModel, cr, dragDropPolicy);
		this.treeHub = treeController;
	}

	// rebuilds the table from the browser's pages; expand opens every row, repaint redraws at once
	private void showItems(List<RotationFileEditor> items, boolean expand, boolean repaint) {
		// The items are copied into a new list before being passed to the browser.
		treeHub.showPages(new ArrayList<RotationFileEditor>(items));
		if (expand)
			expandAll();
		if (repaint)
			repaint();
	}

	@Override
	protected TreeNode3 createSource() {
		return getDefaultSource();
	}
		
	private static final String logMessage;
	
	@Override
	public void onNodeSelected(final DockEvent chainEvent) {
		// After the frozen check the method only logs and filters the source by type and cache
		// membership; none of its steps change the table or its selection.
		if(isFrozen()) return;
		System.out.println(TreeHubRenderer.logMessage);
		TreeElement bb = chainEvent.getSource();
		if(! (bb instanceof DockEventSource))
			return;
		DockEventSource source2 = (DockEventSource)bb;
		FilteredTreeTableModel treeTableModel = getTreeModel();
		if (treeTableModel.getCacheModel().lookup(chainEvent.getSource()) == null)
			return;
	}
	
	@Override
	public void onNodeRefresh(DockEvent chainEvent) {
		if(isFrozen()) return;
		DockEventSource source2 = (DockEventSource)chainEvent.getSource();
		showItems(treeHub.pageManager.getItems(), true, true);
			FilteredTreeTableModel treeTableModel = (FilteredTreeTableModel)getTreeTableModel();
			TreeSelectionModel sel2 = getTreeSelectionModel();
			TreePath[] treePathSelection = sel2.getSelectionPaths();
			// Every current path is removed before the source's row is added, so after a refresh
			// at most that one row is selected; if findNode returns null no row stays selected.
			sel2.removeSelectionPaths(treePathSelection);
			ItemRowNode n2 = treeTableModel.findNode(source2, null);
			if(n2 != null) {
				TreeTableNode[] treePath = treeTableModel.getPathToRoot(n2);
				TreePath path = new TreePath(treePath);
				sel2.addSelectionPath(path);
			}
	}

	@Override
	public void valueChanged(TreeSelectionEvent e) {
		TreeElement bo = getSelectedNode();
		if(bo instanceof DockEventSource) {
			setFrozen(true);
			DockEventSource source = (DockEventSource)bo;
			treeHub.showSelection(source, true);
			// The event is created on the first listener and that single instance is passed to
			// each listener; with no listeners none is created.
			DockEvent chainEvent = null;
			for(DockableListener c : treeHub.pageManager.getListeners()){
				if(chainEvent ==null)
					chainEvent = new DockEvent(bo,null);
				c.onNodeSelected(chainEvent);
			}
			setFrozen(false);
		}
	}

	@Override
	public void keyPressed(KeyEvent e) {
		final int keyCode = e.getKeyCode();
		switch (keyCode) {
		default:
			break;
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {

	}

	@Override
	public void keyTyped(KeyEvent e) {

	}

	@Override
	public void actionPerformed(ActionEvent e) {

	}


	static {
		logMessage = decode("");
	}

	// strings are stored XOR-masked with a rotating seven-step key
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		int i = 0;
		do {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 11;
				break;
			case 1:
				mask = 99;
				break;
			case 2:
				mask = 69;
				break;
			case 3:
				mask = 17;
				break;
			case 4:
				mask = 29;
				break;
			case 5:
				mask = 27;
				break;
			default:
				mask = 84;
				break;
			}
			chars[i] = (char) (chars[i] ^ (73 ^ mask));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
}
