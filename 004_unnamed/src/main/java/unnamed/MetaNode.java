package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

// a node of the file's tree that stands for a located item: it holds that item's locator
public class MetaNode {
	private final Locator locator;
	public final List<MetaNode> children = new ArrayList<>();

	public MetaNode(Locator locator) {
		this.locator = locator;
	}

	public Locator getLocator() {
		return locator;
	}

	// this node, then the nodes below every node the visitor answers true for
	public void visitAll(Predicate<MetaNode> visitor) {
		// A node answered false is still visited, but nothing below it is. Depth is bounded by the
		// call stack.
		if (visitor.test(this))
			for (MetaNode child : children)
				child.visitAll(visitor);
	}
}
