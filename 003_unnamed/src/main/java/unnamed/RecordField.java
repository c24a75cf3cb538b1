package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// one field of a point record layout: what it holds (an ItemKind2, or ItemKind.FLAG for a flag bit with its index),
// its size in bytes, how its bytes are read, and the format versions it is written for
public class RecordField {
    private final Enum<?> kind;
    private final int index;
    private final int size;
    private final DataType type;
    private final PageRange bounds;
    private final String name;
    private final String description;

    public RecordField(ItemKind2 kind, int size, DataType type, PageRange bounds, String name) {
        // An index of -1 marks a field that is not a flag, and toString then leaves out the
        // bracketed index.
        this(kind, -1, size, type, bounds, name, null);
    }

    // a flag field: the flag's index among the record's flags
    public RecordField(byte index, int size, DataType type, PageRange bounds, String name, String description) {
        // The byte index is widened to int, and the kind is always ItemKind.FLAG.
        this(ItemKind.FLAG, index, size, type, bounds, name, description);
    }

    private RecordField(Enum<?> kind, int index, int size, DataType type, PageRange bounds, String name, String description) {
        this.kind = kind;
        this.index = index;
        this.size = size;
        this.type = type;
        this.bounds = bounds;
        this.name = name;
        this.description = description;
    }

    // reads a field as write writes it
    public RecordField(DataInputStream input) throws IOException {
        // The read order must match write exactly: kind, index, size, type, bounds offset and
        // length, then name and description, each behind a presence flag.
        String kindName = input.readUTF();
        // An unknown kind or type name makes valueOf throw IllegalArgumentException.
        this.kind = kindName.equals(ItemKind.FLAG.name()) ? ItemKind.FLAG : ItemKind2.valueOf(kindName);
        this.index = input.readInt();
        this.size = input.readInt();
        this.type = DataType.valueOf(input.readUTF());
        this.bounds = new PageRange(input.readInt(), input.readInt());
        this.name = input.readBoolean() ? input.readUTF() : null;
        this.description = input.readBoolean() ? input.readUTF() : null;
    }

    public Enum<?> getKind() {
        return kind;
    }

    public int getIndex() {
        return index;
    }

    public int getSize() {
        return size;
    }

    public PageRange getBounds() {
        return bounds;
    }

    // writes the field; returns the number of bytes written
    public int write(DataOutputStream stream) throws IOException {
        // size() counts every byte written through this stream, so the difference is this field
        // alone. With kind FLAG, a 5-letter type name and no name or description: 6+4+4+7+4+4+1+1
        // = 31 bytes.
        int start = stream.size();
        stream.writeUTF(kind.name());
        stream.writeInt(index);
        stream.writeInt(size);
        stream.writeUTF(type.name());
        stream.writeInt(bounds.offset());
        stream.writeInt(bounds.length());
        stream.writeBoolean(name != null);
        if (name != null)
            stream.writeUTF(name);
        stream.writeBoolean(description != null);
        if (description != null)
            stream.writeUTF(description);
        return stream.size() - start;
    }

    @Override
    public String toString() {
        // A field without a name prints "null" where the name goes.
        return kind + (index >= 0 ? "[" + index + "]" : "") + " " + name + " (" + size + " bytes, " + type + ")"
                + (description != null ? " " + description : "");
    }
}
