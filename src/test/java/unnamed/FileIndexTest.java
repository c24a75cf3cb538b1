package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileIndexTest {

	// the encoder's session (the data set MainFrame3 makes from the encoding's configuration) makes its work folder and
	// writes the block file there; a view's loader reads the file's header back: the points its data holds in the cloud's
	// record format (here 20 bytes a point, as the octree formats' own tables are hidden) and the cloud's box; a file cut
	// short is not read
	@Test
	void encoderSessionBlockFileIsOpened(@TempDir Path dir) throws IOException {
		Config config = new Config();
		config.outputPath = dir.resolve("input");
		config.workDir = dir.resolve("output");
		Dataset<Point3> session = new Dataset<>(Point3.class, null, config);
		session.prepare();
		assertTrue(Files.isDirectory(config.workDir));

		Path file = config.workDir.resolve("blocks");
		// three records of 20 bytes: a 60-byte body.
		byte[] records = new byte[3 * 20];
		session.writeMode = Dataset.DEFAULT_WRITE_MODE;
		session.count = 2;
		session.buffer = new ByteArrayOutputStream();
		session.buffer.write(new byte[32]);
		session.totalSize = records.length;
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file.toFile()))) {
			// the supplier writes the body into the same stream and reports its length, 60.
			session.sizeSupplier = () -> {
				try {
					out.write(records);
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
				return records.length;
			};
			session.write(out, p -> {});
		}
		BoundingBox box = new BoundingBox();
		box.addCoords(-1, 2, 0.5);
		box.addCoords(4, 6, 3);
		// the proxy answers 20 for pointSize and null for any other method; one returning a
		// primitive would throw NullPointerException.
		BlockSizeSource format = (BlockSizeSource) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { BlockSizeSource.class }, (proxy, method, args) -> method.getName().equals("pointSize") ? 20 : null);
		FileIndex index = new FileIndex(new Filter2(null, box, format));
		PropertyMap opened = index.openIndex(null, false, 0, file, null, null, null, null);
		// the body's 60 bytes over 20 bytes a point give 3.
		assertEquals(3, opened.get(FileIndex.POINT_COUNT));
		BoundingBox bounds = (BoundingBox) opened.get(FileIndex.BOUNDS);
		// the box comes back with the same corners as the one given to Filter2.
		assertEquals(box.minCorner(), bounds.minCorner());
		assertEquals(box.maxCorner(), bounds.maxCorner());
		// keep only the first 40 bytes; such a file is refused with null.
		Files.write(file, Arrays.copyOf(Files.readAllBytes(file), 40));
		assertNull(index.openIndex(null, false, 0, file, null, null, null, null));
	}
}
