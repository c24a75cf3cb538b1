package unnamed;

import java.io.File;

public class UnknownFormatException extends AppException {
	public UnknownFormatException(File file) {
		super("unknown file format: " + (file == null ? "" : file.getAbsolutePath()));
	}
}
