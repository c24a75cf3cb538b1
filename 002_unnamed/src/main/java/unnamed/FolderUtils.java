package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class FolderUtils {

	private FolderUtils() {
	}

	// deletes what the folder holds (sub folders too when recursive) and keeps the folder itself
	public static void clean(Path dir, boolean recursive) throws IOException {
		if (!Files.isDirectory(dir))
			return;
		List<Path> entries;
		try (Stream<Path> walk = recursive ? Files.walk(dir) : Files.list(dir)) {
			// Reverse path order puts a child before its parent, so each directory is already
			// empty when it is deleted.
			entries = walk.filter(p -> !p.equals(dir)).sorted(Comparator.reverseOrder()).collect(Collectors.toList());
		}
		for (Path entry : entries) {
			// Without recursion, sub folders stay in place, because deleting a non-empty directory
			// would fail.
			if (recursive || !Files.isDirectory(entry))
				Files.deleteIfExists(entry);
		}
	}

	// makes sure the folder exists, emptied first when asked
	public static void prepare(Path dir, boolean clean) throws IOException {
		Files.createDirectories(dir);
		if (clean)
			clean(dir, true);
	}
}
