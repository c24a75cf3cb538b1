package unnamed;

import java.nio.file.Files;
import java.nio.file.Path;

// a project that is a folder holding its project file (the file installDefault writes there)
public class ProjectDirectory extends Project3 {

	public ProjectDirectory(Path dir) {
		super(dir);
	}

	// the folder holds the file of ExportMode.MYP; that file name is not set anywhere yet, so no folder is one yet
	public static boolean isProjectDirectory(Path dir) {
		String marker = ExportMode.MYP.getFileName();
		// isRegularFile rather than exists, so a subfolder carrying the marker's name does not
		// make the folder a project, and a null dir or marker is false.
		return dir != null && marker != null && Files.isRegularFile(dir.resolve(marker));
	}
}
