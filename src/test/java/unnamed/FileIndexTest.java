package unnamed;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileIndexTest {

	// the encoder's session (the data set MainFrame3 makes from the encoding's configuration) makes its work folder and
	// writes the block file there; a view's loader reads the file's header back, and a file cut short is not read
	@Test
	void encoderSessionBlockFileIsOpened(@TempDir Path dir) throws IOException {
		Config config = new Config();
		config.outputPath = dir.resolve("input");
		config.workDir = dir.resolve("output");
		Dataset<Point3> session = new Dataset<>(Point3.class, null, config);
		session.prepare();
		assertTrue(Files.isDirectory(config.workDir));

		Path file = config.workDir.resolve("blocks");
		session.writeMode = Dataset.DEFAULT_WRITE_MODE;
		session.count = 2;
		session.buffer = new ByteArrayOutputStream();
		session.buffer.write(new byte[32]);
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file.toFile()))) {
			session.write(out, p -> {});
		}
		FileIndex index = new FileIndex(null);
		assertNotNull(index.openIndex(null, false, 0, file, null, null, null, null));
		Files.write(file, Arrays.copyOf(Files.readAllBytes(file), 40));
		assertNull(index.openIndex(null, false, 0, file, null, null, null, null));
	}
}
