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

// PointCloudConverter and ExportTask decode hidden tables when loaded: the test takes the converter's steps itself
// (ExportTask.runExport, createWorkingCopy, processLevels) with its level writer and plain elements
class PointCloudConverterTest {

	// a tree build's folder (TreeBuildJob.writeOctreeData): the block table of the nodes' codes, offsets and lengths,
	// then their x, y, z records
	private static void writeTreeBuild(Path dir, long[] codes, double[]... points) throws IOException {
		Files.createDirectories(dir);
		Dataset<Element2> session = new Dataset<>(Element2.class, null, new TreeBuildConfig());
		ByteArrayOutputStream table = new ByteArrayOutputStream();
		DataOutputStream entries = new DataOutputStream(table);
		// 256 bytes hold the 12 doubles written, 96 bytes.
		ByteBuffer data = ByteBuffer.allocate(256);
		for (int i = 0; i < codes.length; i++) {
			entries.writeLong(codes[i]);
			// the offset is the data's position before the node's doubles; the length is in bytes,
			// 3 doubles = 24.
			entries.writeInt(data.position());
			entries.writeInt(points[i].length * Double.BYTES);
			for (double v : points[i])
				data.putDouble(v);
		}
		session.writeMode = Dataset.DEFAULT_WRITE_MODE;
		session.count = codes.length;
		session.buffer = table;
		session.totalSize = data.position();
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(dir.resolve(NameTable.FORMAT_POINT_CLOUD_DEFAULT.nameAt(1)).toFile()))) {
			session.sizeSupplier = () -> {
				try {
					out.write(data.array(), 0, data.position());
				} catch (IOException e) {
					throw new java.io.UncheckedIOException(e);
				}
				return data.position();
			};
			session.write(out, null);
		}
	}

	@Test
	void convertedFolderReadsBackAsThePointsThatWentIn(@TempDir Path dir) throws IOException {
		Path tiles = dir.resolve("tiles");
		Path converted = dir.resolve("converted");
		// leading zeros make these octal: 01 = 1, 012 = 10, 0127 = 87; each digit after the first
		// 1 names a child, giving r, r2, r27.
		writeTreeBuild(tiles, new long[] { 01, 012, 0127 }, new double[] { 1, 2, 3 }, new double[] { 4, 5, 6, 7, 8, 9 },
				new double[] { 10, 11, 12 });
		Dataset<Element2> source = new Dataset<>(Element2.class, tiles);
		source.prepare();
		// the output folder holds an earlier conversion, which the new one replaces
		writeTreeBuild(converted, new long[] { 01 }, new double[] { 99, 99, 99 });
		Dataset<Element2> output = new Dataset<>(Element2.class, null, NameTable.FORMAT_POINT_CLOUD_DEFAULT, converted, source);
		output.prepare();
		output.applyLayout(output.getAttributes(), source.getProject().getLayout(), Vertex.class);
		// the visitor is closed only after the output is saved.
		try (Visitor2 visitor = new Visitor2(output)) {
			output.prepareLevels();
			(output.usesSourceProject() ? source.getProject() : output.getProject()).getRoot().traverse(TraversalOrder.DEPTH_FIRST, visitor);
			// the level the walk reached becomes the level count.
			output.levelCount = output.level;
			// levels are handled from 0 up, with level set before each one is processed.
			for (short level = 0; level < output.levelCount; level++) {
				output.level = level;
				visitor.processLevel(level);
			}
			output.finishLevels();
			output.save();
		}

		Dataset<Element2> back = new Dataset<>(Element2.class, converted);
		back.load();
		// three levels: r, r2 and r27, one node each.
		assertEquals(3.0, back.levelCount);
		assertEquals(3, back.nodeCount);
		List<String> points = new ArrayList<>();
		back.getProject().getRoot().traverse(TraversalOrder.LEVEL_BY_LEVEL, node -> {
			node.forEach(p -> points.add(node.label() + " " + p.getPoint().x + "," + p.getPoint().y + "," + p.getPoint().z));
			return true;
		});
		// the earlier point 99, 99, 99 is gone, and r2's six doubles come back as two points.
		assertEquals(List.of("r 1.0,2.0,3.0", "r2 4.0,5.0,6.0", "r2 7.0,8.0,9.0", "r27 10.0,11.0,12.0"), points);
	}
}
