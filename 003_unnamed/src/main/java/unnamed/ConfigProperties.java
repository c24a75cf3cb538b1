package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ConfigProperties {
	public static final String TEXT_CONSTANT;
	public static final String KEY_VALUE_SEPARATOR;
	@Deprecated
	protected Settings2 store;
	private static final String[] strings;

	// decodes the string table
	static {
		String[] decoded = new String[13];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\r';
		int position = -1;
		int key = 24;
		boolean secondBlock = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 114;
						break;
					case 1:
						mask = 77;
						break;
					case 2:
						mask = 85;
						break;
					case 3:
						mask = 40;
						break;
					case 4:
						mask = 53;
						break;
					case 5:
						mask = 17;
						break;
					default:
						mask = 88;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (secondBlock) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = '\u0004';
			position = -1;
			key = 78;
			secondBlock = true;
		}
		strings = decoded;
		KEY_VALUE_SEPARATOR = strings[9];
		TEXT_CONSTANT = strings[7];
	}

	public ConfigProperties() {
		this.store = new Settings2();
	}

	public ConfigProperties(@Nullable ConfigProperties source) {
		Checks[] guards = Settings2.getGuards();
		if (source == null) {
			this.store = null;
			if (guards == null) {
				return;
			}
		}
		this.store = new Settings2(source.store);
	}

	public void put(String fullNumericName, Object number) {
		this.store.put(fullNumericName, number);
	}

	public void remove(String key) {
		this.store.remove((Object) key);
	}

	public void clear() {
		this.store.clear();
	}

	public void putAll(@Nullable ConfigProperties other) {
		if (other != null) {
			this.store.putAll(other.store);
		}

	}

	public void putAll(@Nullable Style2 map2) {
		if (map2 != null) {
			this.store.putAll(map2);
		}

	}

	@NotNull
	public String getProperty(String fullNumericName) {
		return this.getOrDefault(fullNumericName, "");
	}

	public String getOrDefault(String key, String defaultValue) {
		if (key == null || this.store == null || !this.store.containsKey(key)) {
			return defaultValue;
		}
		Object value = this.store.get(key);
		return value != null ? value.toString() : defaultValue;
	}

	public Set<Map.Entry<Object, Object>> entrySet() {
		return this.store.entrySet();
	}

	@Nullable
	public Object get(@Nullable String key) {
		if (!this.store.containsKey(key)) {
			return null;
		}
		return this.store.get(key);
	}

	public boolean isEmpty() {
		return this.store.size() > 0 ? false : true;
	}

	public void loadFromXml(Element element) {
		this.store = new Settings2();
		Checks[] guards = Settings2.getGuards();
		NodeList entries = element.getElementsByTagName(strings[12]);
		if (entries != null && entries.getLength() > 0) {
			int index = 0;
			// with guards present the first pass skips the bound check
			boolean skipCheck = guards != null;
			while (skipCheck || index < entries.getLength()) {
				skipCheck = false;
				Element entry = (Element) entries.item(index);
				if (entry.getFirstChild() != null) {
					String text = entry.getFirstChild().getNodeValue();
					if (text.contains(strings[9])) {
						String[] parts = text.split(strings[9], 2);
						String value = "";
						if (parts.length > 1 && parts[1] != null) {
							value = parts[1].trim();
						}

						this.put(parts[0].trim(), value);
					}
				}
				index++;
			}
		}
	}

	public Element toXml(Document document) {
		Checks[] guards = Settings2.getGuards();
		if (this.isEmpty()) {
			return null;
		}
		Element root = document.createElement(strings[1]);
		int index = 0;
		boolean skipCheck = guards != null;
		while (skipCheck || index < this.store.size()) {
			skipCheck = false;
			String key = (String) this.store.keyAt(index);
			String value = this.getProperty(key);
			Element entry = document.createElement(strings[11]);
			entry.appendChild(document.createTextNode(key + strings[3] + value));
			root.appendChild(entry);
			index++;
		}
		return root;
	}

	public void writeTo(PrintWriter writer) {
		if (this.isEmpty()) {
			return;
		}
		writer.println(strings[5]);
		writer.println(this.toString());
		writer.println(strings[4]);
	}

	@Override
	@NotNull
	public String toString() {
		return this.toNewlineString();
	}

	@NotNull
	public String toDelimitedString() {
		return this.formatEntries(new WriterOptions().setLineSeparator(strings[8]));
	}

	@NotNull
	public String toNewlineString() {
		return this.formatEntries(new WriterOptions().setLineSeparator("\n"));
	}

	@NotNull
	public String formatEntries(@Nullable WriterOptions writerOptions) {
		Checks[] guards = Settings2.getGuards();
		List<String> list2 = new ArrayList<>();
		Iterator<Map.Entry<Object, Object>> iterator = this.store.entrySet().iterator();
		boolean skipCheck = guards != null;
		while (skipCheck || iterator.hasNext()) {
			skipCheck = false;
			Map.Entry<Object, Object> entry = iterator.next();
			list2.add(this.formatEntry((String) entry.getKey(), entry.getValue() != null ? entry.getValue().toString() : ""));
		}
		this.collectLines(writerOptions, list2);
		return String.join(writerOptions.getLineSeparator(), list2);
	}

	private String formatEntry(@NotNull String key, @Nullable String value) {
		String text = value == null ? "" : value;
		String escaped = text.replace("\n", strings[2]);
		return key + strings[9] + escaped;
	}

	protected boolean collectLines(@NotNull WriterOptions writerOptions, @NotNull List<String> list) {
		Document3 table = writerOptions.getTable();
		ActionSource player = writerOptions.getSource();
		if (table != null && player != null) {
			List<String> list2 = new ArrayList<>();
			List<String> list3 = new ArrayList<>();
			table.forEach(event -> {
				this.collectFor(player, list2, list3, (Event5) event);
			}, player);
			list.add(this.formatEntry(strings[10], String.join(strings[6], list2)));
			list.add(this.formatEntry(strings[0], String.join(strings[6], list3)));
			return true;
		}
		return false;
	}

	private void collectFor(ActionSource source, List<String> list, List<String> list2, Event5 event) {
		this.collectValue(source, list, Document3.lookup(event, source));
		this.collectValue(source, list2, Document3.lookup(event, source, ConsoleLogger.INSTANCE));
	}

	protected void collectValue(ActionSource source, List<String> list, LookupResult result) {
		Checks[] guards = Settings2.getGuards();
		if (result != null) {
			if (result.key == PropertyKey.ALL) {
				Setting.all().forEach(setting -> {
					list.add(setting.describe(source));
				});
				if (guards == null) {
					return;
				}
			}
			list.add(result.getValue());
		}

	}

	public void load(String fullNumericName) {
		this.store = new Settings2();
		this.parse(fullNumericName);
	}

	public void parse(String text) {
		Checks[] guards = Settings2.getGuards();
		if (CollectionUtil.isEmpty(text)) {
			return;
		}
		if (this.store == null) {
			this.store = new Settings2();
		}
		String[] lines = text.split("\n");
		int index = 0;
		boolean skipCheck = guards != null;
		while (skipCheck || index < lines.length) {
			skipCheck = false;
			String line = lines[index].trim();
			if (line.contains(strings[9])) {
				int separatorIndex = line.indexOf(strings[9]);
				String key = line.substring(0, separatorIndex);
				String value = line.length() > key.length() + strings[9].length() ? line.substring(separatorIndex + strings[9].length()) : "";
				this.store.put((Object) key, (Object) value.trim().replace(strings[6], "\n"));
			}
			index++;
		}
	}

	public void loadFrom(Reader reader) throws IOException {
		BufferedReader bufferedReader = new BufferedReader(reader);

		String line;
		while ((line = bufferedReader.readLine()) != null) {
			String[] parts = line.split(strings[9]);
			if (parts.length >= 2) {
				this.put(parts[0].trim(), String.join(strings[9], Arrays.copyOfRange(parts, 1, parts.length)).trim().replace(strings[6], "\n"));
			}
		}

	}

	public void merge(ConfigProperties other) {
		this.store.putAllEntries(other.store);
	}

	public void mergeFrom(Style2 map2) {
		this.store.putAll(map2);
	}

	public Object[] values() {
		return this.store.keys();
	}

	public void reset() {
		this.store.clear();
	}

	public void forEachEntry(@NotNull BiConsumer<Object, Object> biConsumer) {
		this.store.entries.forEach(biConsumer);
	}

}
