package unnamed;

import java.nio.file.Path;
import java.util.DoubleSummaryStatistics;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

import app.core.FileMetadata;
import app.core.RefCondition;

// a node of a point cloud's tree as it is kept on disk: its file, its points and its bounds
public interface Node4 extends CacheNode, SampleNode, Iterable<Element3> {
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
		return Math.toIntExact(size());
	}

	default long getElementCount() {
		return size();
	}

	// the points of this node and of the nodes below it
	default long getPointCount() {
		long count = size();
		for (Node4 child : getChildren())
			count += child.getPointCount();
		return count;
	}

	@Override
	default void forEachItem(Consumer<Object> action) {
		forEach(action::accept);
	}

	// the points of this node, and of the nodes below when recursive
	default void forEachItem(Consumer<? super Element3> action, boolean recursive) {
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

	// releases the loaded copies that a cache holds and empties it
	static void release(Map<Node4, Node4> cache) {
		for (Node4 loaded : cache.values())
			if (loaded != null)
				loaded.release();
		cache.clear();
	}

	static void clearAll(Map<Node4, Node4> pinned) {
		release(pinned);
	}

	static void disposeAll(Map<Node4, Node4> nodes) {
		release(nodes);
	}
}
