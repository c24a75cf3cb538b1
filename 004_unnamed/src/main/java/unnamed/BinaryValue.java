/*
 * Defines the base for values that serialize themselves to and from a binary stream, and the
 * static codecs they build on: integers of 1, 2, 4 or 8 bytes, floats of 4 or 8 bytes, strings in
 * a legacy length-prefixed UTF-16 form or the DataOutputStream modified UTF-8 form, and 4x4
 * matrices. Subclasses implement read and writeTo, and the stream constructor calls read at once.
 * The size field acts as the byte width for the instance's "sized" helpers. Write helpers return
 * how many bytes they emitted.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import geometry.DoubleMatrix4;

public abstract class BinaryValue {

    static final int FORMAT_VERSION = 2;

    /**
     * Stays UNDEFINED unless a subclass assigns it.
     */
    protected AttributeType type = AttributeType.UNDEFINED;

    public AttributeType getType() {
        return this.type;
    }

    /**
     * Byte width for the sized helpers; left at 0, writeSizedInteger writes nothing and returns 0,
     * while readSizedInteger and the floating variants throw.
     */
    protected int size = 0;

    protected String name;

    /**
     * Filled by the static block; indexes 0 to 4 prefix the bad-byte-count errors, 7 prefixes the
     * truncation log, 5 and 6 are default names.
     */
    private static final String[] STRINGS;

    public int getSize() {
        return this.size;
    }

    public String getName() {
        // A null name falls back to the same entry the stream constructor uses.
        if (this.name != null) {
            return this.name;
        }
        return STRINGS[5];
    }

    protected BinaryValue() {
        this.name = STRINGS[6];
    }

    public BinaryValue(DataInputStream dataInputStream) throws IOException {
        this.name = STRINGS[5];
        // The subclass override of read runs before the subclass's field initializers and
        // constructor body, so any field it sets that also has an initializer is overwritten
        // afterwards.
        read(dataInputStream);
    }

    public abstract int writeTo(DataOutputStream dataOutputStream) throws IOException;

    protected abstract void read(DataInputStream dataInputStream) throws IOException;

    @Deprecated
    public static String readLegacyString(DataInputStream dataInputStream) throws IOException {
        // One length byte (0 to 255) followed by that many two-byte chars; at end of stream read()
        // gives -1, which masks to 255, and the first readChar then throws EOFException.
        int b = dataInputStream.read() & 0xff;
        char[] cArr = new char[b];
        for (int i = 0; i < b; i++) {
            cArr[i] = dataInputStream.readChar();
        }
        return new String(cArr);
    }

    public static String readString(DataInputStream dataInputStream) throws IOException {
        // readUTF reads a two-byte length and then modified UTF-8, matching writeString when it is
        // called without writeLength.
        return dataInputStream.readUTF();
    }

    @Deprecated
    public static int writeLegacyString(DataOutputStream dataOutputStream, String str) throws IOException {
        // Strings over 255 chars are cut to 255 and logged, so the length fits the single byte;
        // the result counts that byte plus two per char, e.g. "abc" gives 1 + 6 = 7.
        int length = str.length();
        if (length > 255) {
            length = 255;
            str = str.substring(0, 255);
            Log.logger.error(STRINGS[7] + str);
        }
        byte b = (byte) length;
        dataOutputStream.write(b);
        dataOutputStream.writeChars(str);
        return 1 + ((b & 0xff) * 2);
    }

    public static int writeString(DataOutputStream dataOutputStream, String str, boolean writeLength) throws IOException {
        // Encodes into a buffer first so the byte size is known before writing; that size includes
        // writeUTF's own two-byte prefix. For "abc" it is 5; with writeLength a 4-byte int
        // precedes it, making 9 bytes on the stream, yet 5 is returned.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(str.length() * 2);
        new DataOutputStream(byteArrayOutputStream).writeUTF(str);
        int size = byteArrayOutputStream.size();
        if (writeLength) {
            dataOutputStream.writeInt(size);
        }
        byteArrayOutputStream.writeTo(dataOutputStream);
        return size;
    }

    public static int writeInteger(DataOutputStream dataOutputStream, long value, int byteCount) throws IOException {
        // Narrowing casts keep only the low-order bytes, e.g. 300 (0x12C) with byteCount 1 writes
        // 0x2C, which is 44; a count of 0 writes nothing.
        switch (byteCount) {
            case 0:
                break;
            case 1:
                dataOutputStream.write((byte) value);
                break;
            case 2:
                dataOutputStream.writeShort((short) value);
                break;
            case 4:
                dataOutputStream.writeInt((int) value);
                break;
            case 8:
                dataOutputStream.writeLong(value);
                break;
            default:
                throw new IOException(STRINGS[0] + byteCount);
        }
        return byteCount;
    }

    public static long readInteger(DataInputStream dataInputStream, int byteCount) throws IOException {
        // Reads are sign-extended, so a single byte 0xFF comes back as -1; there is no 0 case,
        // unlike writeInteger.
        switch (byteCount) {
            case 1:
                return dataInputStream.readByte();
            case 2:
                return dataInputStream.readShort();
            case 4:
                return dataInputStream.readInt();
            case 8:
                return dataInputStream.readLong();
            default:
                throw new IOException(STRINGS[1] + byteCount);
        }
    }

    public static long readUnsignedInteger(DataInputStream dataInputStream, int byteCount) throws IOException {
        // Masking zero-extends, so 0xFF reads as 255 and 0xFFFF as 65535; 3, 8 and any other count
        // throw.
        switch (byteCount) {
            case 1:
                return dataInputStream.readByte() & 255;
            case 2:
                return dataInputStream.readShort() & 0xffff;
            case 3:
            default:
                throw new IOException(STRINGS[2] + byteCount);
            case 4:
                return dataInputStream.readInt() & 0xffffffffL;
        }
    }

    /**
     * Use this value's size field as the byte count.
     */
    public long readSizedInteger(DataInputStream dataInputStream) throws IOException {
        return readInteger(dataInputStream, getSize());
    }

    public long readSizedUnsignedInteger(DataInputStream dataInputStream) throws IOException {
        return readUnsignedInteger(dataInputStream, getSize());
    }

    public int writeSizedInteger(DataOutputStream dataOutputStream, long value) throws IOException {
        return writeInteger(dataOutputStream, value, getSize());
    }

    public static double readFloating(DataInputStream dataInputStream, int byteCount) throws IOException {
        // A 4-byte float is widened to double on return.
        switch (byteCount) {
            case 4:
                return dataInputStream.readFloat();
            case 8:
                return dataInputStream.readDouble();
            default:
                throw new IOException(STRINGS[4] + byteCount);
        }
    }

    public static int writeFloating(DataOutputStream dataOutputStream, double value, int byteCount) throws IOException {
        switch (byteCount) {
            case 4:
                // Narrowing to float drops precision, so the value read back can differ from the
                // double passed in.
                dataOutputStream.writeFloat((float) value);
                break;
            case 8:
                dataOutputStream.writeDouble(value);
                break;
            default:
                throw new IOException(STRINGS[3] + byteCount);
        }
        return byteCount;
    }

    public int writeSizedFloating(DataOutputStream dataOutputStream, double value) throws IOException {
        return writeFloating(dataOutputStream, value, getSize());
    }

    public static DoubleMatrix4 readMatrix(DataInputStream dataInputStream) throws IOException {
        // Row-major order: 16 doubles, 128 bytes, the same layout writeMatrix emits.
        DoubleMatrix4 matrix = new DoubleMatrix4();
        for (int row = 0; row < 4; row++) {
            for (int column = 0; column < 4; column++) {
                matrix.setElement(row, column, dataInputStream.readDouble());
            }
        }
        return matrix;
    }

    public static int writeMatrix(DataOutputStream dataOutputStream, DoubleMatrix4 matrix) throws IOException {
        if (matrix == null) {
            // A null matrix is replaced so the output is always 16 doubles and readMatrix stays in
            // step.
            matrix = MatrixUtil.defaultMatrix();
        }
        for (int row = 0; row < 4; row++) {
            for (int column = 0; column < 4; column++) {
                dataOutputStream.writeDouble(matrix.getElement(row, column));
            }
        }
        // 16 doubles of 8 bytes each
        return 128;
    }

    static {
        // decodes the string table, stored in two packed blocks with different keys
        String[] strings = new String[8];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // First segment length; each later length comes from the char that follows the previous
        // segment.
        int segmentLength = '-';
        int key = 43;
        boolean secondBlock = false;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                // The mask cycles through seven values by position in the segment and is combined
                // with the current block's key.
                switch (j % 7) {
                    case 0:
                        mask = 74;
                        break;
                    case 1:
                        mask = 67;
                        break;
                    case 2:
                        mask = 69;
                        break;
                    case 3:
                        mask = 41;
                        break;
                    case 4:
                        mask = 75;
                        break;
                    case 5:
                        mask = 82;
                        break;
                    default:
                        mask = 3;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            strings[count++] = new String(chars).intern();
            pos += segmentLength;
            // More chars in this block: read the next segment length.
            if (pos < packedLength) {
                segmentLength = packed.charAt(pos);
            } else if (!secondBlock) {
                // First block exhausted: switch to the second block with its own key and starting
                // length.
                secondBlock = true;
                packed = "";
                packedLength = packed.length();
                segmentLength = '\b';
                key = 14;
                pos = -1;
            } else {
                break;
            }
        }
        STRINGS = strings;
    }
}
