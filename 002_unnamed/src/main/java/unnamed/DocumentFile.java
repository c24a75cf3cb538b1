package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

// a file of the timeline: its path (as text) and the entries it holds; a locked file is not edited
public class DocumentFile {
	private final String path;
	private final List<DocumentEntry> items = new ArrayList<>();
	private boolean locked;

	public DocumentFile(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public List<DocumentEntry> getItems() {
		// The live list is handed out, so changes made through it change the file.
		return items;
	}

	// the item of that name, none without one
	public ChildItem findItem(String name) {
		// Only ChildItem entries are searched, and where names repeat the first one wins.
		for (DocumentEntry item : items)
			if (item instanceof ChildItem child && child.getName().equals(name))
				return child;
		return null;
	}

	// writes the file as text: a header line, then one line for each entry (start in milliseconds, duration), as
	// Entry.export writes a route
	public void write(ExportSink sink, String format, String version, Object options, boolean compact, Object listener) {
		StringBuilder text = new StringBuilder();
		// The header line is format, version and path, e.g. "tl 2 a/b". Each entry line is start
		// and duration, plus top unless compact, e.g. "1000 500 3".
		text.append(format).append(' ').append(version).append(' ').append(path).append('\n');
		for (DocumentEntry entry : items) {
			text.append(entry.getStart().getTimeInMillis()).append(' ').append(entry.getDuration());
			if (!compact) {
				text.append(' ').append(entry.getTop());
			}
			text.append('\n');
		}
		// The whole text is built in memory, then written once as UTF-8. The lock is not checked
		// here.
		sink.write(text.toString().getBytes(StandardCharsets.UTF_8));
	}
}
