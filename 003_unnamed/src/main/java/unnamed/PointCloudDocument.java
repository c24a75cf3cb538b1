package unnamed;

import geom.DataBundle;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Point2d;

// a loaded point cloud (the role 003's readers and writers gave the name Document4, which is 001's timeline
// document): the box its points lie in, the octree of its scene nodes (a root over that box, pages of blockSize
// points), the record layout of its points, where it is placed, and the sink its loader writes through
public class PointCloudDocument {

	/**
	 * Points per octree page. It also divides the root's diagonal in getMargin.
	 */
	protected int blockSize = 200;
	// the record layout the points are written in, as the loader's settings build it
	protected Object grid;
	protected Mode mode = Mode.UNDEFINED;

	private final DataSink sink;
	private final Bounds bounds = new Bounds();
	private final DataBundle placement = new DataBundle();
	private CachedSceneNode root;
	private Item4 item;

	public PointCloudDocument() {
		this(DataSink.create());
	}

	public PointCloudDocument(DataSink sink) {
		this.sink = sink;
		// Placed at identity until changed, so getTransformMatrix starts as identity.
		placement.setIdentity();
	}

	// record formats of the given class for the layout: the first, then as many more as asked (as 001 Filter2.instantiate)
	@SuppressWarnings("unchecked")
	public static <T> T[] buildLayouts(RecordSet layout, int more, Class<T> type) {
		// Holds more + 1 entries, so more must be zero or above. Each entry is a separate new
		// instance.
		T[] formats = (T[]) Array.newInstance(type, more + 1);
		try {
			Constructor<T> constructor = type.getConstructor(RecordSet.class);
			for (int i = 0; i < formats.length; i++) {
				formats[i] = constructor.newInstance(layout);
			}
		} catch (ReflectiveOperationException e) {
			// The type needs a public constructor taking a RecordSet. If it has none, or the
			// constructor throws, the failure carries the type's name.
			throw new IllegalArgumentException(type.getName(), e);
		}
		return formats;
	}

	public static <T> T[] buildEntities(RecordSet layout, int more, Class<T> type) {
		return buildLayouts(layout, more, type);
	}

	// the cloud takes in the box: its points lie within it
	public void applyTransform(Transform box) {
		bounds.add(box);
	}

	// the sink the points loaded within the box are written to
	public Object loadResult(Transform box) {
		applyTransform(box);
		return sink;
	}

	// the loader is done: what it wrote goes out of the sink's stream
	public void finish() {
		try {
			// An IOException is rethrown unchecked, so callers need no throws clause.
			sink.getStream().flush();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	// the root of the cloud's octree, made over the cloud's box on first use
	public CachedSceneNode getRoot() {
		if (root == null) {
			// Made lazily, over the bounds as they stand at that moment. release drops it, and the
			// next call makes it again.
			root = new CachedSceneNode(this, CachedSceneNode.ROOT_TAG, 0, bounds, blockSize, null);
		}
		return root;
	}

	// the box of the octree's root, or a copy of it to change
	public Bounds getBounds(boolean copy) {
		return getRoot().getBounds(copy);
	}

	// where the cloud is placed, or the way back
	public DataBundle getTransformMatrix(boolean inverse) {
		// A fresh matrix on each call, so callers can change it without moving the cloud.
		DataBundle matrix = new DataBundle(placement);
		if (inverse) {
			matrix.invert();
		}
		return matrix;
	}

	// the sink the cloud's points are written through; with flush what was written so far goes out first (GUESS: the flag)
	public DataSink getSource(boolean flush) {
		if (flush) {
			finish();
		}
		return sink;
	}

	public Object getPointFormat() {
		return grid;
	}

	// the cached points of the octree nodes that hold at least minCount of them, as x and y in the cloud's own frame
	// (GUESS: callers' planes lie in that frame's x-y plane)
	public List<Point2d> getPoints(int minCount) {
		List<Point2d> points = new ArrayList<>();
		// The visitor always returns true, so every node is visited. A node's points are kept only
		// if it holds minCount or more; a minCount of 0 keeps them all.
		getRoot().visit(node -> {
			List<Point2d> own = new ArrayList<>();
			node.forEachFeature(p -> own.add(new Point2d(p.getLocalX(), p.getLocalY())), false);
			if (own.size() >= minCount) {
				points.addAll(own);
			}
			return true;
		});
		return points;
	}

	// the loaded points are let go; the octree is made again on the next use
	public void release() {
		if (root != null) {
			root.clearData();
			root = null;
		}
	}

	// the point spacing of an octree level: the root's diagonal over a page's points, halved for each level down
	public double getMargin(int level) {
		// Math.max keeps a blockSize of 0 from dividing by zero. For example, diagonal 10,
		// blockSize 200 and level 2 give 10 / 200 / 4 = 0.0125.
		return getBounds(false).getDiagonal() / Math.max(1, blockSize) / Math.pow(2.0, level);
	}

	// the cloud's item in the document tree, which the shapes made from the cloud are filed under
	public Item4 getItem4() {
		// Made on first use and kept, so each cloud has one item.
		if (item == null) {
			item = new Item4(this);
		}
		return item;
	}

	// the application context the cloud is shown in (clouds keep no context of their own)
	public AppContext4 getContext() {
		return AppContext4.getInstance();
	}
}
