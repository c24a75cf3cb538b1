// Plain stand-in for the level writer of PointCloudProcessor (twin of 004's Visitor2 and of 003's IndexedTileWriter, whose
// first-commit body leaves the records to the output data set's writeTo): the depth-first visit sorts the source's nodes
// by level (the length of their octant code) and sets the level count; visitLevel counts a level's nodes into the
// output. The per-level point writing is not rebuilt: no code shows the record form (the octree record formats only
// read, the encoder copies its sources' records as they come) and the output's file names are in the hidden table.
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

class LevelVisitor implements Predicate<OctreeNode>, AutoCloseable {
    private final PointCloudProcessor processor;
    private final List<List<OctreeNode>> levels = new ArrayList<>();

    LevelVisitor(PointCloudProcessor processor) {
        this.processor = processor;
    }

    @Override
    public boolean test(OctreeNode node) {
        int depth = node.code == null ? 0 : node.code.length();
        while (levels.size() <= depth)
            levels.add(new ArrayList<>());
        levels.get(depth).add(node);
        processor.output.level = levels.size();
        processor.output.currentLevel = levels.size();
        return true;
    }

    void visitLevel(short level) {
        if (level < levels.size())
            processor.output.nodeCount += levels.get(level).size();
    }

    @Override
    public void close() {
        levels.clear();
    }
}
