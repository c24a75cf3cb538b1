package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.BiConsumer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Settings9 {
    private static final String[] strings;

    public static final String KEY_VALUE_SEPARATOR;
    public static final String EMPTY = "";

    @NonNull
    protected final Map<String, String> entries;

    // Decodes the packed string table: two blocks, each with its own key.
    static {
        String[] decoded = new String[9];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0002';
        int pos = -1;
        int key = 66;
        boolean lastBlock = false;
        while (true) {
            pos++;
            decoded[count++] = decode(packed.substring(pos, pos + chunkLength), key);
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0002';
            pos = -1;
            key = 81;
            lastBlock = true;
        }
        strings = decoded;
        KEY_VALUE_SEPARATOR = strings[4];
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 99;
                    break;
                case 1:
                    mask = 89;
                    break;
                case 2:
                    mask = 7;
                    break;
                case 3:
                    mask = 3;
                    break;
                case 4:
                    mask = 119;
                    break;
                case 5:
                    mask = 9;
                    break;
                default:
                    mask = 53;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public Settings9() {
        entries = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    }

    public Settings9(Settings9 that) {
        entries = new TreeMap<>(that.entries);
    }

    public String put(String key, String value) {
        return entries.put(key, value);
    }

    public String remove(String key) {
        return entries.remove(key);
    }

    public void clear() {
        entries.clear();
    }

    public void putAll(@Nullable Settings9 that) {
        if (that != null) {
            entries.putAll(that.entries);
        }
    }

    @Nullable
    public String get(String key) {
        return entries.get(key);
    }

    @NonNull
    public String getOrEmpty(@Nullable String key) {
        return key == null ? EMPTY : entries.getOrDefault(key, EMPTY);
    }

    public Set<Map.Entry<String, String>> entrySet() {
        return entries.entrySet();
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    public int size() {
        return entries.size();
    }

    public void loadFromXml(Element xmlElement) {
        entries.clear();
        String pr = SettingsStore.getPrefix();
        NodeList recordNodeList = xmlElement.getElementsByTagName(strings[5]);
        if (recordNodeList != null && recordNodeList.getLength() > 0) {
            Element recordElement = null;
            for (int i = 0; i < recordNodeList.getLength(); i++) {
                recordElement = (Element) recordNodeList.item(i);
                if (recordElement.getFirstChild() != null) {
                    String value = recordElement.getFirstChild().getNodeValue();
                    if (value.contains(KEY_VALUE_SEPARATOR)) {
                        String[] keyVal = value.split(KEY_VALUE_SEPARATOR, 2);
                        String valueString = "";
                        if (keyVal.length > 1 && keyVal[1] != null) {
                            valueString = keyVal[1].trim();
                        }
                        put(keyVal[0].trim(), valueString);
                    }
                }
            }
        }
    }

    public Element toXml(Document document) {
        String pr = SettingsStore.getPrefix();
        if (isEmpty()) {
            return null;
        }
        Element rootNode = document.createElement(strings[8]);
        Set<Map.Entry<String, String>> set = entrySet();
        Element keyValueElement = null;
        String key = null;
        String value = null;
        Iterator<Map.Entry<String, String>> iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            key = entry.getKey();
            value = entry.getValue();
            keyValueElement = document.createElement(strings[3]);
            keyValueElement.appendChild(document.createTextNode(key + KEY_VALUE_SEPARATOR + value));
            rootNode.appendChild(keyValueElement);
        }
        return rootNode;
    }

    @Override
    public String toString() {
        return join("\n");
    }

    public String toLineString() {
        return join(strings[1]);
    }

    public String join(String joinString) {
        String pr = SettingsStore.getPrefix();
        if (isEmpty()) {
            return strings[2];
        }
        StringBuilder builder = new StringBuilder();
        Set<Map.Entry<String, String>> set = entrySet();
        String key = null;
        String value = null;
        Iterator<Map.Entry<String, String>> iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            key = entry.getKey();
            value = entry.getValue();
            if (value == null) {
                value = "";
            }
            if (builder.length() != 0) {
                builder.append(joinString);
            }
            String saveValue = value.replace("\n", strings[6]);
            builder.append(key + KEY_VALUE_SEPARATOR + saveValue);
        }
        return builder.toString();
    }

    public boolean replaceAll(String text) {
        entries.clear();
        return parseLines(text);
    }

    public boolean parseLines(String text) {
        String pr = SettingsStore.getPrefix();
        if (CollectionUtils.isEmpty(text)) {
            return false;
        }
        String[] lines = text.split("\n");
        String line = null;
        for (int i = 0; i < lines.length; i++) {
            line = lines[i].trim();
            if (line.contains(strings[7])) {
                int idx = line.indexOf(KEY_VALUE_SEPARATOR);
                String key = line.substring(0, idx);
                String value = line.length() > key.length() + KEY_VALUE_SEPARATOR.length() ? line.substring(idx + KEY_VALUE_SEPARATOR.length()) : "";
                value = value.trim().replace(strings[0], "\n");
                entries.put(key, value);
            }
        }
        return true;
    }

    public void load(Reader r) throws IOException {
        BufferedReader br = new BufferedReader(r);
        String nextLine = null;
        while (true) {
            String readLine = br.readLine();
            nextLine = readLine;
            if (readLine != null) {
                String[] parts = nextLine.split(KEY_VALUE_SEPARATOR);
                if (parts.length >= 2) {
                    put(parts[0].trim(), String.join(KEY_VALUE_SEPARATOR, Arrays.copyOfRange(parts, 1, parts.length)).trim().replace(strings[6], "\n"));
                }
            } else {
                return;
            }
        }
    }

    public Set<String> keySet() {
        return entries.keySet();
    }

    public void forEach(BiConsumer<? super String, ? super String> action) {
        entries.forEach(action);
    }
}
