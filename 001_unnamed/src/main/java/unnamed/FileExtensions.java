package unnamed;

import java.nio.file.Path;
import java.util.Locale;

import org.apache.commons.io.FilenameUtils;

// the extension of a file name, without its dot and in lower case
public final class FileExtensions {
	private final String extension;

	private FileExtensions(String extension) {
		this.extension = extension;
	}

	/**
	 * A null path, or one with no file name such as a root, gives the empty extension.
	 */
	public static FileExtensions of(Path path) {
		Path name = path == null ? null : path.getFileName();
		// Locale.ROOT keeps the lower-casing the same whatever the default locale is.
		return new FileExtensions(name == null ? "" : FilenameUtils.getExtension(name.toString()).toLowerCase(Locale.ROOT));
	}

	@Override
	public String toString() {
		return extension;
	}
}
