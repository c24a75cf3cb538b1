package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// the lines a job reports, kept under their section in the order they came
public class ExportProgress {
	private final Map<String, List<String>> entries = new LinkedHashMap<>();

	public synchronized void addEntry(String text, String text2) {
		// A null section or a null line is dropped without notice.
		if (text == null || text2 == null) {
			return;
		}
		// A repeated section adds to its earlier list and keeps its first position.
		entries.computeIfAbsent(text, key -> new ArrayList<>()).add(text2);
	}

	public void add(String section, String text) {
		addEntry(section, text);
	}

	public synchronized void clear() {
		entries.clear();
	}

	public synchronized boolean isEmpty() {
		return entries.isEmpty();
	}

	// each section's name, then its lines
	public synchronized String toText() {
		StringBuilder sb = new StringBuilder();
		entries.forEach((section, lines) -> {
			// Sections are separated by a blank line, with none before the first. A:[x,y] then
			// B:[z] gives "A\nx\ny\n\nB\nz".
			if (sb.length() != 0) {
				sb.append("\n\n");
			}
			sb.append(section).append('\n').append(String.join("\n", lines));
		});
		return sb.toString();
	}

	public String getText() {
		return toText();
	}
}
