package unnamed;

import java.nio.file.Path;

// one solid's entry of a project file being read: the solid's id (from the entry's name), the stream over the entry
// and the entry's path (ProjectScanner's reading role; HeaderCheck is the source-header lint check)
public class EntryHeader {

	private final int id;
	private final CountingInput stream;
	private final Path entry;

	public EntryHeader(int id, CountingInput stream, Path entry) {
		// All three values are kept as given; the stream is not read or closed here.
		this.id = id;
		this.stream = stream;
		this.entry = entry;
	}

	public int getId() {
		return id;
	}

	public CountingInput getStream() {
		return stream;
	}

	public Path getEntry() {
		return entry;
	}
}
