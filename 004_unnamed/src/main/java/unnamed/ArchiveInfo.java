package unnamed;

import java.nio.file.Path;

public class ArchiveInfo {
	public static Object create(Path path, ContentEncoding contentEncoding, Project2 project2) {
		return null;
	}
}
