// The level writer of PointCloudProcessor (twin of 004's Visitor2 and of 003's IndexedTileWriter): the depth-first visit
// sorts the source's nodes by level (the length of their octant code) and sets the level count; visitLevel writes each
// node of a level as a block of its points, and write hands the blocks to the output's block-file writer (Dataset.write,
// as OctreeEncoder.writeOutput does), which Dataset.prepare reads back. GUESS: the records are the tree build's (x, y, z
// as doubles, which the data set reads where it keeps no layout; the octree formats' records are only read), in the
// point-cloud format's second file, where TreeBuildConfig puts the tree's data.
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

class LevelVisitor implements Predicate<OctreeNode>, AutoCloseable {
    private final PointCloudProcessor processor;
    private final List<List<Cache>> levels = new ArrayList<>();
    // the block table (per node: its code, the offset and the length of its block) and the blocks
    private final ByteArrayOutputStream table = new ByteArrayOutputStream();
    private final ByteArrayOutputStream blocks = new ByteArrayOutputStream();

    LevelVisitor(PointCloudProcessor processor) {
        this.processor = processor;
    }

    @Override
    public boolean test(OctreeNode node) {
        // A null code counts as depth 0; a three-char code lands in level 3.
        int depth = node.code == null ? 0 : node.code.length();
        // Grows the list so every depth up to this one has a slot, even if empty.
        while (levels.size() <= depth)
            levels.add(new ArrayList<>());
        // Every visited node must be a Cache, or the cast throws.
        levels.get(depth).add((Cache) node);
        // Both counts follow the deepest level so far: the largest depth plus one.
        processor.output.level = levels.size();
        processor.output.currentLevel = levels.size();
        // Always true, so the visit never stops early.
        return true;
    }

    void visitLevel(short level) throws IOException {
        // A level past the deepest one visited writes nothing.
        if (level >= levels.size())
            return;
        DataOutputStream tableOut = new DataOutputStream(table);
        DataOutputStream blockOut = new DataOutputStream(blocks);
        for (Cache node : levels.get(level)) {
            List<Point2> points = new ArrayList<>();
            node.collect(points::add, true);
            // Taken before the points are written, so the entry spans exactly this node's bytes.
            int offset = blocks.size();
            for (Point2 p : points) {
                blockOut.writeDouble(p.x);
                blockOut.writeDouble(p.y);
                // Points without z get 0, so each record is three doubles, 24 bytes.
                blockOut.writeDouble(p instanceof OctreePoint op ? op.z : 0);
            }
            // Each table entry is one long and two ints, 16 bytes, which write divides by to count
            // nodes.
            tableOut.writeLong(node.code());
            tableOut.writeInt(offset);
            tableOut.writeInt(blocks.size() - offset);
        }
        // Visiting a level twice counts and writes its nodes twice.
        processor.output.nodeCount += levels.get(level).size();
    }

    // the block file of the levels written, in the output's folder
    void write() throws IOException {
        Dataset<Point3> output = processor.output;
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(
                output.getPath().resolve(NameTable.FORMAT_POINT_CLOUD_DEFAULT.nameAt(1)).toFile()))) {
            output.writeMode = Dataset.DEFAULT_WRITE_MODE;
            // Three nodes give a 48-byte table and a count of 3.
            output.count = table.size() / 16;
            output.buffer = table;
            output.totalSize = blocks.size();
            // The blocks reach the file only when output.write calls this supplier, which returns
            // their byte count.
            output.sizeSupplier = () -> {
                try {
                    blocks.writeTo(out);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                return blocks.size();
            };
            // The stream closes once write returns, so the supplier must run inside write.
            output.write(out, null);
        }
    }

    @Override
    public void close() {
        // Only the level lists are cleared; the table and block buffers keep their bytes.
        levels.clear();
    }
}
