package unnamed;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Stream;

// a node of a point cloud's octree: its points, its children and what loading it cost
public interface Anchor extends CacheNode, Iterable<Vertex> {
	long getId();

	String getName();

	List<? extends Anchor> getChildren();

	// the number of points held in this node
	int size();

	long getPointCount();

	// the height of the subtree below this node
	long height();

	// time spent loading this node
	long getDuration();

	@Override
	default long getCost() {
		return getDuration();
	}

	// reads the points of this node
	void load();

	// gives back the memory of the loaded points
	void release();

	// gives back the memory of this node's points, and of the nodes below when recursive
	default void release(boolean recursive) {
		release();
		// The node's own points are released before those of its children, down the whole subtree.
		if (recursive)
			for (Anchor child : getChildren())
				child.release(true);
	}

	// the file the points of this node are kept in
	Path getPath();

	// the key the buffers loaded from that file are kept under
	app.image.ResourceId getResourceId();

	// how much this node counts when the work of a pass is estimated
	default double getWeight() {
		return getPointCount();
	}

	// lets go of the nodes a job kept loaded (the values of its map) and empties the map
	static void release(Map<Anchor, Anchor> loaded) {
		// The values are released, not the keys; a node stored under two keys is released twice.
		// The map is emptied afterwards, so a second call releases nothing.
		for (Anchor node : loaded.values())
			node.release();
		loaded.clear();
	}

	// the nodes an edit pinned, let go when the edit ends
	static void clearPins(Map<Anchor, Anchor> pinned) {
		release(pinned);
	}

	// the nodes a trace or an export kept loaded, given back when it ends
	static void cleanup(Map<Anchor, Anchor> loaded) {
		release(loaded);
	}

	static void clear(Map<Anchor, Anchor> loaded) {
		release(loaded);
	}

	// the nodes a finished job kept loaded, given back
	static void restore(Map<Anchor, Anchor> loaded) {
		release(loaded);
	}

	// the nodes of the tree under this one, itself included
	default long getNodeCount() {
		// A one-element array, so the lambda can change the count; the visitor always answers
		// true, so every node of the subtree is counted.
		long[] count = { 0 };
		traverse(TraversalOrder.DEPTH_FIRST, node -> {
			count[0]++;
			return true;
		});
		return count[0];
	}

	// what a node takes on disk: the size of this node's file, 0 without one
	default long getNodeSize() {
		try {
			// A missing path, a directory or a size that cannot be read all give 0.
			return getPath() != null && java.nio.file.Files.isRegularFile(getPath()) ? java.nio.file.Files.size(getPath()) : 0;
		} catch (java.io.IOException e) {
			return 0;
		}
	}

	// the top node of a tree held by its top node: itself
	default Anchor getRoot() {
		return this;
	}

	// done with the points for now
	default void finish() {
		release();
	}

	@Override
	default void forEachItem(Consumer<Object> action) {
		forEach(action::accept);
	}

	// this node and, where the visitor says so, the nodes below it
	default void visit(Predicate<? super Anchor> visitor) {
		// A visitor answering false for this node skips its whole subtree.
		if (visitor.test(this))
			visitChildren(visitor);
	}

	// every node of the subtree in the order given; a visitor answering false skips the nodes below its node
	default void traverse(TraversalOrder order, Predicate<CacheNode> visitor) {
		traverse(order, visitor, ScaleInfo.DEFAULT, false);
	}

