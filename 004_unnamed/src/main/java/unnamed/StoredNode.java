package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.function.Function;

import app.core.FileMetadata;
import app.core.Loader2;
import app.core.RefCondition;
import geometry.DoublePoint3;

// a node of a point tree as a data set keeps it on disk (Dataset.prepare reads it): its octant digits, its point records
// and the nodes below it, made from the records read by their digits; the points are read from the records at each walk
public class StoredNode implements Node4 {
	private final Dataset<?> owner;
	private final String code;
	private final byte[] records;
	private final List<StoredNode> children = new ArrayList<>();

	public StoredNode(Dataset<?> owner, String code, SortedMap<String, byte[]> stored) {
		this.owner = owner;
		this.code = code;
		// A code with descendants but no records of its own gets an empty array, so it has size 0.
		this.records = stored.getOrDefault(code, new byte[0]);
		for (char octant = '0'; octant <= '7'; octant++) {
			String child = code + octant;
			if (!stored.subMap(child, child + Character.MAX_VALUE).isEmpty())
				children.add(new StoredNode(owner, child, stored));
		}
	}

	// the octant digits as a number after a leading 1, as the block table keeps them
	@Override
	public long getId() {
		// Example: code "53" gives octal 153, which is 107. The leading 1 keeps "0" (8) apart from
		// the root "" (1). A code of more than 20 digits no longer fits a long, and parseLong
		// throws.
		return Long.parseLong("1" + code, 8);
	}

	@Override
	public String label() {
		return "r" + code;
	}

	// the node's point records as they are stored (the converter's level writer copies them)
	byte[] records() {
		return records;
	}

	@Override
	public long size() {
		// Counts whole records only. A record size of 0 is taken as 1, so there is no division by
		// zero.
		return records.length / Math.max(1, getPointSize());
	}

	// the folder the node's data set is kept in
	@Override
	public Path path() {
		return owner.getPath();
	}

	@Override
	public FileMetadata<Path> metadata() {
		ByteRange range = new ByteRange();
		range.adjust(0, records.length);
		return new FileMetadata<>(Loader2.createDefault(), path(), range, null);
	}

	@Override
	public List<StoredNode> getChildren() {
		return children;
	}

	@Override
	public Object getOwner() {
		return owner;
	}

	// the mean spacing of the node's points through its box (GUESS)
	@Override
	public double getResolution() {
		// Example: a diagonal of 10 and 1000 points give 10 / 10 = 1. With no points the divisor
		// is 1.
		return getBody(false).getDiagonal() / Math.max(1, Math.cbrt(size()));
	}

	// the cells halve at each level (GUESS)
	@Override
	public int getScaleFactor() {
		// Depth 0 gives 1 and depth 3 gives 8. From depth 31 on, the int shift wraps.
		return 1 << getDepth();
	}

	@Override
	public double getWeight() {
		return size();
	}

	@Override
	public int getPointSize() {
		return owner.recordSize();
	}

	// the points are read anew at each walk, so they may always be let go
	@Override
	public RefCondition getCondition() {
		return RefCondition.alwaysTrue();
	}

	// the box around the node's points (GUESS: the same in world and in local frame)
	@Override
	public Body getBody(boolean world) {
		// Reads and decodes every record on each call; nothing is cached.
		Body body = new Body();
		for (OctreePoint point : owner.readPoints(records))
			body.include(point.x, point.y, point.z);
		return body;
	}

	@Override
	public List<Element3> getElements(Function<Body, ? extends Element3> factory) {
		// One element covers the whole node, built from the world box.
		return List.of(factory.apply(getBody(true)));
	}

	// nothing is held loaded: the records are the node's data
	@Override
	public void release() {
	}

	@Override
	public int getDepth() {
		// The root's code is empty, so its depth is 0 and each octant digit adds one.
		return code.length();
	}

	@Override
	public java.util.Iterator<Element3> iterator() {
		// All points are decoded into a list before the iterator is returned.
		List<Element3> points = new ArrayList<>();
		for (OctreePoint point : owner.readPoints(records))
			points.add(new Element3() {
				@Override
				public DoublePoint3 getPoint() {
					return new DoublePoint3(point.x, point.y, point.z);
				}
			});
		return points.iterator();
	}
}
