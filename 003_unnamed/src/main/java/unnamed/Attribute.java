/*
 * Abstract base for attributes stored in a binary stream: each instance carries a data type, a
 * byte size and a name, and subclasses supply the actual read and write of their payload. Static
 * helpers encode fixed-width integers, unsigned integers, reals, strings and 4x4 double matrices.
 * The instance helpers pass the attribute's own size to them to choose the width. The stream
 * constructor first applies the defaults and then calls the subclass read, so read can rely on
 * those fields already being set. Error and log texts come from a message table built once when
 * the class loads.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import geom.Matrix2;

/**
 * Abstract class for attributes, supporting IO in binary format.
 */
public abstract class Attribute {

    protected DataType type;
    static final int VERSION = 2;
    public DataType getType() {
        return type;
    }

    /**
     * Byte width used by readValue, writeValue and writeRealValue; zero means unsized, which
     * writeSized accepts as a no-op but the read helpers reject.
     */
    protected int size;
    /**
     * Get size in bytes
     * @return -- byte count / zero for unsized attributes
     */
    public int getSize() { return size; }

    /**
     * May be null in a subclass, in which case getName substitutes a fixed default text.
     */
    protected String name;
    /**
     * Get name / description
     * @return -- attribute name
     */
    public String getName() { return name != null ? name : messages[3]; }

    protected Attribute() {
        this.type = DataType.UNDEFINED;
        this.size = 0;
        this.name = messages[5];
    }

    /**
     * Chains to the no-argument constructor so the defaults are in place before read overwrites
     * whichever fields it decodes.
     */
    public Attribute(DataInputStream input) throws IOException {
        this();
        read(input);
    }

    public abstract int write(DataOutputStream output) throws IOException;
    protected abstract void read(DataInputStream input) throws IOException;

    @Deprecated
    public static String readCharString(DataInputStream input) throws IOException {
        // read() yields one unsigned byte, so the character count is 0 to 255, matching the
        // one-byte prefix written by writeCharString.
        int size = input.read();
        char[] text = new char[size];
        for (int i = 0; i < size; i++)
            text[i] = input.readChar();
        return new String(text);
    }

    public static String readUtf(DataInputStream input) throws IOException {
        return input.readUTF();
    }

    @Deprecated
    public static int writeCharString(DataOutputStream output, String text) throws IOException {
        int size = text.length();
        // Truncates to 255 characters so the count fits in the single length byte, logging the
        // truncated text.
        if (size > 255) {
            text = text.substring(0, size = 255);
            Log.logger.error(messages[0] + text);
        }
        output.write((byte)size);
        output.writeChars(text);
        // One length byte plus two bytes per UTF-16 char, e.g. "abc" gives 1 + 3*2 = 7.
        return 1 + size * 2;
    }

    public static int writeUtf(DataOutputStream output, String text, boolean withLength) throws IOException {
        // Encodes into a scratch buffer first so the exact encoded byte count is known before
        // anything reaches the real stream; the capacity is only a sizing hint.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(text.length() * 2);
        new DataOutputStream(buffer).writeUTF(text);
        // Includes the two-byte length prefix that writeUTF emits, e.g. "abc" gives 2 + 3 = 5; the
        // optional four-byte int written below is not counted in the returned size.
        int size = buffer.size();
        if (withLength)
            output.writeInt(size);
        buffer.writeTo(output);
        return size;
    }

    /**
     * Writes a numeric value with the specified size on the output stream
     */
    public static int writeSized(DataOutputStream output, long value, int size) throws IOException {
        // Narrowing casts keep only the low bytes, e.g. value 300 with size 1 writes 44; size 0
        // writes nothing and returns 0.
        switch (size) {
            case 0:
                break;
            case 1:
                output.write((byte)value);
                break;
            case 2:
                output.writeShort((short)value);
                break;
            case 4:
                output.writeInt((int)value);
                break;
            case 8:
                output.writeLong(value);
                break;
            default:
                throw new IOException(messages[1] + size);
        }
        return size;
    }

    public static long readSized(DataInputStream input, int size) throws IOException {
        // Values are sign-extended, so a byte 0xFF reads back as -1; use readUnsigned when the
        // field is unsigned.
        switch (size) {
            case 1:
                return input.readByte();
            case 2:
                return input.readShort();
            case 4:
                return input.readInt();
            case 8:
                return input.readLong();
            default:
                throw new IOException(messages[7] + size);
        }
    }

