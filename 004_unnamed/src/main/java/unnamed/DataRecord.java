/*
 * Holds one field record (a secondary field type, an attribute type, a byte size and an optional
 * name) and moves it to and from a binary stream. read consumes the fields in the same order that
 * writeTo emits them: two shorts for the type codes, an int size, then the name string.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

@Deprecated
public class DataRecord extends BinaryValue {
	/**
	 * Declared here with hiding suppressed, so getType2, writeTo and read all use this field; it
	 * stays UNDEFINED until a constructor or read sets it.
	 */
	@SuppressWarnings("hiding")
	protected FieldType2 type2 = FieldType2.UNDEFINED;

	public FieldType2 getType2() {
		return type2;
	}

	private static final String toStringFormat = "".intern();

	@Override
	public String toString() {
		return String.format(toStringFormat, getName(), getSize(), getType(), getType2());
	}

	public DataRecord(DataInputStream input) throws IOException {
		super(input);
	}

	public DataRecord(FieldType2 type2, int size, AttributeType type) {
		this(type2, size, type, null);
	}

	public DataRecord(FieldType2 type2, int size, AttributeType type, String name) {
		super();
		initFields(type2, size, type, name);
	}

	private void initFields(FieldType2 type2, int size, AttributeType type, String name) {
		this.type2 = type2;
		this.size = size;
		this.type = type;
		this.name = name;
	}

	@Override
	public int writeTo(DataOutputStream output) throws IOException {
		output.writeShort(type2.getCode());
		output.writeShort(type.getCode());
		output.writeInt(size);
		// The fixed part is two shorts (2 + 2 bytes) plus one int (4 bytes), 8 in all, to which
		// the byte count that writeString returns for the name is added.
		int sz = 8;
		sz += writeString(output, name, true);
		return sz;
	}

	@Override
	protected void read(DataInputStream input) throws IOException {
		type2 = FieldType2.fromCode(input.readShort());
		type = AttributeType.fromCode(input.readShort());
		size = input.readInt();
		name = readString(input);
	}
}
