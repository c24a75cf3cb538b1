package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

// a branch of the scene's cache tree: a box (Body) holding items and child branches
public class CacheBranch implements CacheNode {
	private final Body body;
	private CacheBranch parent;
	private SceneNodeTree owner;
	private byte mode;
	private int depth;
	private boolean changed;
	private final List<Object> items = new ArrayList<>();
	private final List<CacheBranch> children = new ArrayList<>();

	public CacheBranch(Body body) {
		this.body = body;
	}

	// the builder's node factory: one branch per seed box
	public static Function<Body, CacheNode> factory() {
		return CacheBranch::new;
	}

	public Body getBody() {
		return body;
	}

	public void setParent(CacheBranch parent) {
		this.parent = parent;
	}

	// the tree the branch was made for
	public void setOwner(SceneNodeTree owner) {
		this.owner = owner;
	}

	// a branch without children holds its items itself
	public boolean isLeaf() {
		return children.isEmpty();
	}

	public void setMode(byte mode) {
		this.mode = mode;
	}

	// (re)starts the branch where it now stands: depth from its parent, children linked back to it
	public void initialize() {
		// The root has depth 0 and each level down adds 1. Because a parent is set before its
		// children are walked, every child reads a depth that is already up to date.
		depth = parent == null ? 0 : parent.depth + 1;
		for (CacheBranch child : children) {
			// Children are linked back to this branch again, so a subtree that was moved reports
			// its new depths.
			child.parent = this;
			child.initialize();
		}
		// Clears the mark left by prepareUpdate and add.
		changed = false;
	}

	// a batch of entries is about to be added: the branch and its children count as changed until initialized again
	public void prepareUpdate() {
		// The mark covers the whole subtree, not just this branch.
		changed = true;
		for (CacheBranch child : children)
			child.prepareUpdate();
	}

	public void add(Object item) {
		// Items stay in this branch and are not passed on to children. There is no duplicate
		// check, so an item added twice is held twice.
		items.add(item);
		changed = true;
	}

	// the items held by this branch itself (not its children's)
	public int itemCount() {
		return items.size();
	}

	@SuppressWarnings("unchecked")
	public <T> void forEachOwnItem(Consumer<T> action) {
		// The cast is unchecked: a wrong T only fails with a ClassCastException once the action
		// uses the item.
		for (Object item : items)
			action.accept((T) item);
	}

	// visits this branch and, where the visitor answers true, its children in turn
	public void visit(Predicate<CacheBranch> visitor) {
		// A false answer skips that branch's whole subtree, not only the branch itself.
		if (visitor.test(this))
			for (CacheBranch child : children)
				child.visit(visitor);
	}

	// the items of this branch and of the branches below it, down maxLevels levels, that the tester takes, each as a pick
	// candidate whose source is the item; with eager the first one found only (GUESS: the query, which holds no ray, and
	// the matrix are not read)
	public List<PickCandidate> pick(PickQuery query, Object unused, Predicate<CacheItem> tester,
			geometry.DoubleMatrix4 invMat, boolean eager, int maxLevels) {
		List<PickCandidate> found = new ArrayList<>();
		collectPicks(tester, eager, maxLevels, found);
		return found;
	}

	private boolean collectPicks(Predicate<CacheItem> tester, boolean eager, int levels, List<PickCandidate> found) {
		// Items that are not a CacheItem are never picked. A null tester takes every CacheItem.
		for (Object item : items) {
			if (item instanceof CacheItem cacheItem && (tester == null || tester.test(cacheItem))) {
				// The candidate has no element; only the item itself is its source.
				PickCandidate candidate = new PickCandidate((Element3) null);
				candidate.setSourceAndSelection(cacheItem, null);
				found.add(candidate);
				// A true return tells each caller above to stop, so eager ends the whole walk at
				// the first hit.
				if (eager)
					return true;
			}
		}
		// levels counts the levels still to visit: 0 looks at this branch alone, 1 adds its
		// children, and so on.
		if (levels > 0)
			for (CacheBranch child : children)
				if (child.collectPicks(tester, eager, levels - 1, found))
					return true;
		return false;
	}

	@Override
	public int getDepth() {
		return depth;
	}

	@Override
	public void forEachItem(Consumer<Object> action) {
		// The branch's own items come first, then each child's subtree in order.
		items.forEach(action);
		for (CacheBranch child : children)
			child.forEachItem(action);
	}
}
