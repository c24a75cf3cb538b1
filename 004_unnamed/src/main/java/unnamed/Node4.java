package unnamed;

import java.nio.file.Path;
import java.util.DoubleSummaryStatistics;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import app.core.FileMetadata;
import app.core.RefCondition;

// a node of a point cloud's tree as it is kept on disk: its file, its points and its bounds
public interface Node4 extends CacheNode, SampleNode, Iterable<Element3> {
	/**
	 * Interface fields are static, so these statistics are shared by every node.
	 * DoubleSummaryStatistics needs outside locking when used from several threads.
	 */
	DoubleSummaryStatistics FRAME_TIMES = new DoubleSummaryStatistics();
	DoubleSummaryStatistics RENDER_TIMES = new DoubleSummaryStatistics();

	long getId();

	String label();

	// the number of points held in this node
	long size();

	Path path();

	FileMetadata<Path> metadata();

	List<? extends Node4> getChildren();

	// the tree this node belongs to
	Object getOwner();

	// the spacing of the node's points
	double getResolution();

	int getScaleFactor();

	double getWeight();

	// the bytes a point takes in the node's file
	int getPointSize();

	// when the loaded points of this node may be let go
	RefCondition getCondition();

	Body getBody(boolean world);

	// the node's elements, each made by the factory from its bounds
	List<Element3> getElements(Function<Body, ? extends Element3> factory);

	// gives back the memory of the loaded points
	void release();

	default int getSize() {
		// toIntExact throws ArithmeticException above Integer.MAX_VALUE points.
		return Math.toIntExact(size());
	}

	default long getElementCount() {
		return size();
	}

	// the points of this node and of the nodes below it
	default long getPointCount() {
		// This sums the whole subtree by recursion, one stack frame per level.
		long count = size();
		for (Node4 child : getChildren())
			count += child.getPointCount();
		return count;
	}

	@Override
	default void forEachItem(Consumer<Object> action) {
		// This covers only this node's points, not its children's.
		forEach(action::accept);
	}

	// visits this node, then the nodes below each node the visitor answers true for
	default void visitDescendants(Predicate<Node4> visitor) {
		if (visitor.test(this))
			for (Node4 child : getChildren())
				child.visitDescendants(visitor);
	}
	// the points of this node, and of the nodes below when recursive
	default void forEachItem(Consumer<? super Element3> action, boolean recursive) {
		// This node's points come before its children's, and the children go in list order.
		forEach(action);
		if (recursive)
			for (Node4 child : getChildren())
				child.forEachItem(action, true);
	}

	static DoubleSummaryStatistics frameTimeStats() {
		return FRAME_TIMES;
	}

	static DoubleSummaryStatistics renderTimeStats() {
		return RENDER_TIMES;
	}

	// the node's name: its label
	default String getName() {
		return label();
	}

	// every node of the subtree in the given order (breadth-first orders level by level); a visitor answering false
	// skips the nodes below its node
	default void traverse(TraversalOrder order, Predicate<? super Node4> visitor) {
		// Both orders walk level by level; any other order, depth-first included, takes the stack
		// path below.
		if (order == TraversalOrder.BREADTH_FIRST || order == TraversalOrder.LEVEL_BY_LEVEL) {
			List<Node4> level = List.of(this);
			while (!level.isEmpty()) {
				List<Node4> next = new java.util.ArrayList<>();
				for (Node4 node : level)
					if (visitor.test(node))
						next.addAll(node.getChildren());
				level = next;
			}
			return;
		}
		java.util.Deque<Node4> stack = new java.util.ArrayDeque<>();
		stack.push(this);
		while (!stack.isEmpty()) {
			Node4 node = stack.pop();
			if (visitor.test(node)) {
				List<? extends Node4> children = node.getChildren();
				// Children are pushed in reverse so the first pops first. Children A, B, C are
				// pushed as C, B, A, and A is popped next.
				for (int i = children.size() - 1; i >= 0; i--)
					stack.push(children.get(i));
			}
		}
	}

	// releases the loaded copies that a cache holds and empties it
	static void release(Map<Node4, Node4> cache) {
		// Null values are skipped. If a release throws, the map is left uncleared.
		for (Node4 loaded : cache.values())
			if (loaded != null)
				loaded.release();
		cache.clear();
	}

	/**
	 * This is the same as release.
	 */
	static void clearAll(Map<Node4, Node4> pinned) {
		release(pinned);
	}

	/**
	 * This is the same as release.
	 */
	static void disposeAll(Map<Node4, Node4> nodes) {
		release(nodes);
	}
}
