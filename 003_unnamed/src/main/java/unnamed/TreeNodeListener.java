package unnamed;

import java.util.EventListener;

/**
 *  Receives the changes of a tree of nodes: repaints, structure changes, and nodes removed, inserted or changed.
 */
public interface TreeNodeListener extends EventListener {

	/**
	 * Each callback gets the NodeEvent of one change. An implementation must provide all five.
	 */
	public void onRepaintRequest(NodeEvent event);

	public void onStructureChanged(NodeEvent event);

	public void onNodeRemoved(NodeEvent event);

	public void onNodeInserted(NodeEvent event);

	public void onNodeChanged(NodeEvent event);
}
