package unnamed;

import geometry2.Matrix4Buffer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Spliterator;

public interface BlockSizeSource {
    PointLayout getLayout();

    Matrix4Buffer getTransform();

    BlockSizeSource withTransform(Matrix4Buffer transform);

    boolean hasNormals();

    boolean hasFlags();

    int getRecordSize();

    NameTable getType();

    boolean isLegacy();

    Iterator<Point2> pointIterator(int nthPoint, ByteBuffer buffer);

    Spliterator<Point2> spliterator(ByteBuffer buffer);

    /**
     * pointSize, format and getOutputType follow getRecordSize or getType unless an implementation
     * overrides them.
     */
    default int pointSize() {
        return getRecordSize();
    }

    // the data set format the records are stored in
    default NameTable format() {
        return getType();
    }

    // the format the output written from the records is in (its file is named after it)
    default NameTable getOutputType() {
        return getType();
    }

    /**
     * By default a source already counts as its own compiled form.
     */
    default BlockSizeSource toCompiled() {
        return this;
    }

    default void write(DataOutputStream out, Point2 point) throws IOException {
        // Sources are read-only unless write is overridden. The message names the type.
        throw new IOException(getType() + " records are read-only");
    }

    default boolean readAll(ByteBuffer buffer, Point2 into) throws IOException {
        // A false result means nothing was read into the point.
        return false;
    }

    default boolean canRead(DataInputStream in, Point2 into) throws IOException {
        return false;
    }
}
