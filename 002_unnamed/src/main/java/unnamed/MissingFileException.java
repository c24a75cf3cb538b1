package unnamed;

import java.io.File;

public class MissingFileException extends FilterException {
	public MissingFileException(File file) {
		// A null file gives the message with an empty path.
		super("file not found: " + (file == null ? "" : file.getAbsolutePath()));
	}
}
