package unnamed;

import java.util.ArrayDeque;
import java.util.Deque;

import org.w3c.dom.Element;

// the projects the application has open; the current one is the project registered with the active context
public class ProjectIndex {
	// the attribute a saved view names its node by (GUESS: the node's identifier under this name)
	private static final String NODE_ATTRIBUTE = "node";

	public ClashContext getCurrent() {
		return AppContext3.getProject();
	}

	// keeps which node an element stands for, by the node's identifier
	public void writeNode(Element element, Candidate node) {
		// With no node or identifier no attribute is set, and readNode then finds none.
		if (node != null && node.getIdentifier() != null)
			element.setAttribute(NODE_ATTRIBUTE, node.getIdentifier());
	}

	// the node of the current project's item tree that writeNode named in the element; null when there is none
	public Candidate readNode(Element element) {
		// DOM getAttribute gives "" for a missing attribute, never null, so isEmpty covers both an
		// absent and an empty name.
		String id = element.getAttribute(NODE_ATTRIBUTE);
		ClashContext current = getCurrent();
		// Every link from the context to the root may be missing; any gap means there is nothing
		// to look up.
		if (id.isEmpty() || current == null || current.getItemIndex() == null || current.getItemIndex().getRoot() == null)
			return null;
		// A depth-first walk on an explicit stack, so a deep tree cannot overflow the call stack.
		Deque<Candidate> pending = new ArrayDeque<>();
		pending.push(current.getItemIndex().getRoot());
		while (!pending.isEmpty()) {
			Candidate node = pending.pop();
			// The first node popped with the identifier wins. Children are pushed in order, so the
			// last child is searched first; with repeated identifiers that decides which one comes
			// back.
			if (id.equals(node.getIdentifier()))
				return node;
			if (node.getChildren() != null)
				node.getChildren().forEach(pending::push);
		}
		return null;
	}
}
