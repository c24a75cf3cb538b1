package unnamed;

import geometry.Transform;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

// one page of a page-tree file (PageTreeLoader): its type, its index and the id of its parent node, its title and
// properties, and the transform it is placed by. GUESS: no writer of this stream exists in the program, so the record
// is read in the plainest form (see read); a page is valid when it has a title.
public class PageDocument {
    private final int type;
    private final long index;
    private final long parentId;
    private final String title;
    private final Map<String, Object> properties = new LinkedHashMap<>();
    private final Transform transform = new Transform();
    private boolean finished;

    public PageDocument(int type, long index, long parentId, String title) {
        this.type = type;
        this.index = index;
        this.parentId = parentId;
        this.title = title;
    }

    // type (int), index (long), parent id (long), title (UTF), property count (int), then key and value (UTF) pairs
    static PageDocument read(DataInputStream input) throws IOException {
        // Arguments are evaluated left to right, so the reads follow the stream order: type,
        // index, parent id, then title.
        PageDocument page = new PageDocument(input.readInt(), input.readLong(), input.readLong(), input.readUTF());
        // A zero or negative count reads no properties. Values are stored as text, in the order
        // they were read.
        for (int n = input.readInt(); n > 0; n--) {
            page.properties.put(input.readUTF(), input.readUTF());
        }
        return page;
    }

    // the name a type is reported under: its number (the type names are not known)
    public static String typeName(int type) {
        return String.valueOf(type);
    }

    /**
     * A null or empty title makes the page invalid.
     */
    public boolean isValid() {
        return title != null && !title.isEmpty();
    }

    public int getType() {
        return type;
    }

    public long getIndex() {
        return index;
    }

    public long getParentId() {
        return parentId;
    }

    public String getTitle() {
        return title;
    }

    public void setProperty(String key, Object value, boolean notify) {
        properties.put(key, value);
    }

    public void applyTransform(Transform applied) {
        transform.mul(applied, transform);
    }

    public void finish() {
        finished = true;
    }

    @Override
    public String toString() {
        return title + " (" + typeName(type) + ")";
    }
}
