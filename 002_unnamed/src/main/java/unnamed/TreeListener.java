package unnamed;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

public class TreeListener implements TreeModelListener {

	@Override
	public void treeNodesChanged(TreeModelEvent e) {
		Log.logger.trace("tree nodes changed: {}", e.getTreePath());
	}

	@Override
	public void treeNodesInserted(TreeModelEvent e) {
		Log.logger.trace("tree nodes inserted: {}", e.getTreePath());
	}

	@Override
	public void treeNodesRemoved(TreeModelEvent e) {
		Log.logger.trace("tree nodes removed: {}", e.getTreePath());
	}

	@Override
	public void treeStructureChanged(TreeModelEvent e) {
		Log.logger.trace("tree structure changed: {}", e.getTreePath());
	}
}
