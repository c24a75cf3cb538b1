package unnamed;

import java.nio.file.Path;

// the images kept for one file entry, in their own directory
public class LayerSet {
	private final FileEntry entry;
	private final Path directory;

	public LayerSet(FileEntry entry, Path directory) {
		this.entry = entry;
		this.directory = directory;
	}

	public FileEntry getFileEntry() {
		return entry;
	}

	public Path getDirectory() {
		return directory;
	}

	public Path getOutputDir() {
		return directory;
	}

	public String getName() {
		return getDisplayName();
	}

	public String getDisplayName() {
		return entry != null && entry.getName() != null ? entry.getName() : String.valueOf(directory);
	}
}
