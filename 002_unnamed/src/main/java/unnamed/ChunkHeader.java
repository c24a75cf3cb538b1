package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

final class ChunkHeader {
    private ChunkHeader() {
    }

    /**
     * Writes the low byteCount bytes of value, most significant first, and drops any higher bytes.
     * For example, 0x0102 with a count of 2 gives 01 02.
     */
    static void write(DataOutputStream out, int value, int byteCount) throws IOException {
        for (int i = byteCount - 1; i >= 0; i--)
            out.write((value >>> (8 * i)) & 0xff);
    }

    /**
     * Reads byteCount bytes, most significant first. A stream that ends part way throws
     * EOFException. With a count of 4 and the top bit set, the result is negative.
     */
    static int read(DataInputStream in, int byteCount) throws IOException {
        int value = 0;
        for (int i = 0; i < byteCount; i++) {
            int b = in.read();
            if (b < 0)
                throw new EOFException();
            value = (value << 8) | b;
        }
        return value;
    }
}
