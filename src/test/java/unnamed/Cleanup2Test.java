package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class Cleanup2Test {

	@Test
	void removesOnlyTheProgramsOwnStaleTemporaryFolders() throws IOException {
		// This is two days back in milliseconds, while fresh keeps its current time.
		long twoDaysAgo = System.currentTimeMillis() - 2L * 24 * 60 * 60 * 1000;
		Path stale = PathUtils.createTemp("cleanup", 0f);
		Path fresh = PathUtils.createTemp("cleanup", 0f);
		// A temp file not made by PathUtils must survive even when it is just as old.
		Path foreign = Files.createTempFile("app", ".tmp");
		try {
			assertTrue(stale.toFile().setLastModified(twoDaysAgo));
			assertTrue(foreign.toFile().setLastModified(twoDaysAgo));
			Cleanup2.run();
			assertFalse(Files.exists(stale));
			assertTrue(Files.exists(fresh));
			assertTrue(Files.exists(foreign));
		} finally {
			PathUtils.clear(fresh, true);
			Files.deleteIfExists(foreign);
		}
	}
}
