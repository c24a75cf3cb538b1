/*
 * Callbacks that a listener gets when tree nodes are inserted, changed or removed, when nodes are
 * updated, or when the structure changes.
 */
package unnamed;

import java.util.EventListener;

public interface ItemListener3 extends EventListener {
	public void onNodeInserted(TreeEventData td);
	public void onNodeChanged(TreeEventData td);
	public void onNodeRemoved(TreeEventData td);
	public void onNodesUpdated(TreeEventData td);
	public void onStructureChanged(TreeEventData td);

}
