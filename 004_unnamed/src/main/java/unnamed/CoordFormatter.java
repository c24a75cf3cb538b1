package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CoordFormatter {
	private final Map<String, FileEntry> byId = new ConcurrentHashMap<>();
	private final Map<FileEntry, FileEntry> byKey = new ConcurrentHashMap<>();

	public FileEntry findById(String text) {
		// ConcurrentHashMap throws on a null key, so null is answered here as not found.
		return text == null ? null : byId.get(text);
	}

	public FileEntry findByKey(FileEntry key) {
		return key == null ? null : byKey.get(key);
	}
}
