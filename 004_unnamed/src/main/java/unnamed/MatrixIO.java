package unnamed;

import geometry.DoubleMatrix4;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Reads and writes a 4x4 matrix as 16 doubles, row by row (128 bytes).
 */
public final class MatrixIO {
    private MatrixIO() {
    }

    /**
     * Reads the 16 doubles in the same row-by-row order that write emits them; a stream shorter
     * than 128 bytes makes readDouble throw.
     */
    public static DoubleMatrix4 read(DataInput in) throws IOException {
        DoubleMatrix4 m = new DoubleMatrix4();
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                m.setElement(row, col, in.readDouble());
            }
        }
        return m;
    }

    // Returns the number of bytes written.
    public static int write(DataOutput out, DoubleMatrix4 m) throws IOException {
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                out.writeDouble(m.getElement(row, col));
            }
        }
        // Always 16 doubles of 8 bytes each, whatever the matrix holds.
        return 128;
    }
}
