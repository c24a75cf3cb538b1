/*
 * Marks a node as the table-of-contents kind that getToc looks for or creates, with both indices
 * starting at 0.
 */
package unnamed;

import annotations.NotNull;

public class TocNode extends BaseNode {
	public TocNode() {
		this(0L, 0L);
	}

	public TocNode(long index, long parentIndex) {
		super(index, parentIndex);
	}

	public TocNode(@NotNull TocNode copy) {
		super(copy);
	}

	@Override
	public TocNode copy() {
		return new TocNode(this);
	}

	@Override
	@NotNull
	public NodeType getNodeType() {
		return NodeType.TOC;
	}
}
