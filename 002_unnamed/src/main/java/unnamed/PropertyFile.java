package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class PropertyFile {
	public static final String lineEnd;
	public static final String keyValueSeparator;

	@Deprecated
	protected SettingsStore store;

	private static final String[] strings;

	public PropertyFile() {
		store = new SettingsStore();
	}

	public PropertyFile(@Nullable PropertyFile propertyFile) {
		if (propertyFile == null) {
			store = null;
		} else {
			store = new SettingsStore(propertyFile.store);
		}
	}

	public void put(String key, Object value) {
		store.put(key, value);
	}

	public void addItem(String key) {
		store.remove(key);
	}

	public void clear() {
		store.clear();
	}

	public void putAll(@Nullable PropertyFile properties) {
		if (properties != null) {
			store.putAll(properties.store);
		}
	}

	public void putAllFrom(@Nullable Settings9 properties) {
		if (properties != null) {
			store.putAll(properties);
		}
	}

	@NonNull
	public String getString(String key) {
		return getOrDefault(key, "");
	}

	/**
	 * Returns the value for the specified key, or the default value if the key is missing or its value is null.
	 */
	public String getOrDefault(String key, String defaultValue) {
		if (key != null && store != null && store.containsKey(key)) {
			Object value = store.get(key);
			return value != null ? value.toString() : defaultValue;
		} else {
			return defaultValue;
		}
	}

	public Set<Map.Entry<Object, Object>> entrySet() {
		return store.entries();
	}

	@Nullable
	public Object get(@Nullable String key) {
		if (!store.containsKey(key)) {
			return null;
		} else {
			return store.get(key);
		}
	}

	public boolean isEmpty() {
		return (store.size() <= 0);
	}

	public void loadXml(org.w3c.dom.Element element) {
		store = new SettingsStore();
		NodeList list = element.getElementsByTagName(strings[4]);
		if (list != null && list.getLength() > 0) {
			for (int i = 0; i < list.getLength(); i++) {
				org.w3c.dom.Element e = (org.w3c.dom.Element) list.item(i);
				if (e.getFirstChild() != null) {
					String property = e.getFirstChild().getNodeValue();
					if (property.contains(keyValueSeparator)) {
						String[] parts = property.split(keyValueSeparator, 2);
						String value = "";
						if (parts.length > 1 && parts[1] != null) {
							value = parts[1].trim();
						}
						put(parts[0].trim(), value);
					}
				}
			}
		}
	}

	public org.w3c.dom.Element toXml(Document doc) {
		if (isEmpty()) {
			return null;
		}
		org.w3c.dom.Element parentElement = doc.createElement(strings[10]);
		for (int i = 0; i < store.size(); i++) {
			String key = (String) store.keyAt(i);
			String value = getString(key);
			org.w3c.dom.Element element = doc.createElement(strings[7]);
			element.appendChild(doc.createTextNode(key + keyValueSeparator + value));
			parentElement.appendChild(element);
		}
		return parentElement;
	}

	public void writeTo(PrintWriter writer) {
		if (isEmpty()) {
			return;
		}
		writer.println(strings[12]);
		writer.println(toString());
		writer.println(strings[8]);
	}

	@Override
	@NonNull
	public String toString() {
		return toMultilineString();
	}

	/**
	 * Returns all entries joined by the separator of the delimited format.
	 */
	@NonNull
	public String toDelimitedString() {
		return format(new FormatOptions().withSeparator(strings[11]));
	}

	/**
	 * Returns all entries, one per line.
	 */
	@NonNull
	public String toMultilineString() {
		return format(new FormatOptions().withSeparator("\n"));
	}

	@NonNull
	public String format(@Nullable FormatOptions format) {
		List<String> parts = new ArrayList<String>();
		for (Map.Entry<Object, Object> entry : store.entries()) {
			parts.add(encodeEntry((String) entry.getKey(), entry.getValue() != null ? entry.getValue().toString() : ""));
		}
		collectNames(format, parts);
		return String.join(format.getSeparator(), parts);
	}

	private String encodeEntry(@NonNull String key, @Nullable String value) {
		if (value == null) {
			value = "";
		}
		return key + keyValueSeparator
				+ value.replace("\n", strings[0]);
	}

	protected boolean collectNames(@NonNull FormatOptions format, @NonNull List<String> parts) {
		AttributeRegistry attributeRegistry = format.getAttributeRegistry();
		Component2 source = format.getSource();
		if (attributeRegistry == null || source == null) {
			return false;
		}
		List<String> allMembers = new ArrayList<>();
		List<String> settingsMembers = new ArrayList<>();
		attributeRegistry.forEachGroup(_settings -> collectMembers
				(source, allMembers, settingsMembers, _settings), source);
		parts.add(encodeEntry(strings[9],
				String.join(strings[0], allMembers)));
		parts.add(encodeEntry(strings[1],
				String.join(strings[0], settingsMembers)));
		return true;
	}

	private void collectMembers(Component2 source, List<String> allMembers,
			List<String> settingsMembers, GroupNode _settings) {
		collectMember(source, allMembers, AttributeRegistry.findMember(_settings, source));
		collectMember(source, settingsMembers, AttributeRegistry.findMember(_settings, source,
				LoggingView.INSTANCE));
	}

	protected void collectMember(Component2 source, List<String> members, MemberResult result) {
		if (result != null) {
			if (result.attribute == PropertyKey.CONFIGURATION) {
				ConfigProperty.streamAll().forEach(property -> members.add(property.describeValue
						(source)));
				return;
			}
			members.add(result.getValue());
		}
	}

	public void reload(String r) {
		store = new SettingsStore();
		loadLines(r);
	}

	public void loadLines(String lines) {
		if (CollectionUtils.isEmpty(lines)) {
			return;
		}
		if (store == null) {
			store = new SettingsStore();
		}
		String[] parts = lines.split("\n");
		for (int i = 0; i < parts.length; i++) {
			String line = parts[i].trim();
			if (line.contains(keyValueSeparator)) {
				int index = line.indexOf(keyValueSeparator);
				String key = line.substring(0, index);
				String value = "";
				if (line.length() > key.length() + keyValueSeparator.length()) {
					value = line.substring(index + keyValueSeparator.length());
				}
				store.put(key, value.trim().replace(strings[0], "\n"));
			}
		}
	}

	public void loadFrom(java.io.Reader reader) throws IOException {
		BufferedReader buffer = new BufferedReader(reader);
		String line;
		while ((line = buffer.readLine()) != null) {
			String[] parts = line.split(strings[5]);
			if (parts.length >= 2) {
				put(parts[0].trim(), String.join(strings[5], Arrays.copyOfRange(parts, 1,
						parts.length)).trim().replace(strings[2], "\n"));
			}
		}
	}

	public void mergeFrom(PropertyFile other) {
		store.putValues(other.store);
	}

	public void addEntries(Settings9 components) {
		store.putAll(components);
	}

	public Object[] toArray() {
		return store.keys();
	}

	public void clearEntries() {
		store.clear();
	}

	public void forEachEntry(@NonNull BiConsumer<Object, Object> tComponents) {
		store.values.forEach(tComponents);
	}

	// Decodes the string table: chunks of the first block use key 95, those of the second key 7.
	static {
		String[] decoded = new String[13];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0002';
		int pos = -1;
		int key = 95;
		boolean secondBlock = false;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int mask;
				switch (j % 7) {
					case 0:
						mask = 1;
						break;
					case 1:
						mask = 36;
						break;
					case 2:
						mask = 26;
						break;
					case 3:
						mask = 68;
						break;
					case 4:
						mask = 73;
						break;
					case 5:
						mask = 9;
						break;
					default:
						mask = 11;
						break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (secondBlock) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = '\u0002';
			pos = -1;
			key = 7;
			secondBlock = true;
		}
		strings = decoded;
		lineEnd = strings[3];
		keyValueSeparator = strings[6];
	}

}
