package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ui.Element2;

class StoredNodeTest {

	/**
	 * Packs big-endian doubles, three per point.
	 */
	private static byte[] records(double... coords) {
		ByteBuffer buffer = ByteBuffer.allocate(coords.length * Double.BYTES);
		for (double v : coords)
			buffer.putDouble(v);
		return buffer.array();
	}

	// the block file as a tree build's session writes it (TreeBuildJob.writeOctreeData): the table of the nodes' codes,
	// offsets and lengths, then their records
	private static void writeBlockFile(Path dir, long[] codes, byte[]... blocks) throws IOException {
		TreeBuildConfig config = new TreeBuildConfig();
		Dataset<Element2> session = new Dataset<>(Element2.class, null, config);
		ByteArrayOutputStream table = new ByteArrayOutputStream();
		DataOutputStream entries = new DataOutputStream(table);
		// Offsets count over the records alone: 0, then 24 after the first block's three doubles.
		int offset = 0;
		for (int i = 0; i < codes.length; i++) {
			entries.writeLong(codes[i]);
			entries.writeInt(offset);
			entries.writeInt(blocks[i].length);
			offset += blocks[i].length;
		}
		session.writeMode = Dataset.DEFAULT_WRITE_MODE;
		session.count = codes.length;
		session.buffer = table;
		session.totalSize = offset;
		// The file takes the name the config's format gives.
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(dir.resolve(config.format.naming().fileName()).toFile()))) {
			// The supplier writes the records into out itself and returns their byte count.
			session.sizeSupplier = () -> {
				long total = 0;
				try {
					for (byte[] block : blocks) {
						out.write(block);
						total += block.length;
					}
				} catch (IOException e) {
					throw new java.io.UncheckedIOException(e);
				}
				return total;
			};
			session.prepare();
			// 24 bytes before the table, then 16 per entry (long code, int offset, int length),
			// then the records: 24 + 32 + 72 = 128 here.
			assertEquals(24 + 16 * codes.length + offset, session.write(out, p -> {}));
		}
	}

	// a tree build's folder (its block file and a node kept in its own file) is read back as the converter's project: a
	// tree of the stored nodes with their points
	@Test
	void treeBuildFolderIsReadBackAsProjectTree(@TempDir Path dir) throws IOException {
		// The codes are octal literals (012 is decimal 10); by the expected walk, 01 holds node
		// r's one point and 012 holds r2's two.
		writeBlockFile(dir, new long[] { 01, 012 }, records(1, 2, 3), records(4, 5, 6, 7, 8, 9));
		// Node r27 is kept in a file of its own, named by its label.
		Files.write(dir.resolve("r27.bin"), records(10, 11, 12));

		Dataset<Element2> input = new Dataset<>(Element2.class, dir);
		input.prepare();
		Node4 tree = input.getProject().getRoot();
		// Four points in all: one in r, two in r2 and one in r27.
		assertEquals(4, tree.getPointCount());
		List<String> walk = new ArrayList<>();
		tree.traverse(TraversalOrder.LEVEL_BY_LEVEL, node -> walk.add(node.label() + ":" + node.getLevel() + ":" + node.size()));
		assertEquals(List.of("r:0:1", "r2:1:2", "r27:2:1"), walk);
		List<Double> xs = new ArrayList<>();
		// With true, descendants are included: r2's x values 4 and 7, then r27's 10.
		tree.getChildren().get(0).forEachItem(point -> xs.add(point.getPoint().x), true);
		assertEquals(List.of(4.0, 7.0, 10.0), xs);
	}
}
