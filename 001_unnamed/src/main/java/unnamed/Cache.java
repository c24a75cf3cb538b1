package unnamed;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.function.Predicate;

// a node of a point octree with the points it holds in memory (PlanBuilder's histograms, DepthStatsReport); its level is
// the length of its octant code, the root's is 0
public class Cache extends OctreeNode {

	private final List<Point2> points = Collections.synchronizedList(new ArrayList<>());

	public int getLevel() {
		return code == null ? 0 : code.length();
	}

	public int getDepth() {
		return getLevel();
	}

	// the number of points the node holds
	public long getValue() {
		return points.size();
	}

	public void add(Point2 point) {
		points.add(point);
	}

	// hands the node's own points to the consumer (GUESS: the flag, true at every call, is not read)
	public void collect(Consumer<Point2> consumer, boolean all) {
		synchronized (points) {
			points.forEach(consumer);
		}
	}

	// visits the node, then the children of every node for which the visitor answers true
	public void visitEntries(Predicate<Cache> visitor) {
		if (!visitor.test(this) || children == null) {
			return;
		}
		for (OctreeNode child : children) {
			if (child instanceof Cache) {
				((Cache) child).visitEntries(visitor);
			}
		}
	}

	public void traverse(Predicate<OctreeNode> visitor) {
		traverse(TraversalOrder.DEFAULT, visitor);
	}

	public void traverse(TraversalOrder order, Predicate<OctreeNode> visitor) {
		traverse(order, visitor, IntRange.DEFAULT, false);
	}

	// walks the tree from this node, depth first unless the order is breadth first or level by level; the visitor sees
	// the nodes whose level lies in the range and answers whether to go on below them (GUESS: the flag is not read)
	public void traverse(TraversalOrder order, Predicate<OctreeNode> visitor, IntRange levels, boolean flag) {
		boolean breadthFirst = order == TraversalOrder.BREADTH_FIRST || order == TraversalOrder.LEVEL_BY_LEVEL;
		Deque<OctreeNode> pending = new ArrayDeque<>();
		pending.add(this);
		while (!pending.isEmpty()) {
			OctreeNode node = breadthFirst ? pending.pollFirst() : pending.pollLast();
			int level = node.code == null ? 0 : node.code.length();
			if (level > levels.max) {
				continue;
			}
			if (level >= levels.min && !visitor.test(node)) {
				continue;
			}
			if (node.children != null) {
				if (breadthFirst) {
					pending.addAll(node.children);
				} else {
					for (int i = node.children.size() - 1; i >= 0; i--) {
						pending.addLast(node.children.get(i));
					}
				}
			}
		}
	}

	// a store shared by the shape tasks: what store keeps, collect hands back (GUESS of the static role's meaning)
	private static final Map<Object, Object> stored = new ConcurrentHashMap<>();

	public static void store(Map<?, ?> values) {
		if (values != null) {
			values.forEach((key, value) -> {
				if (key != null && value != null) {
					stored.put(key, value);
				}
			});
		}
	}

	@SuppressWarnings("unchecked")
	public static void collect(Map<?, ?> into) {
		if (into != null) {
			((Map<Object, Object>) into).putAll(stored);
		}
	}

	public static void clear(Map<?, ?> cache) {
		if (cache != null) {
			cache.clear();
		}
	}
}
