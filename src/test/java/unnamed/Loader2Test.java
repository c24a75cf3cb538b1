package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class Loader2Test {
	// as CloudProcessor.writeOutput writes a data set's block file, and as ScanFrame and TreeStats read it back (the
	// records themselves are read by the octree format, whose string table is hidden)
	@Test
	void blockFileReadsBackAsNodesWithTheirPointCounts() throws IOException {
		Path dir = Files.createTempDirectory("dataset");
		ItemSet layout = new ItemSet(-1);
		layout.addItem(new LayoutField(FieldSemantic.COORDS, 12, FieldEncoding.XYZ_MM_SIGNED, ScaleInfo.DEFAULT, "xyz"));
		layout.addItem(new LayoutField(FieldSemantic.SOURCE_ID, 4, FieldEncoding.UNSIGNED, ScaleInfo.DEFAULT, "source"));
		// 16 bytes a record (12 coordinates, 4 source): the first chunk holds two records, the
		// second one.
		int[][] chunks = { { 1000, -2000, 3000, 2, 4000, 5000, 6000, 1 }, { 7, 8, 9, 2 } };

		Loader2<Archive> writer = new Loader2<>(Archive.class, dir);
		writer.configure(writer.getExtent(), layout, null);
		writer.addItems(Collections.nCopies(2, (FileEntry) null));
		ByteArrayOutputStream table = new ByteArrayOutputStream();
		DataOutputStream tableOut = new DataOutputStream(table);
		int offset = 0;
		for (int[] chunk : chunks) {
			// each table entry is a long and an int, both the chunk's offset, then its length: (0,
			// 32) and (32, 16).
			tableOut.writeLong(offset);
			tableOut.writeInt(offset);
			// lengths are in bytes: 8 ints * 4 = 32.
			tableOut.writeInt(chunk.length * 4);
			offset += chunk.length * 4;
		}
		writer.chunkCount = chunks.length;
		writer.chunkTable = table;
		writer.bodyLength = offset;
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(dir.resolve("octree.bin").toFile()))) {
			writer.bodyWriter = () -> {
				try {
					for (int[] chunk : chunks)
						for (int value : chunk)
							out.writeInt(value);
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
				// the body is 4 * (8 + 4) = 48 bytes, the same as bodyLength.
				return 4L * (chunks[0].length + chunks[1].length);
			};
			writer.prepareHeader();
			writer.write(out, ticks -> {
			});
		}

		Loader2<Archive> reader = new Loader2<>(Archive.class, dir);
		reader.prepare();
		Archive archive = reader.getArchive();
		assertEquals(2, reader.header.threshold);
		assertEquals(2, archive.anchorCount());
		// two records and one make 3 entries.
		assertEquals(3, archive.getEntryCount());
		assertEquals(1, archive.getMaxDepth());
		// the second chunk's single record becomes the root's first child, one level down.
		assertEquals(1, archive.getRoot().getChildren().get(0).getPointCount());
	}
}
