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
import java.util.stream.Stream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Settings3 {

    public static final String marker;
    public static final String keyValueSeparator;

    @Deprecated
    protected PropertyBag store;

    private static Settings3 current;
    private static String activeMarker;
    private static String[] flags;

    public static Settings3 getCurrent() {
        return current;
    }

    public static Settings3 current() {
        return current;
    }

    public static Settings3 getActive() {
        return current;
    }

    public static Settings3 getActiveSettings() {
        return current;
    }

    public static String[] getFlags() {
        return flags;
    }

    public static void setFlags(String[] value) {
        flags = value;
    }

    public Settings3() {
        this.store = new PropertyBag();
    }

    public Settings3(@Nullable Settings3 source) {
        Guard2[] G = PropertyBag.getTable();
        if (source == null) {
            this.store = null;
            if (G == null)
                return;
        }
        this.store = new PropertyBag(source.store);
    }


    /**
     * Add the given key-value pair to this store.
     */
    public void set(String key, Object value) {
        store.put(key, value);
    }

    // a binary value is kept as it is (getObject), any other as its text (get)
    public void put(String key, Object value, boolean binary) {
        store.put(key, binary || value == null ? value : value.toString());
    }

    // marks the key's entry; the mark is kept beside the value
    public void putFlag(String key, boolean flag) {
        store.putMetadata(key, flag);
    }

    // settings made without a source have no store to write into
    public boolean isReadOnly() {
        return store == null;
    }

    public void remove(String key) {
        store.remove((Object) key);
    }

    public void clear() {
        store.clear();
    }

    public void putAll(@Nullable Settings3 other) {
        if (other != null)
            store.putAll(other.store);
    }


    public void putAll(@Nullable Attributes2 map) {
        if (map != null)
            store.putAll(map);
    }


    /**
     * Get the string value for the given key, or an empty string if not found or if null
     *
     * @return the string value mapped for the key, or an empty string
     */
    @NotNull
    public String get(String key) {
        return getOrDefault(key, "");
    }


    public String getOrDefault(String key, String defaultValue) {
        if (key == null || store == null || !store.containsKey(key))
            return defaultValue;

        Object temp = store.get(key);
        return temp != null ? temp.toString() : defaultValue;
    }

    public Set<Map.Entry<Object, Object>> entrySet() {
        return store.getEntries();
    }

    @Nullable
    public Object getObject(@Nullable String key) {
        if (!store.containsKey(key))
            return null;

        return store.get(key);
    }

    public boolean isEmpty() {
        return store.size() <= 0;
    }


    public void loadXml(Element rootElement) {
        store = new PropertyBag();
        Guard2[] G = PropertyBag.getTable();
        NodeList items = rootElement.getElementsByTagName(strings[9]);
        if (items == null || items.getLength() <= 0) return;
        // with the guard table set, the first item is read before the bound check
        for (int i = 0; (i == 0 && G != null) || i < items.getLength(); i++) {
            Element item = (Element) items.item(i);
            if (item.getFirstChild() == null)
                continue;
            String value = item.getFirstChild().getNodeValue();
            if (!value.contains(strings[0]))
                continue;

            String[] sets = value.split(strings[0], 2);
            value = "";
            if (sets.length > 1 && sets[1] != null)
                value = sets[1].trim();

            set(sets[0].trim(), value);
        }
    }

    public Element toXml(Document doc) {
        Guard2[] G = PropertyBag.getTable();
        if (isEmpty())
            return null;

        Element root = doc.createElement(strings[1]);
        // with the guard table set, the first entry is read before the bound check
        for (int index = 0; (index == 0 && G != null) || index < store.size(); index++) {
            String key = (String) (store).keyAt(index);
            String value = get(key);
            Element entry = doc.createElement(strings[7]);
            entry.appendChild(doc.createTextNode(key + strings[0] + value));
            root.appendChild(entry);
        }

        return root;
    }


    public void print(PrintWriter writer) {
        if (isEmpty())
            return;

        writer.println(strings[2]);
        writer.println(toString());
        writer.println(strings[3]);
    }


    @Override
    @NotNull
    public String toString() {
        return this.toText();
    }

    @NotNull
    public String toSingleLine() {
        return format(new Layout().withSeparator(strings[11]));
    }

    @NotNull
    public String toText() {
        return format(new Layout().withSeparator("\n"));
    }

    @NotNull
    public String format(@Nullable Layout layout) {
        Guard2[] G = PropertyBag.getTable();
        List<String> lines = new ArrayList<>();
        Iterator it = store.getEntries().iterator();
        // with the guard table set, the first entry is read before hasNext is checked
        boolean skipCheck = G != null;
        while (skipCheck || it.hasNext()) {
            skipCheck = false;
            Map.Entry<Object, Object> entry = (Map.Entry<Object, Object>) it.next();
            lines.add(formatEntry((String) entry.getKey(), entry.getValue() != null ? entry.getValue().toString() : ""));
        }

        appendEntries(layout, lines);
        String separator = layout.getSeparator();
        return String.join(separator, lines);
    }

    private String formatEntry(@NotNull String key, @Nullable String value) {
        if (value == null)
            value = "";

        value = value.replace("\n", strings[4]);
        return key + strings[0] + value;
    }

    protected boolean appendEntries(@NotNull Layout layout, @NotNull List<String> target) {
        RuleManager manager = layout.getManager();
        Configurable binder = layout.getBinder();
        if (manager == null || binder == null) return false;
        List<String> messages = new ArrayList<>();
        List<String> bubbles = new ArrayList<>();
        manager.apply(tempColumnGroup -> appendColumn(binder, messages, bubbles, (ColumnGroup) tempColumnGroup), binder);
        target.add(formatEntry(strings[12], String.join(strings[4], messages)));
        target.add(formatEntry(strings[6], String.join(strings[4], bubbles)));
        return true;
    }

    private void appendColumn(Configurable binder, List<String> outMessage, List<String> outBubble, ColumnGroup tempColumnGroup) {
        appendGroup(binder, outMessage, RuleManager.fromPmMessage(tempColumnGroup, binder));
        appendGroup(binder, outBubble, RuleManager.fromBubbleMessage(tempColumnGroup, binder, LoggingReporter.INSTANCE));
    }

    protected void appendGroup(Configurable configurable, List<String> messages, RuleResult group) {
        Guard2[] G = PropertyBag.getTable();
        if (group == null) return;
        if (group.value == PropertyKey3.ALL) {
            Property.streamAll().forEach(property -> messages.add(property.describe(configurable)));
            if (G == null) return;
        }

        messages.add(group.getDisplayText());
    }

    public void loadFrom(String text) {
        store = new PropertyBag();
        parse(text);
    }


    public void parse(String text) {
        Guard2[] G = PropertyBag.getTable();
        if (CollectionUtils.isEmpty(text))
            return;
        if (store == null)
            store = new PropertyBag();
        String[] lines = text.split("\n");
        // with the guard table set, the first line is read before the bound check
        for (int i = 0; (i == 0 && G != null) || i < lines.length; i++) {
            String line = lines[i].trim();
            if (line.contains(strings[10])) {
                int index = line.indexOf(strings[0]);
                String key = line.substring(0, index);
                String value = (line.length() > key.length() + strings[0].length()) ? line.substring(index + strings[0].length()) : "";
                value = value.trim().replace(strings[5], "\n");
                (store).put((Object) key, (Object) value);
            }
        }
    }

    public void load(Reader reader) throws IOException {
        BufferedReader buffer = new BufferedReader(reader);
        String loadedLine = null;
        while ((loadedLine = buffer.readLine()) != null) {
            String[] data = loadedLine.split(strings[0]);
            if (data.length >= 2) {
                String keyName = data[0].trim();
                String value = String.join(strings[0], Arrays.copyOfRange(data, 1, data.length)).trim();
                value = value.replace(strings[4], "\n");
                set(keyName, value);
            }
        }
    }

    public void merge(Settings3 newSettings) {
        store.putAllValuesFrom(newSettings.store);
    }

    public void merge(Attributes2 map) {
        store.putAll(map);
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[13];
        int count = 0;
        // two encoded blobs of length-prefixed chunks, each with its own key
        String[] blobs = {"", ""};
        int[] blobKeys = {46, 58};
        for (int blob = 0; blob < blobs.length; blob++) {
            String data = blobs[blob];
            int length = data.length();
            char chunkLength = '\u0002';
            int pos = -1;
            while (true) {
                pos++;
                char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
                int j = 0;
                do {
                    int mask;
                    switch (j % 7) {
                        case 0:
                            mask = 100;
                            break;
                        case 1:
                            mask = 118;
                            break;
                        case 2:
                            mask = 69;
                            break;
                        case 3:
                            mask = 52;
                            break;
                        case 4:
                            mask = 67;
                            break;
                        case 5:
                            mask = 52;
                            break;
                        default:
                            mask = 77;
                            break;
                    }
                    chars[j] = (char) (chars[j] ^ (blobKeys[blob] ^ mask));
                    j++;
                } while (j < chars.length);
                decoded[count++] = new String(chars).intern();
                if ((pos += chunkLength) >= length)
                    break;
                chunkLength = data.charAt(pos);
            }
        }
        strings = decoded;
        marker = strings[8];
        keyValueSeparator = strings[0];
    }

    public Object[] toArray() {
        return store.toArray();
    }

    public void clear2() {
        store.clear();
    }

    public void forEachProperty(@NotNull BiConsumer<Object, Object> action) {
        store.values.forEach(action);
    }

    // the settings as the property editors see them: each property's value kept under its key
    public Object getPropertyValue(CheckItem item) {
        return store == null ? null : store.get(item.getKey());
    }

    // read-only settings take no value; a change is told of when asked
    public boolean applyPropertyValue(CheckItem item, Object value, boolean notify) {
        if (isReadOnly())
            return false;
        Object previous = getPropertyValue(item);
        store.put(item.getKey(), value);
        if (notify)
            firePropertyChanged(item, previous);
        return true;
    }

    public String getFormattedValue(CheckItem item) {
        Object value = getPropertyValue(item);
        return value == null ? "" : value.toString();
    }

    public EditMode getPropertyState(CheckItem item, Object value) {
        return getDefaultEditMode();
    }

    public EditMode getDefaultEditMode() {
        return isReadOnly() ? EditMode.READ_ONLY : EditMode.ENABLED;
    }

    // one property for each key the settings hold
    public Stream<CheckItem> getProperties() {
        return store == null ? Stream.empty() : store.keySet().stream().map(key -> new CheckItem.Custom(String.valueOf(key)));
    }

    public void copySettingsFrom(Settings3 other) {
        putAll(other);
        modified = true;
    }

    // a changed property leaves the settings modified (GUESS: no one listens to single properties here)
    protected void firePropertyChanged(CheckItem item, Object previous) {
        modified = true;
    }

    private boolean modified;

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    // the settings in use are the current ones
    public boolean isActive() {
        return current == this;
    }

    // the code of the content kind the settings are for (ContentEncoding.getCode()); GUESS: kept, none set yet (NULL's)
    private int kind;

    public int getKind() {
        return kind;
    }

    // the settings as one line of text
    public String getLabel() {
        return toSingleLine();
    }

    // the name the settings are logged under: their label
    public String getName() {
        return getLabel();
    }

    // GUESS: settings take part in a menu group while the group is shown
    public boolean matches(EntryGroup2 group, Settings3 settings) {
        return group != null && group.getVisible();
    }

    public boolean accepts(EntryGroup2 group) {
        return matches(group, this);
    }

    // images at least this wide (UHD, 3840 x 2160) are read as UHD scans
    public static int getUhdWidth() {
        return 3840;
    }

    public static String getMarker() {
        return activeMarker;
    }

    public static void setMarker(String value) {
        activeMarker = value;
    }

}
