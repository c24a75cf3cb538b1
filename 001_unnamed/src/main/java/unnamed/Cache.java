package unnamed;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.jogamp.vecmath.Point3d;

// a node of a point octree with the points it holds in memory (PlanBuilder's histograms, DepthStatsReport); its level is
// the length of its octant code, the root's is 0
public class Cache extends OctreeNode {

	private final List<Point2> points = Collections.synchronizedList(new ArrayList<>());

	// the node's cubic cell (lowest corner and side; the encoder gives the root its volume), the record bytes it was
	// handed and the folder its own data file lies in
	private double cellX, cellY, cellZ, cellSize;
	private final AtomicLong bytes = new AtomicLong();
	private File dataDir;

	public void setCell(double x, double y, double z, double size) {
		cellX = x;
		cellY = y;
		cellZ = z;
		cellSize = size;
	}

	public void setDataDir(File dir) {
		dataDir = dir;
	}

	// the node below this one whose cell holds the point, halving the cells down to the leaf size; children are
	// made as the points come
	public Cache nodeFor(double x, double y, double z, double leafSize) {
		Cache node = this;
		// A leaf size of 0 or less returns this node. Otherwise halving stops at the first cell
		// not larger than the leaf size, e.g. side 100 with leaf 20 goes 50, 25, 12.5 and stops at
		// 12.5.
		while (leafSize > 0 && node.cellSize > leafSize) {
			double half = node.cellSize / 2;
			// Octant bits are x=4, y=2, z=1. A coordinate lying exactly on the midpoint goes to
			// the upper half.
			int octant = (x >= node.cellX + half ? 4 : 0) | (y >= node.cellY + half ? 2 : 0)
					| (z >= node.cellZ + half ? 1 : 0);
			node = node.child(octant);
		}
		return node;
	}

	/**
	 * Synchronized so two threads asking for the same octant get one shared child and not two
	 * nodes with the same code.
	 */
	private synchronized Cache child(int octant) {
		String childCode = (code == null ? "" : code) + octant;
		if (children == null) {
			children = new ArrayList<>();
		}
		for (OctreeNode node : children) {
			if (childCode.equals(node.code) && node instanceof Cache) {
				return (Cache) node;
			}
		}
		Cache child = newChild();
		child.code = childCode;
		child.dataDir = dataDir;
		double half = cellSize / 2;
		child.setCell(cellX + ((octant & 4) != 0 ? half : 0), cellY + ((octant & 2) != 0 ? half : 0),
				cellZ + ((octant & 1) != 0 ? half : 0), half);
		children.add(child);
		// Octant 0 marks the highest bit (0x80) and octant 7 the lowest (0x01).
		mask |= (byte) (0x80 >>> octant);
		return child;
	}

	// a child of the same kind (Header makes Headers)
	protected Cache newChild() {
		return new Cache();
	}

	// the node's name: r, then its octant digits
	public String key() {
		return "r" + (code == null ? "" : code);
	}

	// the octant digits as a number, 3 bits each after a leading 1 (the root is 1)
	public long code() {
		// The leading 1 keeps codes of different lengths apart. The root is 1 and code "0" is 8.
		// For "53": (1<<3)|5 = 13, then (13<<3)|3 = 107.
		long value = 1;
		if (code != null) {
			for (int i = 0; i < code.length(); i++) {
				value = (value << 3) | (code.charAt(i) - '0');
			}
		}
		return value;
	}

	// the pixels the side of the node's cell spans in the view, at the cell's centre
	public double projectedSize(AppearanceProvider view) {
		double half = cellSize / 2.0;
		double pixel = view.getScaleFactor(new Point3d(cellX + half, cellY + half, cellZ + half), null);
		// A scale of 0 or less gives 0 rather than a division by it.
		return pixel > 0 ? cellSize / pixel : 0;
	}

	// the record bytes handed to the node so far
	public long size() {
		return bytes.get();
	}

	public void addBytes(long count) {
		bytes.addAndGet(count);
	}

	// the node's own data file, for nodes too big for the shared file (GUESS of the name: key + .bin)
	public File dataFile() {
		return new File(dataDir, key() + ".bin");
	}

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

	// the node's points let go once they are written (its record bytes stay counted)
	public void release() {
		points.clear();
	}

	// hands the node's own points to the consumer (GUESS: the flag, true at every call, is not read)
	public void collect(Consumer<Point2> consumer, boolean all) {
		// Iterating a synchronizedList needs the list's own lock, or a concurrent add can break
		// the walk.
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
			// Returning here also drops the node's children, whose levels are higher still.
			if (level > levels.max) {
				continue;
			}
			// Nodes above the minimum level are not shown to the visitor, but their children are
			// still walked.
			if (level >= levels.min && !visitor.test(node)) {
				continue;
			}
			if (node.children != null) {
				if (breadthFirst) {
					pending.addAll(node.children);
				} else {
					// Pushed in reverse so that pollLast takes the first child first, the same
					// order as the list.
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
				// Null keys and values are left out, since ConcurrentHashMap takes neither.
				if (key != null && value != null) {
					stored.put(key, value);
				}
			});
		}
	}

	@SuppressWarnings("unchecked")
	public static void collect(Map<?, ?> into) {
		// The cast lets putAll fill a map of any declared types; entries arrive without a type
		// check.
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
