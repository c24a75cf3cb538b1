package unnamed;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.Predicate;

// writes the octree of the processor's source, node by node as the traversal visits them, to a hierarchy file beside
// the output (per node: its code, its child mask and the number of points it holds; GUESS of the file's name and
// layout, nothing reads it back yet); the progress is the share of the source's nodes written, in per cent
class WriterTask2 implements Predicate<OctreeNode>, Closeable {

    private final DataOutputStream out;
    private final int total;
    private int written;

    WriterTask2(PointCloudProcessor processor) throws IOException {
        // An array, since the lambda can only change state held outside a local variable.
        int[] count = {0};
        // ++count[0] > 0 is always true, so the counting never ends the traversal early.
        processor.source.getHeader().traverse(TraversalOrder.LEVEL_BY_LEVEL, node -> ++count[0] > 0);
        total = count[0];
        out = new DataOutputStream(new BufferedOutputStream(
                new FileOutputStream(processor.output.getPath().resolve("hierarchy.bin").toFile())));
    }

    @Override
    public boolean test(OctreeNode node) {
        try {
            // writeUTF throws on null, so a node without a code gets an empty string.
            out.writeUTF(node.code == null ? "" : node.code);
            out.writeByte(node.mask);
            // Nodes that are not a Cache are written with a count of zero.
            out.writeLong(node instanceof Cache cache ? cache.getValue() : 0L);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        written++;
        return true;
    }

    float getProgress() {
        // Clamped to 100 when more nodes are written than were counted; an empty tree reports 100.
        // 3 of 8 gives 37.5.
        return total == 0 ? 100f : Math.min(100f, written * 100f / total);
    }

    @Override
    public void close() throws IOException {
        out.close();
    }
}
