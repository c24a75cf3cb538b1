package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;

// A click on a segment of the context dialog's tree puts the item into the segment, or takes it out when it is ticked.
class ContextMouseAdapter extends MouseAdapter {
	private final TreeTableMenuPanel panel;
	private final JXTreeTable tree;
	private final BaseSolid item;

	ContextMouseAdapter(TreeTableMenuPanel panel, JXTreeTable tree, Project source, BaseSolid item) {
		this.panel = panel;
		this.tree = tree;
		this.item = item;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// A click below the last row gives -1, so nothing is toggled.
		int row = tree.rowAtPoint(e.getPoint());
		if (row < 0)
			return;
		TreePath path = tree.getPathForRow(row);
		if (path == null || !(path.getLastPathComponent() instanceof TreeNode2 node) || !node.isSelectable())
			return;
		if (!(node.getUserObject() instanceof Segment segment))
			return;
		if (node.isChecked())
			segment.removeItemOfType(item, true);
		else
			segment.createItem(item, true);
		// The tick is read back from the segment, not flipped, so it shows what the segment holds
		// even if the add or remove changed nothing.
		node.setChecked(segment.containsItemOfType(item));
		tree.repaint();
		panel.repaint();
	}
}
