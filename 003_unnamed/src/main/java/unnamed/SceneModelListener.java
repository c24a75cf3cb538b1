package unnamed;

import java.util.EventListener;

/**
 *  Receives the changes of a scene model: its layers, groups, items, connections, tasks and view.
 */
public interface SceneModelListener extends EventListener {

	/**
	 * Every callback receives an Attributes2. There are no default methods, so an implementer must
	 * supply each one, even if only as an empty body.
	 */
	public void onDisplayChanged(Attributes2 event);

	public void onModelReloaded(Attributes2 event);

	public void onLayerRemoved(Attributes2 event);

	public void onLayerChanged(Attributes2 event);

	public void onGroupChanged(Attributes2 event);

	public void onLayerAdded(Attributes2 event);

	public void onGroupAdded(Attributes2 event);

	public void onGroupRemoved(Attributes2 event);

	public void onSelectionChanged(Attributes2 event);

	public void onSelectionCleared(Attributes2 event);

	public void onConnectionAdded(Attributes2 event);

	public void onConnectionChanged(Attributes2 event);

	public void onItemReplaced(Attributes2 event);

	public void onConnectionRemoved(Attributes2 event);

	public void onItemChanged(Attributes2 event);

	public void onItemMoved(Attributes2 event);

	public void onHierarchyChanged(Attributes2 event);

	public void onItemRemoved(Attributes2 event);

	public void onItemAdded(Attributes2 event);

	public void onTaskStarted(Attributes2 event);

	public void onTaskFinished(Attributes2 event);

	public void onViewChanged(Attributes2 event);

	public void onViewReset(Attributes2 event);
}
