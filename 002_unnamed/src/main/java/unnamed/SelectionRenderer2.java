/*
 * Shows a tree table built from the tree model's cache model and keeps its selection in step with
 * a PageBrowser's dockable listeners. A user selection goes to the browser and is then announced
 * to every listener in one shared DockEvent. Selection events arriving from elsewhere add the
 * matching row to this table's selection, but are ignored while the frozen flag is raised during
 * announcing.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.jdesktop.swingx.treetable.TreeTableNode;

public class SelectionRenderer2 extends DraggableTreeTable implements DockableListener, ActionListener {

	/**
	 * True only while valueChanged is notifying listeners; onNodeRefresh and onNodeSelected return
	 * at once while it is set, so an event that reaches this table during its own broadcast is not
	 * handled again.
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

	public SelectionRenderer2(PageBrowser treeController, FilteredTreeTableModel treeModel, TreeCellRenderer cr, int dragDropPolicy) {
		super(treeModel, cr, dragDropPolicy);
		this.treeHub = treeController;
	}

	@Override
	protected TreeNode3 createSource() {
		return getTreeModel().getCacheModel();
	}
	
	@Override
	public void onNodeRefresh(DockEvent chainEvent) {
		if(isFrozen()) return;
		revalidate();
		repaint();
	}
	
	@Override
	public void onNodeSelected(DockEvent chainEvent) {
		if(isFrozen()) return;
		System.out.println(SelectionRenderer2.logMessage);
		TreeElement bb = chainEvent.getSource();
		// The event is dropped if its source is not a DockEventSource, has no item, or is not in
		// the cache model; only after all three checks is its row looked up.
		if (!(bb instanceof DockEventSource))
			return;
		DockEventSource source2 = (DockEventSource)bb;
		if (source2.getItem() == null)
			return;
		FilteredTreeTableModel treeTableModel = getTreeModel();
		if (treeTableModel.getCacheModel().lookup(chainEvent.getSource()) == null)
			return;
		TreeSelectionModel sel2 = getTreeSelectionModel();
		TreePath[] selections = sel2.getSelectionPaths();
		ItemRowNode n2 = treeTableModel.findNode(source2, null);
		// The row's path is added to the current selection instead of replacing it, so rows
		// already selected stay selected; a null node leaves the selection as it was.
		if(n2 != null) {
			TreeTableNode[] path2 = treeTableModel.getPathToRoot(n2);
			TreePath path3 = new TreePath(path2);
			sel2.addSelectionPath(path3);
		}
		repaint();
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
	public void valueChanged(TreeSelectionEvent e) {
		TreeElement n = getSelectedNode();
		if(n instanceof DockEventSource) {
			setFrozen(true);
			DockEventSource cos = (DockEventSource)n;
			treeHub.showSelection(cos, true);
			// The event is built on the first listener and the same instance goes to every
			// listener; with no listeners none is created.
			DockEvent chainEvent = null;
			for(DockableListener c : treeHub.pageManager.getListeners()){
				if(chainEvent ==null)
					chainEvent = new DockEvent(n,null);
				c.onNodeSelected(chainEvent);
			}
			setFrozen(false);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {

	}

	private static final String logMessage;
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
				mask = 96;
				break;
			case 1:
				mask = 84;
				break;
			case 2:
				mask = 32;
				break;
			case 3:
				mask = 118;
				break;
			case 4:
				mask = 53;
				break;
			case 5:
				mask = 81;
				break;
			default:
				mask = 124;
				break;
			}
			chars[i] = (char) (chars[i] ^ (79 ^ mask));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
}
