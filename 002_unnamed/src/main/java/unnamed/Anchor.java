package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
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

	// reads the points of this node
	void load();

	// gives back the memory of the loaded points
	void release();

	// gives back the memory of this node's points, and of the nodes below when recursive
	default void release(boolean recursive) {
		release();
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
		if (visitor.test(this))
			visitChildren(visitor);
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

	// every step-th point of this node
	default Stream<Vertex> vertices(int step, boolean parallel) {
		List<Vertex> sampled = new ArrayList<>();
		int index = 0;
		for (Vertex v : this)
			if (index++ % Math.max(1, step) == 0)
				sampled.add(v);
		return parallel ? sampled.parallelStream() : sampled.stream();
	}
}
