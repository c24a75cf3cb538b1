/*
 * Wraps an existing OctreeFormat and turns each codec of its layout into an AttributeReader once,
 * so reading a record means running those readers in layout order over one buffer and one target
 * point. The constructor copies the record size and the normal and flag answers from the source,
 * so later calls do not scan the codec list again. getType and pointIterator go back to the source
 * format.
 */
package unnamed;

import geometry2.Matrix4Buffer;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.List;

/**
 * Octree format whose attribute codecs are turned into readers up front.
 */
final class CompiledOctreeFormat extends OctreeFormat implements BlockSizeSource {

    private final int recordSize;
    /**
     * One reader per codec, in the same order as the layout list; index li in the constructor
     * matches index i in readAll.
     */
    private final AttributeReader[] readers;
    private final OctreeFormat source;
    private final boolean hasNormals;
    private final boolean hasFlags;
    
    /**
     * The readers are built with the given transform, while the superclass keeps the source's own
     * transform.
     */
    public CompiledOctreeFormat(OctreeFormat source, Matrix4Buffer transform) {
        super(source.getTransform(), source.getLayout());
        List<Codec> compilers = source.getLayout().getLayout();
        boolean deaf = Flags2.secondaryFlag();
        readers = new AttributeReader[compilers.size()];
        int li = 0;
        // with the flag set the first reader is created before the bound is checked
        boolean checkBound = !deaf;
        // The loop alternates a bound check with building one reader; an
        // UnsupportedFeatureException from a codec is rethrown unchanged and aborts construction.
        while (true) {
            if (checkBound) {
                if (li >= readers.length)
                    break;
                checkBound = false;
                continue;
            }
            try {
                readers[li] = compilers.get(li).createReader(transform);
                li++;
            } catch (UnsupportedFeatureException te) { throw wrapException(te); }
            checkBound = true;
        }
        recordSize = source.getRecordSize();
        hasNormals = source.hasNormals();
        hasFlags = source.hasFlags();
        this.source = source;
    }

    @Override
    public int getRecordSize() {
        return recordSize;
    }

    @Override
    public boolean hasNormals() {
        return hasNormals;
    }

    @Override
    public boolean hasFlags() {
        return hasFlags;
    }

    @Override
    public NameTable getType() {
        return source.getType();
    }
    
    @Override
    public boolean isLegacy(){
        return true;
    }

    @Override
    public boolean readAll(ByteBuffer buffer, Point2 into) throws IOException {
        boolean checkFirst = Flags2.primaryFlag();
        AttributeReader[] readers = this.readers;
        int i = 0;
        // without the flag the first reader runs before the bound is checked
        boolean checkBound = checkFirst;
        while (true) {
            if (checkBound) {
                if (i >= readers.length)
                    return true;
                checkBound = false;
                continue;
            }
            // A reader that returns false ends the record at once, and the later readers are not
            // run.
            if (!readers[i].read(buffer, into))
                return false;
            i++;
            checkBound = true;
        }
    }

    @Override
    public boolean canRead(DataInputStream dis, Point2 into) throws IOException {
        // Reading from a stream is refused here; records are read through readAll on a ByteBuffer.
        throw new UnsupportedFeatureException();
    }

    @Override
    public Iterator<Point2> pointIterator(int nthPoint, ByteBuffer buffer) {
        // Asks the source for a compiled format, so each call builds a fresh set of readers.
        return OctreeIterators.create(nthPoint, buffer, source.toCompiled());
    }
    private static UnsupportedFeatureException wrapException(UnsupportedFeatureException te) {
        return te;
    }
}
