package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Group;
import org.jogamp.java3d.Node;

/**
 * The layers of a 3D view's scene: one group per key (a project, a bundle, a context) holding the items the view adds
 * to it, and the group the tools hang their handles in.
 */
public class SceneLayers {

	/** What a layer holds: a scene node that can be set back to its first state. */
	public interface Item {
		Node getNode();

		void reset();
	}

	/** The items of one key, under one group of the scene. */
	public class Layer {
		private final BranchGroup group = newGroup();
		private final List<Item> items = new ArrayList<>();

		/** Adds the item's node to the layer; where replace is set, the items added before are taken out first. */
		public void add(Item item, boolean replace) {
			if (replace) {
				for (Item old : items) {
					Node node = old.getNode();
					// Only nodes still under this group are detached; a node that has moved
					// elsewhere is left there.
					if (node != null && node.getParent() == group)
						group.removeChild(node);
				}
				items.clear();
			}
			items.add(item);
			Node node = item.getNode();
			// A node that already has a parent is not attached, though the item is still recorded.
			if (node != null && node.getParent() == null)
				group.addChild(node);
		}

		/** Takes every item out of the layer. */
		public void reset() {
			for (Item old : items) {
				Node node = old.getNode();
				if (node != null && node.getParent() == group)
					group.removeChild(node);
			}
			// The layer's group itself stays attached to the root, empty.
			items.clear();
		}
	}

	private final Group root;
	private final BranchGroup toolGroup = newGroup();
	private final Map<Object, Layer> layers = new LinkedHashMap<>();

	public SceneLayers(Group root) {
		this.root = root;
		// The tool group is hung in first, before any layer.
		root.addChild(toolGroup);
	}

	private static BranchGroup newGroup() {
		BranchGroup group = new BranchGroup();
		// Java 3D accepts capability changes only before a group goes live, so they are set before
		// the group is attached. Without them, children could not be added or removed once shown.
		group.setCapability(BranchGroup.ALLOW_DETACH);
		group.setCapability(Group.ALLOW_CHILDREN_READ);
		group.setCapability(Group.ALLOW_CHILDREN_WRITE);
		group.setCapability(Group.ALLOW_CHILDREN_EXTEND);
		return group;
	}

	/** The layer of the key, made and hung into the scene on first use. */
	public synchronized Layer getLayer(Object key) {
		// Under the lock, each key gets exactly one layer, and its group is attached exactly once.
		// LinkedHashMap keeps the order of first use.
		return layers.computeIfAbsent(key, k -> {
			Layer layer = new Layer();
			root.addChild(layer.group);
			return layer;
		});
	}

	public synchronized void forEachItem(Consumer<? super Item> action) {
		// Loops over snapshots, so the action may add layers or items without a
		// ConcurrentModificationException.
		for (Layer layer : new ArrayList<>(layers.values()))
			for (Item item : new ArrayList<>(layer.items))
				action.accept(item);
	}

	public Group getToolGroup() {
		return toolGroup;
	}
}
