package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import app.image.Location2;

// the root node of a point octree (Filter2), whose nodes keep their points (Cache)
public class Header extends Cache {
	/**
	 * One counter is shared by every Header, children from newChild included, so each node gets
	 * its own sequence in creation order, even when nodes are built on several threads.
	 */
	private static final AtomicLong counter = new AtomicLong();

	private final long sequence = counter.getAndIncrement();
	private final BundleBase bundle;

	public Header(BundleBase bundle) {
		this.bundle = bundle;
	}

	public long getSequence() {
		return sequence;
	}

	public BundleBase getBundle() {
		return bundle;
	}

	// the file the octree is read from: its bundle's
	public Path getPath() {
		return bundle == null ? null : bundle.getPath();
	}

	public Location2 getLocation() {
		return new Location2(getPath());
	}

	// the nodes of the octree (PointCloudProcessor sizes its output as blocks x block size)
	public long getBlockCount() {
		// The one-element array lets the lambda add to a count that it could not assign as a
		// local.
		long[] count = {0};
		visitEntries(node -> {
			count[0]++;
			return true;
		});
		return count[0];
	}

	// the record bytes of the largest node (GUESS: the output keeps one block per node, each as big as the largest)
	public long getBlockSize() {
		// Stays 0 when no node is visited.
		long[] size = {0};
		visitEntries(node -> {
			size[0] = Math.max(size[0], node.size());
			return true;
		});
		return size[0];
	}

	// the node's own points (a copy: the node may take more while they are read)
	public Iterator<Point2> iterator() {
		List<Point2> points = new ArrayList<>();
		collect(points::add, true);
		return points.iterator();
	}

	// the node after its points were read through: they are let go (GUESS: nothing reads them in again)
	public void refresh() {
		release();
	}

	// the points of the node itself
	public long getLocalCount() {
		return getValue();
	}

	// the points of the node and of all the nodes below it
	public long getTotalCount() {
		long[] count = {0};
		visitEntries(node -> {
			// Adds the node's own count, so a point is counted only by the node that keeps it.
			count[0] += node.getValue();
			return true;
		});
		return count[0];
	}

	// the level of the deepest node
	public int getLastLevel() {
		// Starts at 0, so a tree that visits no deeper node reports level 0.
		int[] level = {0};
		visitEntries(node -> {
			level[0] = Math.max(level[0], node.getLevel());
			return true;
		});
		return level[0];
	}

	@Override
	protected Cache newChild() {
		// Every child shares the root's bundle, so getPath gives the same file for any node of the
		// tree.
		return new Header(bundle);
	}

	public static boolean differs(InclusionState current, InclusionState next) {
		// Compares references: two distinct but equal objects count as different.
		return current != next;
	}
}
