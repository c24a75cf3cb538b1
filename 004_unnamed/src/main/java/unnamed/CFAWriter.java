package unnamed;

import java.nio.file.Path;

public class CFAWriter {
	/**
	 * Answers null for every call, never true or false.
	 */
	public static Boolean write(Path path, String text, FileExtension fileExtension, boolean flag) {
		return null;
	}
}
