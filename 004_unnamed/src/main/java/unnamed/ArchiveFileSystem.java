package unnamed;

import java.io.InputStream;
import java.nio.file.Path;

public class ArchiveFileSystem {
	public Path path;
	public FsOption fsOption;
	public FsOption fsOption2;

	public ArchiveFileSystem(Path path, FsOption fsOption) {
		this.path = path;
		this.fsOption = fsOption;
	}

	public ArchiveFileSystem(Path path, FsOption fsOption, FsOption fsOption2) {
		this.path = path;
		this.fsOption = fsOption;
		this.fsOption2 = fsOption2;
	}

	public void createDirectories(Path path) {
	}

	public Object entries(EntryKind entryKind) {
		return null;
	}

	public Path getPath() {
		return path;
	}

	public Path getPath(String text) {
		return null;
	}

	public InputStream newInputStream(Path path) {
		return null;
	}

	public Object newOutputStream(OpenMode openMode, Path path) {
		return null;
	}

	public Object openStream(Path path) {
		return null;
	}

	public Object path() {
		return null;
	}
}
