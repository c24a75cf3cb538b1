package unnamed;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

// the names of the files an octree encoding works with, each at a fixed index (OctreeEncoder); scan adds the files found
// in a folder, and those in its subfolders when recursive
public class FileNameIndex {
	/**
	 * The order of adding gives each name its index; names are never removed, so an index stays
	 * valid.
	 */
	private final List<String> names = new ArrayList<>();
	private final boolean recursive;

	public FileNameIndex(Config settings, boolean recursive) {
		this.recursive = recursive;
	}

	/**
	 * A name already held keeps its first index; the lookup makes each add linear in the count.
	 */
	public synchronized void add(String name) {
		if (!names.contains(name)) {
			names.add(name);
		}
	}

	public synchronized int indexOf(String name) {
		return names.indexOf(name);
	}

	public synchronized int size() {
		return names.size();
	}

	/**
	 * Only file names are kept, not their folders, so equal names in different subfolders share
	 * one index. A missing or unlistable folder adds nothing.
	 */
	public void scan(Path dir) {
		File[] files = dir != null ? dir.toFile().listFiles() : null;
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				if (recursive) {
					scan(f.toPath());
				}
			} else {
				add(f.getName());
			}
		}
	}
}
