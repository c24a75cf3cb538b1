package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

// a plain stand-in for the file converter of FileCopyFrame and 001's FileSelectFrame: their formats are in their hidden
// string tables, so it converts nothing and copies the file
public final class FileProcessor {

	private FileProcessor() {
	}

	// copies the first named file to the second; returns false when a name is missing or the copy fails
	public static boolean process(String[] fileNames) {
		// Only the first two names are used, and any further ones are ignored.
		if (fileNames == null || fileNames.length < 2 || fileNames[0].isEmpty() || fileNames[1].isEmpty())
			return false;
		Path source = Paths.get(fileNames[0]);
		Path target = Paths.get(fileNames[1]);
		try {
			if (target.getParent() != null)
				Files.createDirectories(target.getParent());
			// An existing target is replaced, and the target's missing folders are made first.
			Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (IOException e) {
			Log.logger.error(e.getMessage());
			return false;
		}
	}
}
