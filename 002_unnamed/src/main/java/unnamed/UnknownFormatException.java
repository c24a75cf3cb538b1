package unnamed;

import java.io.File;

public class UnknownFormatException extends FilterException {
	public UnknownFormatException(File file) {
		super("unknown file format: " + (file == null ? "" : file.getAbsolutePath()));
	}
}