    /**
     * Reads an unsigned numeric value with the specified size from the input stream
     */
    public static long readUnsigned(DataInputStream input, int size) throws IOException {
        // Masking drops the sign extension, e.g. byte 0xFF gives 255; there is no 8-byte case
        // because a long cannot hold every unsigned 64-bit value.
        switch (size) {
            case 1:
                return input.readByte() & 0xffl;
            case 2:
                return input.readShort() & 0xffffl;
            case 4:
                return input.readInt() & 0xffffffffl;
            default:
                throw new IOException(messages[4] + size);
        }
    }

    public long readValue(DataInputStream input) throws IOException {
        return readSized(input, getSize());
    }

    public long readUnsignedValue(DataInputStream input) throws IOException {
        return readUnsigned(input, getSize());
    }

    public int writeValue(DataOutputStream output, long value) throws IOException {
        return writeSized(output, value, getSize());
    }

    public static double readReal(DataInputStream input, int size) throws IOException {
        // Size 4 reads a float widened to double; any size other than 4 or 8 fails.
        switch (size) {
            case 4:
                return input.readFloat();
            case 8:
                return input.readDouble();
            default:
                throw new IOException(messages[6] + size);
        }
    }

    /**
     * Writes a real value with the specified size to the output stream
     */
    public static int writeReal(DataOutputStream output, double value, int size) throws IOException {
        switch (size) {
            case 4:
                // The cast to float drops precision, so a 4-byte round trip may not return the
                // same double.
                output.writeFloat((float)value);
                break;
            case 8:
                output.writeDouble(value);
                break;
            default:
                throw new IOException(messages[2] + size);
        }
        return size;
    }

    public int writeRealValue(DataOutputStream output, double value) throws IOException { return writeReal(output, value, getSize()); }

    /**
     * Writes a fixed-size (128 bytes, always double) 4x4 transformation matrix field. If the matrix is null, writes an identity matrix instead.
     * @param output -- data stream to write to
     * @param matrix -- matrix (if null, an identity matrix is written)
     * @return -- size (always 128 currently)
     */
    public static int writeMatrix(DataOutputStream output, Matrix2 matrix) throws IOException {
        // A fresh identity matrix stands in for null so the field always occupies the same 128
        // bytes.
        if (matrix == null) { matrix = new Matrix2(); matrix.setIdentity(); }
        // The outer index is i, then j; readMatrix must use the same order to restore the same
        // elements.
        for (int i = 0; i < 4; i++)
            for (int j = 0; j < 4; j++)
                output.writeDouble(matrix.getElement(i, j));
        // 16 elements times 8 bytes per double.
        return 16*8;
    }

    /**
     * Reads a fixed-size (always double) 4x4 transformation matrix field.
     * @param input -- data stream to read from
     * @return -- matrix read from the stream
     */
    public static Matrix2 readMatrix(DataInputStream input) throws IOException {
        Matrix2 matrix = new Matrix2();
        for (int i = 0; i < 4; i++)
            for (int j = 0; j < 4; j++)
                matrix.setElement(i, j, input.readDouble());
        return matrix;
    }

    /**
     * Built once at class load; the other methods index into it for their error and log texts.
     */
    private static final String[] messages = hide(8);

    // Decodes the packed message tables; each segment after the first is prefixed by its length
    private static String[] hide(int count) {
        // Walks each pass's packed text as segments: the first segment's length is fixed per pass,
        // and every later segment is preceded by one char giving its length. Each char is XORed
        // with the pass seed combined with a key value that cycles every 7 positions within the
        // segment, and the result is interned into the next slot.
        String[] messages = new String[count];
        String[] code = {"", ""};
        int[] firstLength = {43, 44};
        int[] seed = {62, 63};
        int n = 0;
        for (int pass = 0; pass < code.length; pass++) {
            int length = firstLength[pass];
            int pos = -1;
            while (true) {
                // Steps past the length char; on the first segment this moves pos from -1 to 0.
                pos++;
                char[] data = code[pass].substring(pos, pos + length).toCharArray();
                int i = 0;
                do {
                    int x;
                    switch (i % 7) {
                        case 0:
                            x = 112;
                            break;
                        case 1:
                            x = 5;
                            break;
                        case 2:
                            x = 117;
                            break;
                        case 3:
                            x = 42;
                            break;
                        case 4:
                            x = 34;
                            break;
                        case 5:
                            x = 66;
                            break;
                        default:
                            x = 9;
                            break;
                    }
                    data[i] = (char) (data[i] ^ (seed[pass] ^ x));
                    i++;
                } while (i < data.length);
                messages[n++] = new String(data).intern();
                // Moves pos onto the next length char, or past the end, which ends the pass.
                pos += length;
                if (pos >= code[pass].length())
                    break;
                length = code[pass].charAt(pos);
            }
        }
        return messages;
    }
}
