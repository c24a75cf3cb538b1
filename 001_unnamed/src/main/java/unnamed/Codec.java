package unnamed;

import geometry2.Matrix4Buffer;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * One field of a point record layout: the attribute it holds, its size in bytes, how its values are stored,
 * the range they take and its name.
 */
public record Codec(FieldSemantic attribute, int size, DataType type, IntRange range, String name) {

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
        return MATRIX_SIZE * MATRIX_SIZE * Double.BYTES;
    }
}
