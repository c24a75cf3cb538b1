package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * A place in the record tree of a node file: one record (or range node) and the places below it.
 */
public class Node5 {
	private final Object content;
	private final List<Node5> children = new ArrayList<>();

	/**
	 * Creating a node with a parent appends it to that parent's children at once.
	 */
	public Node5(Node5 parent, Object content) {
		this.content = content;
		if (parent != null)
			parent.children.add(this);
	}

	public Object getContent() {
		return content;
	}

	// the record, as the caller's record type
	@SuppressWarnings("unchecked")
	public <T> T getAttribute() {
		// This cast is unchecked. A wrong type fails with ClassCastException at the caller's
		// assignment, not here.
		return (T) content;
	}

	public <T> T contentAs(Class<T> type) {
		// This returns null when the content is null or of another type.
		return type.isInstance(content) ? type.cast(content) : null;
	}

	public NodeType getType() {
		if (content instanceof Attribute3 a)
			return a.getKind();
		if (content instanceof BaseNode2 n)
			return n.getNodeType();
		// Any other content has no type.
		return null;
	}

	public void addRange(NodeRange range) {
		new Node5(this, range);
	}

	public void clear() {
		children.clear();
	}

	// Replaces the places below this one with copies of those below the other.
	public void copyFrom(Node5 other) {
		// Clearing comes first, so copying from null, or from this node itself, leaves it empty.
		clear();
		if (other == null)
			return;
		// The copy is deep: each child's content goes through copyOf, and the child's subtree is
		// copied in turn.
		for (Node5 child : other.children)
			new Node5(this, copyOf(child.content)).copyFrom(child);
	}

	public void assign(Node5 other) {
		copyFrom(other);
	}

	// this place and every place below it
	public void walk(Consumer<Node5> action) {
		action.accept(this);
		// A snapshot lets the action change these children safely. Children added during the walk
		// are not visited.
		for (Node5 child : new ArrayList<>(children))
			child.walk(action);
	}

	// drops the places directly below this one whose record has the type
	public void removeChildren(NodeType type) {
		// Only direct children are removed. Deeper places of that type stay.
		children.removeIf(child -> child.getType() == type);
	}

	private static Object copyOf(Object content) {
		if (content instanceof Attribute3 a)
			return a.copy();
		if (content instanceof BaseNode2 n)
			return n.copy();
		// Other content is shared between the original and the copy.
		return content;
	}

	public Node5 findChild(NodeType type, ChildMode mode) {
		// A match at a child is returned before anything below it. With DFS the search is
		// depth-first and takes the first match in that order. With any other mode it looks at
		// direct children only.
		for (Node5 child : children) {
			if (child.getType() == type)
				return child;
			if (mode == ChildMode.DFS) {
				Node5 found = child.findChild(type, mode);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	public boolean contains(NodeType type, ChildMode mode) {
		return findChild(type, mode) != null;
	}

	// where the section of the type starts in the file, -1 when none was read
	public long position(NodeType type) {
		NodeRange range = findRange(type);
		return range == null ? -1 : range.getPosition();
	}

	public NodeInfo getInfo(NodeType type) {
		NodeRange range = findRange(type);
		return range == null ? null : new NodeInfo(range.getPosition(), range.getEndOffset());
	}

	private NodeRange findRange(NodeType type) {
		Node5 node = findChild(type, ChildMode.DFS);
		// Only the first match is used. If that place holds no NodeRange, the result is null even
		// when a later place would hold one.
		return node == null ? null : node.contentAs(NodeRange.class);
	}

	public long count(NodeType type, boolean recursive) {
		// Counts places below this one. The node itself is never counted.
		return countMatching(n -> n.getType() == type, recursive);
	}

	public long countMatching(Predicate<Node5> predicate, boolean recursive) {
		long count = 0;
		for (Node5 child : children) {
			if (predicate.test(child))
				count++;
			if (recursive)
				count += child.countMatching(predicate, true);
		}
		return count;
	}

	@Override
	public String toString() {
		return String.valueOf(content) + children;
	}
}
