package unnamed;

import java.nio.file.Files;
import java.nio.file.Path;

public class CellHolder {

	// an archived project is kept in one file, not in a folder
	public static boolean isArchived(MediaProject project) {
		Path root = project.getArchivePath();
		return root != null && Files.isRegularFile(root);
	}
}
