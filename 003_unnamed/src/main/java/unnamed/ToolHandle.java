package unnamed;

import java.util.Map;
import java.util.WeakHashMap;

import org.jogamp.java3d.BranchGroup;

// a handle of a tool: it listens to its owner and shows a branch of its own in each container
public abstract class ToolHandle implements InteractionListener, Listener {
	/**
	 * Weak keys let a dropped container be collected together with its branch.
	 */
	private final Map<ComponentHost, BranchGroup> branches = new WeakHashMap<>();

	// the handle's branch in the container, built the first time it is asked for
	public synchronized BranchGroup getBranchGroup(ComponentHost container) {
		// Synchronized so concurrent callers get one branch per container; buildBranch runs under
		// this lock.
		return branches.computeIfAbsent(container, this::buildBranch);
	}

	protected abstract BranchGroup buildBranch(ComponentHost container);
}
