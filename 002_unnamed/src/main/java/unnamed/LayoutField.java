package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import geometry.Transform;

public class LayoutField {
    private final FieldSemantic semantic;
    private final int slot;
    private final int size;
    private final FieldEncoding encoding;
    private final ScaleInfo scale;
    private final String name;
    private final Span span;

    public LayoutField(FieldSemantic semantic, int size, FieldEncoding encoding, ScaleInfo scale, String name) {
        // Slot -1 marks a field without a slot, and toString then leaves out the "#slot" part.
        this(semantic, -1, size, encoding, scale, name, null);
    }

    /**
     * Fields made with a slot are always FLAG fields.
     */
    public LayoutField(byte slot, int size, FieldEncoding encoding, ScaleInfo scale, String name, Span span) {
        this(FieldSemantic.FLAG, slot, size, encoding, scale, name, span);
    }

    private LayoutField(FieldSemantic semantic, int slot, int size, FieldEncoding encoding, ScaleInfo scale,
            String name, Span span) {
        this.semantic = semantic;
        this.slot = slot;
        this.size = size;
        this.encoding = encoding;
        // A null scale or span falls back to the defaults, so neither getter returns null.
        this.scale = scale == null ? ScaleInfo.DEFAULT : scale;
        this.name = name;
        this.span = span == null ? Span.ALL : span;
    }

    public LayoutField(DataInputStream in) throws IOException {
        // Fields are read in the order write puts them out, so both must change together; an
        // ordinal out of range throws ArrayIndexOutOfBoundsException.
        this.semantic = FieldSemantic.values()[in.readUnsignedByte()];
        // Signed byte: -1 round-trips, but slots above 127 come back negative.
        this.slot = in.readByte();
        this.size = in.readInt();
        this.encoding = FieldEncoding.values()[in.readUnsignedByte()];
        this.scale = new ScaleInfo(in.readDouble(), in.readDouble());
        this.name = in.readUTF();
        this.span = new Span(in.readInt(), in.readInt());
    }

    public int write(DataOutputStream out) throws IOException {
        int before = out.size();
        // Enum ordinals are stored, so reordering the constants changes how saved fields are read.
        out.writeByte(semantic.ordinal());
        out.writeByte(slot);
        out.writeInt(size);
        out.writeByte(encoding.ordinal());
        out.writeDouble(scale.getLow());
        out.writeDouble(scale.getHigh());
        // A null name is written as empty and reads back as "", not null.
        out.writeUTF(name == null ? "" : name);
        out.writeInt(span.first);
        out.writeInt(span.last);
        // The bytes written: 1+1+4+1+8+8 = 23, the UTF text (2-byte length plus its bytes), then
        // 4+4; a name "ab" gives 23+4+8 = 35.
        return out.size() - before;
    }

    // a transform field: its 16 values row by row (the 128 bytes its length says)
    public static Transform readTransform(DataInputStream in) throws IOException {
        double[] values = new double[16];
        for (int i = 0; i < values.length; i++) {
            values[i] = in.readDouble();
        }
        return new Transform(values);
    }

    public static int writeTransform(DataOutputStream out, Transform transform) throws IOException {
        // Row by row, the same order readTransform fills its 16 values in.
        for (int row = 0; row < 4; row++) {
            for (int column = 0; column < 4; column++) {
                out.writeDouble(transform.getElement(row, column));
            }
        }
        // 16 doubles of 8 bytes each = 128.
        return 128;
    }

    public FieldSemantic getSemantic() {
        return semantic;
    }

    public int getSlot() {
        return slot;
    }

    public String getName() {
        return name;
    }

    public int getWeight() {
        return size;
    }

    public FieldEncoding getEncoding() {
        return encoding;
    }

    public Span getSpan() {
        return span;
    }

    @Override
    public String toString() {
        return name + " " + semantic + (slot >= 0 ? "#" + slot : "") + " " + size + " " + encoding + " " + scale + " " + span;
    }

    public static final class Span {
        static final Span ALL = new Span(0, Integer.MAX_VALUE);

        final int first;
        final int last;

        public Span(int first, int last) {
            this.first = first;
            this.last = last;
        }

        public boolean overlaps(Span other) {
            // Both ends are inclusive: [0, 5] and [5, 9] overlap.
            return first <= other.last && other.first <= last;
        }

        public boolean fitsTier(int tier) {
            // A negative tier fits every span.
            return tier < 0 || (tier >= first && tier <= last);
        }

        @Override
        public String toString() {
            return "[" + first + ", " + last + "]";
        }
    }
}
