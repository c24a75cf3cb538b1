package unnamed;

import java.util.List;

public class ModelEvent2 {

	private final ChangeType type;
	private final DirNode node;
	private final Object target;
	private final List<Buildable> added;
	private final List<Buildable> removed;
	private final boolean fullRefresh;

	public ModelEvent2(ChangeType type, DirNode node, Object target, List<Buildable> added, List<Buildable> removed,
			boolean fullRefresh) {
		this.type = type;
		this.node = node;
		this.target = target;
		this.added = added == null ? List.of() : added;
		this.removed = removed == null ? List.of() : removed;
		this.fullRefresh = fullRefresh;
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

	public List<Buildable> getAdded() {
		return added;
	}

	public List<Buildable> getRemoved() {
		return removed;
	}

	public boolean isFullRefresh() {
		return fullRefresh;
	}
}
