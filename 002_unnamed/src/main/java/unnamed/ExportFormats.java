package unnamed;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

// the file checks and value texts of the export code (001's ReportExporter is the bundle report writer). Only what
// the code shows: the format constants whose extensions are hidden strings (DOCUMENT, FILE_FILTER, FORMAT,
// fileNamer, ...) are not here; lengths are FileType.formatScaled's
public class ExportFormats {

	public static final ExportFormats INSTANCE = new ExportFormats();
	/**
	 * DEFAULT is the same instance, not a second one.
	 */
	public static final ExportFormats DEFAULT = INSTANCE;

	private ExportFormats() {
	}

	// an installed file can be used when it is a readable regular file with content (GUESS: its content is not checked)
	public boolean isValid(File file) {
		return file != null && file.isFile() && file.canRead() && file.length() > 0;
	}

	// an export can go to the path: a writable folder, a writable file, or a file still to be made in a writable folder
	public boolean canExport(Path path) {
		if (path == null)
			return false;
		// An existing path, file or folder, only needs to be writable itself.
		if (Files.exists(path))
			return Files.isWritable(path);
		// toAbsolutePath first, so a bare file name still has a parent: the working folder.
		Path parent = path.toAbsolutePath().getParent();
		return parent != null && Files.isDirectory(parent) && Files.isWritable(parent);
	}

	// colours as a report line writes them: each as its hex text (ValueCodec), comma separated (GUESS: the separator)
	public static String join(List<Color> colors) {
		// A null list gives empty text, not "null".
		return colors == null ? "" : colors.stream().map(ValueCodec::encode).collect(Collectors.joining(", "));
	}
}
