package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

// The tags of the tagged binary file. Each entry is the tag id (a short), the payload size (an
// int) and the payload. The ids are those the readers of the same files use (002 NodeType's codes;
// the payload marker is its NO_DATA).
public enum TagType {
    /**
     * Ids do not follow declaration order; fromId searches by id, not by ordinal.
     */
    UNDEFINED(0), IGNORE(10), CHECKSUM_BEGIN(19), CHECKSUM_END(20), NUM_POINTS_GLOBAL(17), FILE_IND_COUNT(15),
    NUM_NODES_GLOBAL(16), NAME(11), DATE_CREATED(12), ELAPSED_CREATED(14), DATE_SURVEY(13), TRANSFORMATION(18),
    ALLNODE_HEAVY_DATA(23), SMALLNODE_DATA(25), ALLNODE_INDEX(21), SMALLNODE_INDEX(24), ALLNODE_INDEX_CHECKSUM(22),
    LOCATOR(6), PAYLOAD_MARKER(9), TOC(2), BB_32F_XYZ(26), SOURCE_TYPE(27);

    private final short id;

    TagType(int id) {
        // Stored as a short, matching the two-byte tag id.
        this.id = (short) id;
    }

    public short getId() {
        return id;
    }

    public static TagType fromId(int id) {
        for (TagType tag : values()) {
            if (tag.id == id)
                return tag;
        }
        // An unknown id maps to UNDEFINED rather than failing.
        return UNDEFINED;
    }

    public static void writeSize(DataOutput out, long size) throws IOException {
        // The size field is four bytes; the cast keeps only the low 32 bits of the long.
        out.writeInt((int) size);
    }

    public static int readSize(DataInput in) throws IOException {
        return in.readInt();
    }

    // Writes the value in sizeBytes bytes (1, 2, 4 or 8) and returns the number of bytes written.
    public static int writeLong(DataOutput out, long data, int sizeBytes) throws IOException {
        // The value is narrowed to the width. Any width other than 1, 2 or 4 writes 8 bytes and
        // reports 8.
        switch (sizeBytes) {
            case 1 -> out.writeByte((int) data);
            case 2 -> out.writeShort((int) data);
            case 4 -> out.writeInt((int) data);
            default -> {
                out.writeLong(data);
                return 8;
            }
        }
        return sizeBytes;
    }

    public static long readLong(DataInput in, int sizeBytes) throws IOException {
        return switch (sizeBytes) {
            // Narrow widths are read sign-extended, so the byte 0xFF comes back as -1.
            case 1 -> in.readByte();
            case 2 -> in.readShort();
            case 4 -> in.readInt();
            default -> in.readLong();
        };
    }

    public static int writeDouble(DataOutput out, double data, int sizeBytes) throws IOException {
        // Any width other than 4 writes a full eight-byte double.
        if (sizeBytes == 4) {
            out.writeFloat((float) data);
            return 4;
        }
        out.writeDouble(data);
        return 8;
    }

    // Writes the string as modified UTF-8 with its two-byte length, after the size field when withSize.
    public static int writeString(DataOutput out, String string, boolean withSize) throws IOException {
        // Counts the way writeUTF encodes: U+0000 and U+0080 to U+07FF take two bytes, higher
        // chars three, plus the two-byte length. Example: "aé" gives 2 + 1 + 2 = 5.
        int length = 2 + utfLength(string);
        // The returned count leaves out these four size bytes.
        if (withSize)
            writeSize(out, length);
        // writeUTF throws UTFDataFormatException when the encoding exceeds 65535 bytes.
        out.writeUTF(string);
        return length;
    }

    public static String readString(DataInput in) throws IOException {
        return in.readUTF();
    }

    // Writes at most 255 characters, two bytes each, and a closing zero byte.
    public static int writeLegacyString(DataOutput out, String string) throws IOException {
        int n = Math.min(string.length(), 255);
        // writeChars writes each char as two bytes, high byte first. Example: "ab" takes 4 bytes
        // plus the closing zero, 5 in all.
        out.writeChars(string.substring(0, n));
        out.writeByte(0);
        return 2 * n + 1;
    }

    private static int utfLength(String s) {
        int length = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            length += (c >= 0x0001 && c <= 0x007F) ? 1 : (c > 0x07FF ? 3 : 2);
        }
        return length;
    }
}
