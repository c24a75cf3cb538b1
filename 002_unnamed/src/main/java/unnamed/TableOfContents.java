package unnamed;

import annotations.NonNull;

// the attribute of the node that points to nodes elsewhere in a node file's tree
public class TableOfContents extends Attribute3 {
	// the places this attribute points to
	private final Node5 node = new Node5(null, this);

	/**
	 * A new one has created and modified times of zero.
	 */
	public TableOfContents() {
		this(0, 0);
	}

	public TableOfContents(long created, long modified) {
		super(created, modified);
	}

	public TableOfContents(@NonNull TableOfContents other) {
		super(other);
		// Each instance makes its own node, and the other's places come in through assign, so the
		// two never share one node object.
		node.assign(other.node);
	}

	@Override
	public TableOfContents copy() {
		return new TableOfContents(this);
	}

	@NonNull
	@Override
	public NodeType getKind() {
		return NodeType.TOC;
	}

	public Node5 getNode() {
		return node;
	}
}
