package unnamed;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The locator index of a data set: a label and the byte ranges of the artifacts kept in one file.
 */
public class FileChecks {

	public interface PathCheck {
		boolean accepts(Path path);
	}

	/** The index file that lies in its data set's directory, under the format's own name. */
	public static final PathCheck PRIMARY = path -> path != null && path.getFileName() != null
			&& NameTable.LOCATOR_V1.defaultName().equals(path.getFileName().toString());

	/** Any other file with the index's extension (a copy kept elsewhere). */
	public static final PathCheck SECONDARY = path -> path != null && path.getFileName() != null
			&& path.getFileName().toString().endsWith(extensionOf(NameTable.LOCATOR_V1.defaultName()));

	public static boolean isForbidden(File file) {
		// A null file is rejected with an exception instead of giving false.
		if (file == null)
			throw new IllegalArgumentException();
		return PRIMARY.accepts(file.toPath()) || SECONDARY.accepts(file.toPath());
	}

	private static String extensionOf(String name) {
		int dot = name.lastIndexOf('.');
		return dot < 0 ? name : name.substring(dot);
	}

	public static class Tree implements Iterable<Map.Entry<ArtifactType, Object>> {
		private String label;
		private final List<Map.Entry<ArtifactType, Object>> nodes = new ArrayList<>();

		public String label() {
			return label;
		}

		@Override
		public Iterator<Map.Entry<ArtifactType, Object>> iterator() {
			return nodes.iterator();
		}
	}

	private final Path path;
	private final NameTable format;
	private Handle2 handle;
	private final Tree tree = new Tree();

	public FileChecks(Path path, Path dataFile, Handle2 handle, boolean writable, NameTable format) {
		this.path = path;
		this.handle = handle;
		this.format = format;
	}

	/**
	 * Reads the index: its label, the number of entries, then per entry the artifact's name, the first byte,
	 * the end byte and whether it is excluded.
	 */
	public boolean read() {
		// Cleared first, so a path that is not a regular file returns false with an empty tree.
		tree.nodes.clear();
		if (path == null || !Files.isRegularFile(path))
			return false;
		try (InputStream in = Files.newInputStream(path);
				DataInputStream data = new DataInputStream(new BufferedInputStream(in))) {
			tree.label = data.readUTF();
			int count = data.readInt();
			for (int i = 0; i < count; i++) {
				IndexEntry entry = new IndexEntry();
				// An unknown artifact name throws IllegalArgumentException and is reported as a
				// failed read.
				entry.artifact = ArtifactType.valueOf(data.readUTF());
				entry.range = new ByteRange();
				// The two longs are the first byte and the end byte, in that order.
				entry.range.adjust(data.readLong(), data.readLong());
				entry.excluded = data.readBoolean();
				tree.nodes.add(new AbstractMap.SimpleImmutableEntry<>(entry.artifact, entry));
			}
		} catch (IOException | IllegalArgumentException e) {
			Log.logger.error(Log.formatException(e));
			return false;
		}
		// A handle is derived only when none was given. A file under the default name takes its
		// folder's name, so "set1/<default name>" gives "set1".
		if (handle == null) {
			String name = path.getFileName().toString();
			if (name.equals(format.defaultName()))
				name = path.getParent().getFileName().toString();
			handle = new Handle2(name, path.getParent());
		}
		return true;
	}

	public Tree getTree() {
		return tree;
	}

	public Handle2 getHandle() {
		return handle;
	}
}
