package unnamed;

import java.util.ArrayList;
import java.util.AbstractMap.SimpleEntry;
import java.util.List;
import java.util.Map;

/**
 * Key and value pairs are kept in the order added. Keys may repeat and may be null.
 */
public class ActionInfo {
	public static final String INFO = MessageLevel.INFO.value();
	public static final String KEY = INFO;
	public static final String category = INFO;

	private final List<Map.Entry<String, String>> entries = new ArrayList<>();

	public synchronized void add(String key, String value) {
		entries.add(new SimpleEntry<>(key, value));
	}

	public void addEntry(String key, String value) {
		add(key, value);
	}

	public void addPair(String key, String value) {
		add(key, value);
	}

	/**
	 * Replaces the value of the first entry with an equal key, else appends. A null key always
	 * appends, since null keys are never matched.
	 */
	public synchronized void put(String key, String value) {
		for (Map.Entry<String, String> entry : entries) {
			if (entry.getKey() != null && entry.getKey().equals(key)) {
				entry.setValue(value);
				return;
			}
		}
		add(key, value);
	}

	public void setProperty(String key, String value) {
		put(key, value);
	}

	public void showMessage(String title, String message) {
		add(title, message);
	}

	public synchronized List<String> getEntries() {
		List<String> lines = new ArrayList<>(entries.size());
		for (Map.Entry<String, String> entry : entries) {
			lines.add(format(entry));
		}
		return lines;
	}

	// the messages added under the given level
	public synchronized List<String> getMessages(String level) {
		List<String> messages = new ArrayList<>();
		for (Map.Entry<String, String> entry : entries) {
			// A null level picks the entries whose key is null.
			if (level == null ? entry.getKey() == null : level.equals(entry.getKey())) {
				messages.add(entry.getValue());
			}
		}
		return messages;
	}

	public String getText() {
		return String.join("\n", getEntries());
	}

	public String build() {
		return getText();
	}

	public synchronized String getStatusText() {
		return entries.isEmpty() ? "" : format(entries.get(entries.size() - 1));
	}

	public synchronized void clear() {
		entries.clear();
	}

	public synchronized void flush() {
		// Logs each entry at info level, then empties the list.
		for (Map.Entry<String, String> entry : entries) {
			Log.logger.info(format(entry));
		}
		entries.clear();
	}

	private static String format(Map.Entry<String, String> entry) {
		String key = entry.getKey() == null ? "" : entry.getKey();
		String value = entry.getValue() == null ? "" : entry.getValue();
		// A missing or empty key gives just the value, and a missing value gives just the key. For
		// example, ("a", "b") gives "a b".
		return key.isEmpty() ? value : value.isEmpty() ? key : key + " " + value;
	}
}
