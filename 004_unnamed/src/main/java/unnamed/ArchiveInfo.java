package unnamed;

import java.nio.file.Path;

// what an import took from an archive: its file, content encoding and project, and how it was read
public class ArchiveInfo {
	public final Path path;
	public final ContentEncoding encoding;
	public final Project2 project;
	public String format;
	public String name;
	public String description;
	public boolean directMode;

	/**
	 * The file, encoding and project are fixed here. format, name and description start null and
	 * directMode false until they are set.
	 */
	public ArchiveInfo(Path path, ContentEncoding encoding, Project2 project) {
		this.path = path;
		this.encoding = encoding;
		this.project = project;
	}

	public static ArchiveInfo create(Path path, ContentEncoding contentEncoding, Project2 project2) {
		return new ArchiveInfo(path, contentEncoding, project2);
	}
}
