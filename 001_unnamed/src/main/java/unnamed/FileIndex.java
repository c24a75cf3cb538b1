package unnamed;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import app.patch.IsolationLayer;

// the loaded octree of a document, as its loader: the point cloud it reads through, and the encoded files opened into it
public class FileIndex extends Flags2 {
	// the keys of what openIndex answers: the points the file holds and the box of the cloud
	public static final String POINT_COUNT = "pointCount";
	public static final String BOUNDS = "bounds";

	private final Filter2 filter;

	public FileIndex(Filter2 filter) {
		this.filter = filter;
	}

	public Filter2 getFilter() {
		return filter;
	}

	// makes a point of the caller's kind from a point's coordinates
	public interface PointMaker<T> {
		T make(double x, double y, double z);
	}

	// the points of the index's cloud, on the levels from..to, that lie in one of the layers' shapes, each made by the
	// maker and added to hits, at most max of them (GUESS: the exclusions, refinement, seeds, region and counts are not
	// read)
	public <T> void collectPoints(List<?> layers, Object excluded, List<? super T> hits, int max, boolean refine, int seed,
			Object region, int minCount, PointMaker<T> maker, Object nodes, int fromLevel, int toLevel) {
		// Without a filter or a root node nothing is collected.
		Cache root = filter != null ? filter.getCache() : null;
		if (root == null)
			return;
		// The visitor answers false once max hits are held.
		root.traverse(TraversalOrder.DEPTH_FIRST, node -> {
			((Cache) node).collect(point -> {
				// The size check is repeated for each point because one node can hold more points
				// than are still wanted; points that are not HitBase are skipped.
				if (hits.size() < max && point instanceof HitBase hit && isInside(layers, hit))
					hits.add(maker.make(hit.x, hit.y, hit.z));
			}, true);
			return hits.size() < max;
		}, new IntRange(fromLevel, toLevel), false);
	}

	private static boolean isInside(List<?> layers, HitBase point) {
		// A point counts when any layer entry with an item contains it; other layer objects and
		// entries without an item are ignored, and an empty list keeps nothing.
		for (Object layer : layers)
			if (layer instanceof settings.LayerEntry entry && entry.getItem() != null
					&& entry.getItem().containsPoint(point.x, point.y, point.z))
				return true;
		return false;
	}

	// the box around the points of the loaders' files, as their headers give it; the progress (0..1) is told after
	// each file. GUESS: the files are LAS files (signature "LASF", the extent from byte 179 as max x, min x, max y,
	// min y, max z, min z); other files add nothing
	public static BoundingBox build(List<AssetLoader> loaders, Consumer<Double> progress) {
		BoundingBox box = new BoundingBox();
		List<File> files = new ArrayList<>();
		for (AssetLoader loader : loaders)
			files.addAll(loader.files());
		int done = 0;
		for (File file : files) {
			try (FileChannel channel = FileChannel.open(file.toPath(), StandardOpenOption.READ)) {
				// 227 bytes reach the end of the last extent value read: offset 219 plus 8 bytes
				// of a double.
				ByteBuffer header = ByteBuffer.allocate(227).order(AssetLoader.BYTE_ORDER);
				channel.read(header);
				// A read that does not fill the buffer leaves room in it, so such a file adds
				// nothing, as does one without the signature.
				if (!header.hasRemaining() && header.get(0) == 'L' && header.get(1) == 'A' && header.get(2) == 'S'
						&& header.get(3) == 'F') {
					// Adds the min corner, then the max: each axis holds its max, then its min, so
					// values of the same kind lie 16 bytes apart.
					box.addCoords(header.getDouble(187), header.getDouble(203), header.getDouble(219));
					box.addCoords(header.getDouble(179), header.getDouble(195), header.getDouble(211));
				}
			} catch (IOException e) {
				// A file that cannot be read is logged and still counted for the progress.
				Log.logger.error(Log.describe(e));
			}
			if (progress != null)
				progress.accept((double) ++done / files.size());
		}
		return box;
	}

	// reads the part of an encoded file (Dataset.write's) before its data: the points its data holds in the cloud's
	// record format, and the box of the cloud; null when the file cannot be read. The layers, level, quality and
	// options choose what a view draws of it, not what the file holds.
	public PropertyMap openIndex(List<IsolationLayer> layers, boolean append, int level, Path file, BackgroundTask task,
			ActionCommand source, QualityFilter quality, ExportFormat options) {
		Dataset<Point2> archive = new Dataset<>(Point2.class, file);
		try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file.toFile())))) {
			archive.readFrom(in);
		} catch (IOException e) {
			Log.logger.error(Log.describe(e));
			return null;
		}
		// Without a known record size the count is 0 instead of a division by zero.
		int recordSize = filter != null && filter.format != null ? filter.format.pointSize() : 0;
		PropertyMap result = new PropertyMap();
		// The data's byte count over the record size, e.g. 2400 bytes of 24-byte records gives
		// 100; a remainder is dropped.
		result.put(POINT_COUNT, recordSize > 0 ? (int) (archive.totalSize / recordSize) : 0);
		// A copy of the filter's box, so the caller may change it; without a filter a new box.
		result.put(BOUNDS, filter != null ? filter.getField(true) : new BoundingBox());
		return result;
	}
}
