/*
 * Holds an index and a list of ConfigUtils entries and converts them to and from JSON objects.
 * write puts the index and an array with one object per entry into a builder, and each entry fills
 * its own object builder; read replaces both fields from a JsonObject, building a fresh
 * ConfigUtils for each array element. The key names come from a static table that unpack and
 * unmask fill once when the class loads.
 */
package unnamed;

import g.d_2;

import java.util.ArrayList;
import java.util.List;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

public class FrameGroup implements JsonSerializable {

    private @d_2 int index;
    private @d_2 List<ConfigUtils> entries;

    public int getIndex() { return index; }

    public List<ConfigUtils> getEntries() { return entries; }

    public FrameGroup() {
        super();
        // The default starts at -1 with an empty, modifiable list, so write works on it at once.
        index = -1;
        entries = new ArrayList<>();
    }

    public FrameGroup(final int index, final List<ConfigUtils> def) {
        super();
        this.index = index;
        // The list reference is kept as passed, so later changes by the caller show up here, and a
        // null list makes write throw a NullPointerException.
        this.entries = def;
    }

    @Override
    public boolean write(final JsonObjectBuilder into) {
        into.add(keys[0], index);

        JsonArrayBuilder array = Json.createArrayBuilder();
        // Each entry writes into its own fresh object builder, and the array keeps the list's
        // order.
        for (final ConfigUtils entry : entries ) {
            JsonObjectBuilder entryData = Json.createObjectBuilder();

            entry.write(entryData);
            array.add(entryData);
        }
        final JsonArray data = array.build();
        into.add(keys[1], data);
        return true;
    }

    @Override
    public boolean read(final JsonObject from) {
        index = from.getInt(keys[3]);

        final JsonArray frameData = from.getJsonArray(keys[2]);
        // Sizing the list to the array avoids regrowth while the elements are added.
        entries = new ArrayList<>(frameData.size());

        // getValuesAs casts every element, so an array element that is not an object throws
        // ClassCastException.
        for (final JsonObject frameDatum : frameData.getValuesAs(JsonObject.class)) {
            final ConfigUtils item = new ConfigUtils();
            item.read(frameDatum);
            entries.add(item);
        }

        return false;
    }

    private static final String typeKey;
    private static final String rowKey;
    private static final String[] keys;
    static {
        String[] decoded = new String[4];
        // unpack returns the next free slot, so the second call carries on filling the same
        // four-slot array after the first.
        int next = unpack("", 7, 32, decoded, 0);
        unpack("", 12, 42, decoded, next);
        keys = decoded;
        typeKey = keys[1];
        rowKey = keys[0];
    }

    // splits a run of length-prefixed segments and unmasks each one into the target array
    private static int unpack(String packed, int firstLength, int key, String[] into, int start) {
        int next = start;
        int length = firstLength;
        int position = 0;
        // After the first segment, each segment is preceded by one character whose code is its
        // length; the loop ends once position reaches the end of the packed text.
        while (true) {
            into[next++] = unmask(packed.substring(position, position + length), key);
            position += length;
            if (position >= packed.length()) return next;
            length = packed.charAt(position);
            position++;
        }
    }

    private static String unmask(String text, int key) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++)
            chars[i] = (char) (chars[i] ^ (key ^ mask(i % 7)));
        return new String(chars).intern();
    }

    private static int mask(int slot) {
        switch (slot) {
            case 0: return 94;
            case 1: return 5;
            case 2: return 56;
            case 3: return 79;
            case 4: return 28;
            case 5: return 93;
            default: return 103;
        }
    }
}
