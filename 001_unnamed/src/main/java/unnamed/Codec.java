package unnamed;

import geometry2.Matrix4Buffer;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.nio.ByteBuffer;

import org.jogamp.vecmath.Point3d;

/**
 * One field of a point record layout: the attribute it holds, its size in bytes, how its values are stored,
 * the range they take and its name.
 */
public record Codec(FieldSemantic attribute, int size, DataType type, IntRange range, String name) {

    /**
     * Matrices are 4 × 4.
     */
    private static final int MATRIX_SIZE = 4;

    // reads the 16 doubles of a matrix, row by row
    public static Matrix4Buffer readMatrix(DataInput input) throws IOException {
        double[] values = new double[MATRIX_SIZE * MATRIX_SIZE];
        for (int i = 0; i < values.length; i++)
            values[i] = input.readDouble();
        return new Matrix4Buffer(values);
    }

    // writes the matrix row by row as readMatrix reads it; returns the number of bytes written
    public static int writeMatrix(DataOutput output, Matrix4Buffer matrix) throws IOException {
        for (int row = 0; row < MATRIX_SIZE; row++)
            for (int column = 0; column < MATRIX_SIZE; column++)
                output.writeDouble(matrix.getElement(row, column));
        // 4 × 4 × 8 = 128 bytes.
        return MATRIX_SIZE * MATRIX_SIZE * Double.BYTES;
    }

    // a reader of this field: coordinates (three floats, or three signed millimetre ints) go through the transform into
    // the point's x, y and z (z where the point is an OctreePoint); every other field is read as an unsigned value of
    // its size and kept by its semantic; false when the buffer holds less than the field
    public AttributeReader createReader(Matrix4Buffer transform) {
        if (attribute == FieldSemantic.COORDS) {
            return (from, into) -> {
                // Nothing is consumed when too little remains, so the buffer position stays at the
                // start of the field.
                if (from.remaining() < size)
                    return false;
                // Millimetre ints become metres, so 1500 gives 1.5. Arguments are read left to
                // right, which keeps x, y, z in order.
                Point3d p = type == DataType.XYZ_MM_SIGNED
                        ? new Point3d(from.getInt() / 1000.0, from.getInt() / 1000.0, from.getInt() / 1000.0)
                        : new Point3d(from.getFloat(), from.getFloat(), from.getFloat());
                if (transform != null)
                    transform.transform(p);
                into.x = p.x;
                into.y = p.y;
                // The z value is dropped for points that are not an OctreePoint.
                if (into instanceof OctreePoint point)
                    point.z = p.z;
                return true;
            };
        }
        return (from, into) -> {
            if (from.remaining() < size)
                return false;
            // The value is read even for other points, so the buffer always moves past the field.
            long value = readUnsigned(from, size);
            if (into instanceof OctreePoint point)
                point.set(attribute, value);
            return true;
        };
    }

    private static long readUnsigned(ByteBuffer from, int size) {
        switch (size) {
        case 1:
            // The masks keep values unsigned, so byte 0xFF gives 255, not -1.
            return from.get() & 0xFFL;
        case 2:
            return from.getShort() & 0xFFFFL;
        case 4:
            return from.getInt() & 0xFFFFFFFFL;
        default:
            long value = 0;
            for (int i = 0; i < size; i++) {
                long b = from.get() & 0xFFL;
                // Other sizes are read byte by byte in the buffer's order. Bytes 01 02 03 give
                // 0x030201 when little-endian and 0x010203 when big-endian. A size of 0 reads
                // nothing and gives 0.
                value |= from.order() == java.nio.ByteOrder.LITTLE_ENDIAN ? b << (8 * i) : b << (8 * (size - 1 - i));
            }
            return value;
        }
    }
}
