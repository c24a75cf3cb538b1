package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Each code equals its constant's position; fromCode turns an unknown code into UNDEFINED, never
 * null.
 */
public enum NodeType {
	UNDEFINED(0),
	ROOT(1),
	TOC(2),
	HEADER_NODE(3),
	META_DATA(4),
	POINTER(5),
	LOCATOR(6),
	KEYPLAN(7),
	EMPTY_CONTENT(8),
	NO_DATA(9),
	IGNORE(10),
	NAME(11),
	DATE_CREATED(12),
	DATE_SURVEY(13),
	ELAPSED_CREATED(14),
	FILE_IND_COUNT(15),
	NUM_NODES_GLOBAL(16),
	NUM_POINTS_GLOBAL(17),
	TRANSFORMATION(18),
	CHECKSUM_BEGIN(19),
	CHECKSUM_END(20),
	ALLNODE_INDEX(21),
	ALLNODE_INDEX_CHECKSUM(22),
	ALLNODE_HEAVY_DATA(23),
	SMALLNODE_INDEX(24),
	SMALLNODE_DATA(25),
	BB_32F_XYZ(26),
	SOURCE_TYPE(27);

	private final short code;

	NodeType(int code) {
		// Stored as a short to match the two-byte code that readCode reads.
		this.code = (short) code;
	}

	public short code() {
		return code;
	}

	public short getCode() {
		return code;
	}

	/**
	 * Linear scan over all constants; any unmatched code yields UNDEFINED.
	 */
	public static NodeType fromCode(short code) {
		for (NodeType t : values()) {
			if (t.code == code) return t;
		}
		return UNDEFINED;
	}

	public static short readCode(DataInput in) throws IOException {
		return in.readShort();
	}

	public static void writeLength(DataOutput out, long length) throws IOException {
		// Only the low 32 bits of the length are written.
		out.writeInt((int) length);
	}

	public static int readLength(DataInput in) throws IOException {
		return in.readInt();
	}

	/**
	 * Big-endian, high byte first: 0x1234 with size 3 writes 00 12 34; size 0 writes nothing and
	 * returns 0.
	 */
	public static int writeLong(DataOutput out, long value, int size) throws IOException {
		for (int i = size - 1; i >= 0; i--) {
			out.writeByte((int) (value >>> (8 * i)));
		}
		return size;
	}

	/**
	 * Reads size bytes big-endian, then sign-extends from the top bit read: size 2 with bytes FF
	 * FE gives -2.
	 */
	public static long readLong(DataInput in, int size) throws IOException {
		long value = 0;
		for (int i = 0; i < size; i++) {
			value = (value << 8) | in.readUnsignedByte();
		}
		// Sizes 1 to 7 need the upper bits filled; with size 8 the long is already complete.
		if (size > 0 && size < 8 && (value & (1L << (8 * size - 1))) != 0) {
			value |= -1L << (8 * size);
		}
		return value;
	}

	public static int encodeLong(DataOutput out, long value, int size) throws IOException {
		return writeLong(out, value, size);
	}

	public static long readValue(DataInput in, int size) throws IOException {
		return readLong(in, size);
	}

	public static int writeValue(DataOutput out, long value, int size) throws IOException {
		return writeLong(out, value, size);
	}

	public static int writeNumber(DataOutput out, long value, int size) throws IOException {
		return writeLong(out, value, size);
	}

	public static long readNumber(DataInput in, int size) throws IOException {
		return readLong(in, size);
	}

	/**
	 * Size 4 writes a float and any other size a double; the return value is the number of bytes
	 * written.
	 */
	public static int writeDouble(DataOutput out, double value, int size) throws IOException {
		if (size == 4) {
			out.writeFloat((float) value);
		} else {
			out.writeDouble(value);
		}
		return size == 4 ? 4 : 8;
	}

	public static int encodeDouble(DataOutput out, double value, int size) throws IOException {
		return writeDouble(out, value, size);
	}

	/**
	 * One length byte, then at most 255 two-byte chars; longer strings are cut. "ab" takes 5
	 * bytes.
	 */
	public static int writeShortString(DataOutput out, String s) throws IOException {
		int len = Math.min(s.length(), 255);
		out.writeByte(len);
		for (int i = 0; i < len; i++) {
			out.writeChar(s.charAt(i));
		}
		return 2 * len + 1;
	}

	public static int encodeLegacyString(DataOutput out, String s) throws IOException {
		return writeShortString(out, s);
	}

	public static int writeString(DataOutput out, String s, boolean withLength) throws IOException {
		// UTF-8 byte count plus writeUTF's two-byte prefix: "abc" gives 5. writeUTF throws beyond
		// 65535 bytes.
		int size = s.getBytes(StandardCharsets.UTF_8).length + 2;
		if (withLength) writeLength(out, size);
		out.writeUTF(s);
		return size;
	}

	public static int encodeString(DataOutput out, String s, boolean withLength) throws IOException {
		return writeString(out, s, withLength);
	}

	public static int writeText(DataOutput out, String s, boolean withLength) throws IOException {
		return writeString(out, s, withLength);
	}

	public static String readString(DataInput in) throws IOException {
		return in.readUTF();
	}
}