	// as traverse(order, visitor); the nodes of one level are visited in parallel when asked (breadth-first orders)
	default void traverse(TraversalOrder order, Predicate<CacheNode> visitor, ScaleInfo scale, boolean parallel) {
		// Both breadth-first orders go level by level, and a node's children join the next level
		// only when the visitor accepted it. toList() collects the accepted nodes first, so next
		// is filled from one thread even when the tests ran in parallel.
		if (order == TraversalOrder.BREADTH_FIRST || order == TraversalOrder.LEVEL_BY_LEVEL) {
			List<Anchor> level = List.of(this);
			while (!level.isEmpty()) {
				List<Anchor> next = new ArrayList<>();
				(parallel ? level.parallelStream() : level.stream()).filter(visitor::test).toList()
						.forEach(node -> next.addAll(node.getChildren()));
				level = next;
			}
			return;
		}
		// An explicit stack rather than recursion, so a deep tree cannot overflow the call stack.
		Deque<Anchor> stack = new ArrayDeque<>();
		stack.push(this);
		while (!stack.isEmpty()) {
			Anchor node = stack.pop();
			if (visitor.test(node)) {
				List<? extends Anchor> children = node.getChildren();
				// Children are pushed last to first so they are popped, and visited, in their list
				// order.
				for (int i = children.size() - 1; i >= 0; i--)
					stack.push(children.get(i));
			}
		}
	}

	// hands the points of this node, and of the nodes below when recursive, that pass the filter to the consumer; when
	// asked the node is read first and kept in the map of loaded nodes the job lets go of at its end (GUESS: the
	// parallel flag and the scale change nothing of which points are handed)
	default void traverse(Consumer<Vertex> consumer, Predicate<Vertex> filter, boolean recursive, boolean parallel, ScaleInfo scale,
			Map<Anchor, Anchor> loaded, boolean load) {
		// The node goes into the map only after load() returns, and only when a map is given; with
		// load false the points already in memory are used.
		if (load) {
			load();
			if (loaded != null)
				loaded.put(this, this);
		}
		for (Vertex v : this)
			if (filter == null || filter.test(v))
				consumer.accept(v);
		if (recursive)
			for (Anchor child : getChildren())
				child.traverse(consumer, filter, true, parallel, scale, loaded, load);
	}

	default void forEachNode(Predicate<CacheNode> visitor) {
		traverse(TraversalOrder.DEPTH_FIRST, visitor);
	}

	default void visitChildren(Predicate<? super Anchor> visitor) {
		for (Anchor child : getChildren())
			child.visit(visitor);
	}

	// the points of this node, and of the nodes below when recursive
	default void accept(Consumer<Vertex> consumer, boolean recursive) {
		forEach(consumer);
		if (recursive)
			for (Anchor child : getChildren())
				child.accept(consumer, true);
	}

	// the archive the node is kept in
	Archive getArchive();

	// the longest side of the box around the node's own points
	default double getCellSize() {
		BoundingBox box = getBox(false);
		// The node's own points only (not recursive); a node with no points gives 0.
		return box.isEmpty() ? 0 : Math.max(box.getSizeX(), Math.max(box.getSizeY(), box.getSizeZ()));
	}

	// the mean spacing of the node's points, were they spread evenly through its cell (GUESS)
	default double getPixelSize() {
		// The cube root of the count is the number of points along one side. Example: a 10 m cell
		// holding 1000 points gives 10 / 10 = 1 m. Math.max keeps nodes with 0 or 1 point from
		// dividing by less than 1.
		return getCellSize() / Math.max(1, Math.cbrt(getPointCount()));
	}

	// the box around this node's points, and around those of the nodes below when recursive
	default BoundingBox getBox(boolean recursive) {
		BoundingBox box = new BoundingBox();
		accept(v -> box.include(new org.jogamp.vecmath.Point3d(v.getX(), v.getY(), v.getZ())), recursive);
		return box;
	}

	// every step-th point of this node
	default Stream<Vertex> vertices(int step, boolean parallel) {
		List<Vertex> sampled = new ArrayList<>();
		// A step of 0 or below acts as 1, so every point is kept; step 3 keeps the points at
		// indexes 0, 3, 6 and so on. The list is filled in order first, so parallel applies only
		// to the returned stream.
		int index = 0;
		for (Vertex v : this)
			if (index++ % Math.max(1, step) == 0)
				sampled.add(v);
		return parallel ? sampled.parallelStream() : sampled.stream();
	}
}
