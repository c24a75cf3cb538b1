package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;
import org.jdesktop.swingx.treetable.MutableTreeTableNode;

// a row of the cell and entry tree tables (TreeTableMouseListener, TreeMouseAdapter; 002 ModelNode is the image
// tree's node): the object it shows (a cell, a selection or a cache entry), its child rows, and its check box
class CheckedTreeNode extends DefaultMutableTreeTableNode {
	/**
	 * The check box state, apart from the tree's own selection.
	 */
	private boolean selected;

	public List<MutableTreeTableNode> getChildren() {
		// A copy, so changing the returned list leaves the node's children unchanged.
		return new ArrayList<>(children);
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setChecked(boolean checked) {
		// The same flag as setSelected.
		setSelected(checked);
	}

	// the cache entry the row shows
	public Object getEntry() {
		return getUserObject();
	}
}
