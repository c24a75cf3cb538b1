package unnamed;

import java.awt.Color;
import java.util.Date;

public class BundleLoader {
	// the item tree for an element tree: one item a node, named as the node, bound under the parent binding (and so filed
	// under its item); each node's item and binding are noted in nodeAttrs, the item as the value and the binding as its
	// comment, as AbstractExporter reads them back (GUESS: ids, text attributes and the log are not used)
	public static Item4 attachChildren(Item4 parent, Element2 node, EventBus bus, DocumentBinding parentBinding, Color color,
			boolean ids, boolean textAttrs, Reporter log, Settings2 nodeAttrs) {
		// The item comes from the new binding, which sits under parentBinding.
		DocumentBinding binding = DocumentBinding.create(bus, node.getName(), parentBinding, true, true, new Date());
		Item4 item = binding.getItem();
		item.setColor(color);
		nodeAttrs.putWithComment(node, item, binding);
		// Depth first, recursive: each child's binding has this node's binding as its parent, so
		// deep trees use deep call stacks.
		if (node.hasChildren()) {
			for (Element2 child : node.getChildren()) {
				attachChildren(item, child, bus, binding, color, ids, textAttrs, log, nodeAttrs);
			}
		}
		return item;
	}
}
