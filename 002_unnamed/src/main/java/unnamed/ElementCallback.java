package unnamed;

import java.util.ArrayList;
import java.util.List;

public abstract class ElementCallback {

	private final ElementCallback parent;
	private final List<ElementCallback> children = new ArrayList<>();

	protected ElementCallback(ElementCallback parent) {
		this.parent = parent;
		// A node with a parent adds itself to the parent's children; a null parent makes it a
		// root.
		if (parent != null)
			parent.children.add(this);
	}

	public ElementCallback getParent() {
		return parent;
	}

	public int size() {
		return children.size();
	}

	// SUCCESS when the given node is this node's child at the index, SKIP when another child is there
	public VisitResult getChild(ElementCallback child, int index) {
		// An index outside the child list gives FAIL rather than SKIP.
		if (index < 0 || index >= children.size())
			return VisitResult.FAIL;
		return children.get(index) == child ? VisitResult.SUCCESS : VisitResult.SKIP;
	}

	protected abstract boolean matches(Component2 c);

	public abstract ElementCallback copy();
}
