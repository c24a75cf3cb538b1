package unnamed;

import java.util.ArrayList;
import java.util.List;

// an ordered list of scene items under one name, shown as a tree with a node for each item
public class ItemCollection {
	/**
	 * addItem keeps this list free of null and duplicates, but getItems hands out the list itself,
	 * so an add through it skips that check.
	 */
	protected final List<SceneItem> items = new ArrayList<>();

	public List<SceneItem> getItems() {
		return items;
	}

	public String getName() {
		return getClass().getSimpleName();
	}

	// adds the item once; false when it is null or already there
	public boolean addItem(SceneItem item) {
		if (item == null || items.contains(item)) {
			return false;
		}
		items.add(item);
		return true;
	}

	public boolean addItem(SceneItem item, boolean notify) {
		boolean added = addItem(item);
		// The whole list is posted, not only the added item.
		if (added && notify) {
			fireItemsChanged(items, ChangeAction.MODIFY);
		}
		return added;
	}

	// a plain collection makes no item of a shape; kinds that wrap shapes (RuleSet) do
	public boolean addShape(Item3 shape) {
		return false;
	}

	public boolean canAdd(Item3 shape) {
		return shape != null;
	}

	// a plain collection takes any items
	public boolean accepts(List<SceneItem> candidates) {
		return true;
	}

	// whether the item belongs to the collection, so that a change of it concerns the collection's listeners
	public boolean isActive(SceneItem item) {
		return items.contains(item);
	}

	public String getTypeId() {
		return getClass().getSimpleName();
	}

	public String getDescription() {
		return getName();
	}

	public String getCategory() {
		return getTypeId();
	}

	// registers the collection on the bus, so that the item and change events posted there reach it
	protected void init() {
		EventBus.getInstance().register(this);
	}

	// tells the bus's listeners that these items changed
	protected void fireItemsChanged(List<?> changed, ChangeAction action) {
		EventBus.getInstance().post(action, changed);
	}

	/**
	 * Posts only when the item is in the given list, which need not be the collection's own.
	 */
	protected void itemChanged(SceneItem item, List<SceneItem> all) {
		if (all.contains(item)) {
			fireItemsChanged(List.of(item), ChangeAction.MODIFY);
		}
	}

	// the items were set up anew: the listeners hear of the new structure
	protected void rebuild(List<SceneItem> all) {
		EventBus.getInstance().post(ChangeType.STRUCTURE_MODIFIED, all);
	}

	/**
	 * The kind is dropped, so every change is posted as MODIFY.
	 */
	protected void onItemsChanged(List<? extends SceneItem> changed, ChangeType kind) {
		fireItemsChanged(changed, ChangeAction.MODIFY);
	}

	// the items of the collection that stand for the changed scene nodes
	public void onChangeEvent(ChangeEvent2 event) {
		List<Item3> nodes = event.getNodes();
		if (nodes == null) {
			return;
		}
		List<SceneItem> changed = new ArrayList<>();
		for (SceneItem item : items) {
			// An item matches when its scene is among the changed nodes; a null node list changes
			// nothing.
			if (nodes.contains(item.getScene())) {
				changed.add(item);
			}
		}
		if (!changed.isEmpty()) {
			onItemsChanged(changed, event.getKind());
		}
	}

	public void onItemEvent(ItemEvent2 event) {
		onChangeEvent(event);
	}

	// a plain collection has nothing to show in a panel
	protected boolean handlePanel(PovPanel panel, boolean unload) {
		return false;
	}

	// the view the collection is shown in; a plain collection is shown in none
	public ItemView getView() {
		return null;
	}

	/**
	 * One level deep: a child named by each item's string form, in list order.
	 */
	public TreeNode3 buildTree() {
		TreeNode3 root = new TreeNode3();
		root.setName(getName());
		for (SceneItem item : getItems()) {
			TreeNode3 node = new TreeNode3();
			node.setName(String.valueOf(item));
			root.addChild(node);
		}
		return root;
	}
}
