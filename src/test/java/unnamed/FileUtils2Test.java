package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileUtils2Test {

	@Test
	void prepareDirectoryMakesTheFolderOfTheFileToWrite(@TempDir Path dir) {
		Path file = dir.resolve("out").resolve("image.png");
		assertTrue(FileUtils2.prepareDirectory(file));
		assertTrue(Files.isDirectory(file.getParent()));
		// only the parent folder is made; the file itself is left to be written.
		assertFalse(Files.exists(file));
	}
}
