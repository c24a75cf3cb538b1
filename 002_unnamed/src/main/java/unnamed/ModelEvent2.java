package unnamed;

import java.util.List;

import geometry.Transform;

public class ModelEvent2 {

	private final ChangeType type;
	private final DirNode node;
	private final Object target;
	private final List<TreeElement> added;
	private final List<TreeElement> removed;
	private final boolean fullRefresh;
	private final EditPhase phase;
	private final Transform matrix;

	// an event without a phase reports a finished change
	public ModelEvent2(ChangeType type, DirNode node, Object target, List<TreeElement> added, List<TreeElement> removed,
			boolean fullRefresh) {
		// hasMatrix() is false for events built this way.
		this(type, node, target, added, removed, fullRefresh, EditPhase.END, null);
	}

	public ModelEvent2(ChangeType type, DirNode node, Object target, List<TreeElement> added, List<TreeElement> removed,
			boolean fullRefresh, EditPhase phase, Transform matrix) {
		this.type = type;
		this.node = node;
		this.target = target;
		// Null lists become empty immutable lists, so the getters never return null. Lists passed
		// in are kept as given, not copied.
		this.added = added == null ? List.of() : added;
		this.removed = removed == null ? List.of() : removed;
		this.fullRefresh = fullRefresh;
		// This may be null when passed to this constructor.
		this.phase = phase;
		this.matrix = matrix;
	}

	public ChangeType getType() {
		return type;
	}

	public ChangeType getChangeType() {
		return type;
	}

	public DirNode getNode() {
		return node;
	}

	public Object getTarget() {
		return target;
	}

	// the solids and the documents among the elements the change brought (GUESS: a removed group's content is what
	// the selection takes next)
	public List<BaseSolid> getItems() {
		// Only the added elements are searched, never the removed ones. The result cannot be
		// modified.
		return added.stream().filter(BaseSolid.class::isInstance).map(BaseSolid.class::cast).toList();
	}

	public List<Document3> getPrimitives() {
		return added.stream().filter(Document3.class::isInstance).map(Document3.class::cast).toList();
	}

	public List<TreeElement> getAdded() {
		return added;
	}

	public List<TreeElement> getRemoved() {
		return removed;
	}

	public boolean isFullRefresh() {
		return fullRefresh;
	}

	public EditPhase getPhase() {
		return phase;
	}

	public boolean hasMatrix() {
		return matrix != null;
	}

	public Transform getMatrixValue() {
		return matrix;
	}
}
