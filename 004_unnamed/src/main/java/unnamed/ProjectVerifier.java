package unnamed;

import java.nio.file.Files;
import java.nio.file.Path;

// checks that a project can be opened: its file is there and readable (GUESS: no other check is shown by the callers)
public class ProjectVerifier {

	public static boolean verify(Project3 project) {
		Path path = project.getPath();
		// isReadable is false for a path that does not exist, so this one test covers both a
		// missing file and an unreadable one.
		return path != null && Files.isReadable(path);
	}
}
