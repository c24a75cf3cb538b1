package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * A place in the node tree of a file: one node and the places below it.
 */
public class NodeRef
{
	private final BaseNode2 content;
	private final List<NodeRef> children = new ArrayList<>();

	/**
	 * A place made with a parent is always appended to that parent's children; with a null parent
	 * it stands alone.
	 */
	public NodeRef(NodeRef parent, BaseNode2 content)
	{
		this.content = content;
		if (parent != null)
			parent.children.add(this);
	}

	public BaseNode2 getNode()
	{
		return content;
	}

	public BaseNode2 getContent()
	{
		return content;
	}

	/**
	 * Null when the node is null or of another class; never a ClassCastException.
	 */
	public <T> T contentAs(Class<T> type)
	{
		return type.isInstance(content) ? type.cast(content) : null;
	}

	public NodeRef add(BaseNode2 node)
	{
		return new NodeRef(this, node);
	}

	public void clear()
	{
		children.clear();
	}

	// Replaces the places below this one with copies of those below the other.
	public void assign(NodeRef other)
	{
		clear();
		if (other == null)
			return;
		// Nodes are copied, not shared, so later changes to one tree leave the other alone; null
		// nodes stay null. The recursion rebuilds every level below.
		for (NodeRef child : other.children)
			add(child.content == null ? null : child.content.copy()).assign(child);
	}

	public void copyFrom(NodeRef other)
	{
		assign(other);
	}

	// each place directly below this one
	public void forEach(Consumer<NodeRef> action)
	{
		// Iterates a snapshot, so the action may add or remove children here without a
		// ConcurrentModificationException.
		for (NodeRef child : new ArrayList<>(children))
			action.accept(child);
	}

	// drops the places below this one whose node has the type
	public void removeAll(NodeType type)
	{
		// Only direct children are checked; matching places further down stay.
		children.removeIf(child -> child.isOfType(type));
	}

	private boolean isOfType(NodeType type)
	{
		// A place without a node matches no type.
		return content != null && content.getNodeType() == type;
	}

	/**
	 * A matching child wins before anything below it. With DFS each child's subtree is searched
	 * before its next sibling; any other mode looks only at direct children. Null when nothing
	 * matches.
	 */
	public NodeRef find(NodeType type, SearchMode mode)
	{
		for (NodeRef child : children)
		{
			if (child.isOfType(type))
				return child;
			if (mode == SearchMode.DFS)
			{
				NodeRef found = child.find(type, mode);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	// where the node of the type starts in the file (searched below this place); -1 where there is none
	public long getOffset(NodeType type)
	{
		NodeRef found = find(type, SearchMode.DFS);
		return found != null && found.content != null ? found.content.getPosition() : -1;
	}

	// the span of the node of the type in the file; null where there is none
	public LongRange getRange(NodeType type)
	{
		NodeRef found = find(type, SearchMode.DFS);
		return found != null && found.content != null
				? new LongRange(found.content.getPosition(), found.content.getEndOffset()) : null;
	}

	public boolean contains(NodeType type, SearchMode mode)
	{
		return find(type, mode) != null;
	}

	public long count(NodeType type, boolean recursive)
	{
		return countMatching(n -> n.isOfType(type), recursive);
	}

	public long countMatching(Predicate<NodeRef> predicate, boolean recursive)
	{
		// This place itself is never counted, only the places below it.
		long count = 0;
		for (NodeRef child : children)
		{
			if (predicate.test(child))
				count++;
			if (recursive)
				count += child.countMatching(predicate, true);
		}
		return count;
	}

	@Override
	public String toString()
	{
		return String.valueOf(content) + children;
	}
}
