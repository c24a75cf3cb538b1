package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** One attribute of a record layout: what it holds, its size or value, its storage type, the groups it applies to. */
public class SourceRecord {
    private final AttributeSemantic type;
    private final int value;
    private final AttributeType format;
    private final AttributeScope criterion;
    private final String name;

    public SourceRecord(AttributeSemantic type, int value, AttributeType format, AttributeScope criterion, String name) {
        this.type = type;
        this.value = value;
        this.format = format;
        this.criterion = criterion;
        this.name = name;
    }

    public SourceRecord(byte code, int value, AttributeType format, AttributeScope criterion, String name, String description) {
        // The byte is an ordinal of AttributeSemantic, so a negative or too-large code throws. A
        // description is added to the name after a space.
        this(AttributeSemantic.values()[code], value, format, criterion, description == null ? name : name + " " + description);
    }

    public SourceRecord(DataInputStream in) throws IOException {
        // The field order must match write: short ordinal, int value, short format code, two ints,
        // then a UTF name. Reordering the enum changes what stored records mean.
        this.type = AttributeSemantic.values()[in.readShort()];
        this.value = in.readInt();
        this.format = AttributeType.fromCode(in.readShort());
        this.criterion = new AttributeScope(in.readInt(), in.readInt());
        this.name = in.readUTF();
    }

    public int write(DataOutputStream out) throws IOException {
        int start = out.size();
        out.writeShort(type.ordinal());
        out.writeInt(value);
        out.writeShort(format.getCode());
        out.writeInt(criterion.n);
        out.writeInt(criterion.n2);
        // A null name is written as "", so it reads back as an empty string rather than null.
        out.writeUTF(name == null ? "" : name);
        // The number of bytes written. For example, the name "ab" gives 2 + 4 + 2 + 4 + 4 + 4 =
        // 20.
        return out.size() - start;
    }

    public AttributeSemantic getType() {
        return type;
    }

    public int getValue() {
        return value;
    }

    public int getWeight() {
        // Returns the same field as getValue.
        return value;
    }

    public AttributeScope getCriterion() {
        return criterion;
    }

    @Override
    public String toString() {
        return name + " " + type + " " + format + " " + value + " " + criterion;
    }
}
