package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PointCloudConverter2Test {

	private static byte[] records(int... values) {
		// ByteBuffer writes big-endian unless told otherwise.
		ByteBuffer buffer = ByteBuffer.allocate(values.length * Integer.BYTES);
		for (int v : values)
			buffer.putInt(v);
		return buffer.array();
	}

	// a conversion in the steps PointCloudConverter2 takes (its class, as PointCloudImporter's, holds a hidden string
	// table, so they are taken here in its order, on a plain archive): the source data set, written as
	// CloudProcessor.writeOutput writes it, is read; the target is derived from it in its layout
	// (createDerivedDataset); each pass hands its nodes' records to the target (TraversalTask.runPass), the last writes
	// the block file and the converter saves; the output read back holds the records that went in
	@Test
	void convertedRecordsReadBackFromTheOutput(@TempDir Path dir) throws IOException {
		Path input = dir.resolve("in");
		Path output = dir.resolve("out");
		ItemSet layout = new ItemSet(-1);
		layout.addItem(new LayoutField(FieldSemantic.COORDS, 12, FieldEncoding.XYZ_MM_SIGNED, ScaleInfo.DEFAULT, "xyz"));
		layout.addItem(new LayoutField(FieldSemantic.SOURCE_ID, 4, FieldEncoding.UNSIGNED, ScaleInfo.DEFAULT, "source"));
		// 16 bytes a record: two records in the first chunk, one in the second.
		byte[][] chunks = { records(1000, -2000, 3000, 2, 4000, 5000, 6000, 1), records(7, 8, 9, 2) };

		Loader2<Archive> writer = new Loader2<>(Archive.class, input);
		writer.prepare();
		writer.configure(writer.getExtent(), layout, null);
		ByteArrayOutputStream table = new ByteArrayOutputStream();
		DataOutputStream tableOut = new DataOutputStream(table);
		int offset = 0;
		for (byte[] chunk : chunks) {
			tableOut.writeLong(offset);
			tableOut.writeInt(offset);
			// lengths are already in bytes here: 32 and 16, at offsets 0 and 32.
			tableOut.writeInt(chunk.length);
			offset += chunk.length;
		}
		writer.chunkCount = chunks.length;
		writer.chunkTable = table;
		writer.bodyLength = offset;
		try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(writer.getBlockFile().toPath()))) {
			writer.bodyWriter = () -> {
				try {
					for (byte[] chunk : chunks)
						out.write(chunk);
				} catch (IOException e) {
					throw new java.io.UncheckedIOException(e);
				}
				// 48 bytes, the sum both chunks wrote.
				return writer.bodyLength;
			};
			writer.prepareHeader();
			writer.write(out, ticks -> {
			});
		}

		Loader2<Archive> source = new Loader2<>(Archive.class, input);
		source.load();
		Loader2<Archive> target = new Loader2<>(Archive.class, null, NameTable.FORMAT_POINT_CLOUD_DEFAULT, output, source);
		// the header is copied before prepare, so the target starts from the source's settings.
		target.copyFrom(source.getHeader());
		target.prepare();
		target.configure(target.getExtent(), source.getArchive().getPointLayout(), null);
		target.open();
		// each node goes to the target level by level, the order the result is read back in below.
		source.getArchive().getGrid().traverse(TraversalOrder.LEVEL_BY_LEVEL, node -> {
			target.addBlock((PageKey) node);
			return true;
		});
		// the blocks are written before save.
		target.writeBlocks();
		target.save();

		Loader2<Archive> result = new Loader2<>(Archive.class, output);
		Archive archive = result.load();
		List<byte[]> read = new ArrayList<>();
		archive.getGrid().traverse(TraversalOrder.LEVEL_BY_LEVEL, node -> read.add(((PageKey) node).readRecords()));
		// read in the same order, each node's records equal the chunk that went in.
		assertEquals(chunks.length, read.size());
		for (int i = 0; i < chunks.length; i++)
			assertArrayEquals(chunks[i], read.get(i));
		// two records and one make 3 entries.
		assertEquals(3, archive.getEntryCount());
	}
}
