package unnamed;

import app.fetch.LoadTask;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.DoubleSummaryStatistics;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

// a node of a point cloud's octree: its key and level in its model, its box, the file its points are kept in and the
// points while they are cached in memory; the children lie below it
public class CachedSceneNode implements Element3 {
	// the user data of the scene group the tree is drawn under
	public static final String ROOT_TAG = "root";
	// the bytes one cached point takes (GUESS: three floats and a packed colour)
	private static final int UNIT_SIZE = 16;
	/**
	 * Shared by all nodes, so serials are unique across trees and threads.
	 */
	private static final AtomicLong SERIALS = new AtomicLong();
	/**
	 * One set of statistics for all nodes, not one per node.
	 */
	private static final DoubleSummaryStatistics RENDER_STATS = new DoubleSummaryStatistics();
	private static final DoubleSummaryStatistics SUBDIVISION_STATS = new DoubleSummaryStatistics();

	// creation order, used to break ties between nodes of equal weight
	private final long serial = SERIALS.incrementAndGet();
	private final Object model;
	private final String key;
	private final int level;
	private final Bounds bounds;
	private final int pageSize;
	private final Path filePath;
	private final LoadTask loadTask = new LoadTask();
	private final List<CachedSceneNode> children = new ArrayList<>();
	/**
	 * Null means nothing is cached; an empty list still counts as cached.
	 */
	private List<ScanPoint> points;

	public CachedSceneNode(Object model, String key, int level, Bounds bounds, int pageSize, Path filePath) {
		this.model = model;
		this.key = key;
		this.level = level;
		this.bounds = bounds;
		this.pageSize = pageSize;
		this.filePath = filePath;
	}

	public long getSerial() {
		return serial;
	}

	// the application context the node is shown in
	public AppContext4 getAppContext() {
		return AppContext4.getInstance();
	}

	// whether the view's pass takes the node: every view shows the one application context the nodes belong to (GUESS)
	public boolean appliesTo(AppearanceProvider view) {
		// The view is not read; the answer depends only on whether a context instance exists.
		return getAppContext() != null;
	}

	// drops the cached copies a search kept (node to its cached copy), so the next search builds them anew
	public static void invalidateMap(Map<?, ?> map) {
		if (map != null) {
			map.clear();
		}
	}

	// two containment states match when they are the same state
	public static boolean statesMatch(Containment a, Containment b) {
		// Compared by identity, so two nulls also match.
		return a == b;
	}

	// the times the nodes took to draw and to subdivide
	public static DoubleSummaryStatistics getRenderStats() {
		return RENDER_STATS;
	}

	public static DoubleSummaryStatistics getSubdivisionStats() {
		return SUBDIVISION_STATS;
	}

	public Object getModel() {
		return model;
	}

	public String getKey() {
		return key;
	}

	public String getName() {
		return key;
	}

	public int getLevel() {
		return level;
	}

	public int getDepth() {
		return level;
	}

	// the points across a page of the node
	public int getPageSize() {
		return pageSize;
	}

	public Path getFilePath() {
		return filePath;
	}

	public LoadTask getLoadTask() {
		return loadTask;
	}

	// the node's box, or a copy of it to change
	public Bounds getBounds(boolean copy) {
		// Without copy, the live box comes back, and changing it changes the node.
		if (!copy) {
			return bounds;
		}
		Bounds box = new Bounds();
		box.set(bounds);
		return box;
	}

	public double getRadius() {
		// Bounds's diagonal is twice its radius, so this equals that radius.
		return bounds.getDiagonal() / 2.0;
	}

	public List<CachedSceneNode> getChildren() {
		return children;
	}

	public void addChild(CachedSceneNode child) {
		children.add(child);
	}

	public void setPoints(List<ScanPoint> points) {
		this.points = points;
	}

	public boolean hasCache() {
		return points != null;
	}

	public int getUnitSize() {
		return UNIT_SIZE;
	}

	public int getByteSize() {
		// Counts only cached points; for example, 1000 points give 16000 bytes.
		return points == null ? 0 : points.size() * UNIT_SIZE;
	}

	// the bytes cached in the node and below it
	public long getTotalBytes() {
		// Walks every descendant; uncached nodes add 0.
		long total = getByteSize();
		for (CachedSceneNode child : children) {
			total += child.getTotalBytes();
		}
		return total;
	}

	public void clearData() {
		// Afterwards hasCache is false and iteration yields nothing.
		points = null;
	}

	public void invalidateCache() {
		clearData();
	}

	public Iterator<ScanPoint> iterator() {
		// A node without a cache iterates as empty rather than failing.
		return points == null ? Collections.emptyIterator() : points.iterator();
	}

	// the cached points; deep takes the children's too
	public void forEachFeature(Consumer<ScanPoint> action, boolean deep) {
		if (points != null) {
			points.forEach(action);
		}
		if (deep) {
			for (CachedSceneNode child : children) {
				child.forEachFeature(action, true);
			}
		}
	}

	// the node, then its children while the visitor answers true for their parent
	public void visit(Predicate<CachedSceneNode> visitor) {
		if (visitor.test(this)) {
			for (CachedSceneNode child : children) {
				child.visit(visitor);
			}
		}
	}

	// the nodes handed to the visitor in the strategy's order: level by level (a level's nodes before the next level's)
	// or depth first; the children of a node the visitor answers false for are left out (GUESS: the other strategies
	// walk depth first)
	public void traverse(Strategy strategy, Predicate<? super CachedSceneNode> visitor) {
		if (strategy != Strategy.LEVEL_BY_LEVEL) {
			// Pre-order, depth first; a false answer skips that node's subtree.
			visit(visitor::test);
			return;
		}
		Deque<CachedSceneNode> queue = new ArrayDeque<>();
		// Breadth first; a false answer drops the node's children but not its siblings.
		queue.add(this);
		while (!queue.isEmpty()) {
			CachedSceneNode node = queue.poll();
			if (visitor.test(node)) {
				queue.addAll(node.children);
			}
		}
	}

	// every step-th cached point the filter lets pass, made by the maker; the culling map may hold a cached copy of the
	// node that stands in for it; deep takes the children's points too (GUESS: the layer and the second flag select
	// nothing more here, as the node keeps no layer filters of its own)
	public List<ScanPoint> collectItems(LayerModel layer, int step, Function<? super ScanPoint, ScanPoint> maker, boolean deep,
			boolean loadedOnly, Predicate<ScanPoint> filter, Map<CachedSceneNode, CachedSceneNode> culling) {
		// A culling copy, if present, supplies the points, but the children walked below are this
		// node's own.
		CachedSceneNode source = culling != null ? culling.getOrDefault(this, this) : this;
		List<ScanPoint> result = new ArrayList<>();
		int index = 0;
		// The index counts every cached point, so the step applies before the filter. For example,
		// step 3 looks at points 0, 3 and 6, and a rejected point is not replaced.
		for (Iterator<ScanPoint> it = source.iterator(); it.hasNext(); index++) {
			ScanPoint point = it.next();
			// A step of 0 or less counts as 1, so no point is skipped.
			if (index % Math.max(1, step) == 0 && (filter == null || filter.test(point))) {
				result.add(maker.apply(point));
			}
		}
		if (deep) {
			for (CachedSceneNode child : children) {
				// Each child starts counting from index 0 again.
				result.addAll(child.collectItems(layer, step, maker, true, loadedOnly, filter, culling));
			}
		}
		return result;
	}
}
