// the level writer of PointCloudConverter (twin of 001's LevelVisitor): the depth-first visit sorts the source's nodes
// by level and sets the output's level count; processLevel adds a level's nodes to the output's block file and writes it
// through the output data set (Dataset.write, as TreeBuildJob.writeOctreeData does): the table of the nodes written so
// far, then their point records as the source keeps them (the output keeps the source's layout)
package unnamed;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class Visitor2 implements Predicate<Object>, AutoCloseable {
	private final Dataset<?> output;
	private final List<List<Node4>> levels = new ArrayList<>();
	private final List<StoredNode> written = new ArrayList<>();

	public Visitor2(PointCloudConverter converter) {
		this(converter.outputDataset);
	}

	Visitor2(Dataset<?> output) {
		this.output = output;
	}

	// files the node under its level and goes on into its children
	@Override
	public boolean test(Object node) {
		// Anything other than a Node4 fails here with a ClassCastException.
		int depth = ((Node4) node).getLevel();
		// Missing levels are filled in, so a first node at depth 3 creates lists 0 to 3.
		while (levels.size() <= depth)
			levels.add(new ArrayList<>());
		levels.get(depth).add((Node4) node);
		// Kept at the deepest level seen plus one after every node.
		output.level = levels.size();
		return true;
	}

	// the block file in the output folder, under the point-cloud format's data file name (as TreeBuildConfig names the
	// tree's): each node's code, offset and length, then the records
	public void processLevel(short level) throws IOException {
		// A level deeper than any node visited writes nothing.
		if (level >= levels.size())
			return;
		// written grows with every call, so each file holds every level processed so far, in the
		// order processed.
		for (Node4 node : levels.get(level))
			written.add((StoredNode) node);
		output.nodeCount += levels.get(level).size();
		ByteArrayOutputStream table = new ByteArrayOutputStream();
		DataOutputStream entries = new DataOutputStream(table);
		// Offsets count bytes from the start of the records: nodes of 10 and 4 bytes get offsets 0
		// and 10, and totalSize 14.
		int offset = 0;
		for (StoredNode node : written) {
			entries.writeLong(node.getId());
			entries.writeInt(offset);
			entries.writeInt(node.records().length);
			offset += node.records().length;
		}
		output.writeMode = Dataset.DEFAULT_WRITE_MODE;
		output.count = written.size();
		output.buffer = table;
		output.totalSize = offset;
		// The file is opened without append, so every call replaces what the last call wrote.
		try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(
				new FileOutputStream(output.getPath().resolve(NameTable.FORMAT_POINT_CLOUD_DEFAULT.nameAt(1)).toFile())))) {
			// The supplier writes to out, so it may only be called before this block closes the
			// stream.
			output.sizeSupplier = () -> {
				long total = 0;
				try {
					for (StoredNode node : written) {
						out.write(node.records());
						total += node.records().length;
					}
				} catch (IOException e) {
					// The supplier cannot throw a checked exception, so a write failure is
					// wrapped.
					throw new java.io.UncheckedIOException(e);
				}
				return total;
			};
			output.write(out, null);
		}
	}

	@Override
	public void close() {
		// After close, visiting and writing start again from no levels and no nodes.
		levels.clear();
		written.clear();
	}
}
