package unnamed;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Path;

public interface ExtensionLike {

	default boolean accepts(Path path) {
		return accept(path.toFile());
	}

	default String getSuffix() {
		return getDottedExtension();
	}

	default boolean matches(File file) {
		return accept(file);
	}

	// the file beside the given one with this extension (an old one replaced when asked)
	default File resolve(File file, boolean flag) {
		return withExtension(file.toPath(), flag).toFile();
	}

	default String resolvePath(String text, boolean flag) {
		return applyExtension(text, flag);
	}

	default String toFileName(String text, boolean flag) {
		return applyExtension(text, flag);
	}

	// the path with its last element given this extension (an old one replaced when asked)
	default Path withExtension(Path path, boolean flag) {
		// A root path has no file name, so getFileName is null and this call fails.
		return path.resolveSibling(applyExtension(path.getFileName().toString(), flag));
	}

	default String withExtension(String text, boolean flag) {
		return applyExtension(text, flag);
	}

	ExtensionLike EMPTY = FileExtension.EMPTY;
	ExtensionLike UNKNOWN = new NoExtension();
	ExtensionLike ALL = new FileExtension((String) null);

	String getExtension();

	String getDottedExtension();

	default ExtensionFileFilter getMimeType() {
		return null;
	}

	static ExtensionLike of(String text) {
		return new FileExtension(text);
	}

	default ExtensionLike of(File file) {
		return new FileExtension(file);
	}

	default ExtensionLike parse(Path path) {
		return new FileExtension(path.getFileName().toString());
	}

	static String baseNameOf(String text) {
		int dot = text.lastIndexOf('.');
		// dot > 0 keeps a name that starts with a dot whole: ".profile" stays ".profile", while
		// "a.b.c" gives "a.b".
		return dot > 0 ? text.substring(0, dot) : text;
	}

	default String getBaseName(String text) {
		return baseNameOf(text);
	}

	default Path stripExtension(String text) {
		return Path.of(baseNameOf(text));
	}

	default boolean isEmpty() {
		return getExtension().isEmpty();
	}

	default boolean accept(File file) {
		// "*" accepts every file; otherwise this is a case-insensitive suffix test. An empty
		// dotted extension also accepts every file, because every name ends with "".
		return "*".equals(getExtension()) || file.getName().toLowerCase().endsWith(getDottedExtension().toLowerCase());
	}

	default String applyExtension(String fileName, boolean replace) {
		String dotted = getDottedExtension();
		// With no extension, or a name that already ends with it in any case, the name is returned
		// unchanged.
		if (dotted.isEmpty() || fileName.toLowerCase().endsWith(dotted.toLowerCase())) {
			return fileName;
		}
		// With replace, the old extension is cut first. "scan.txt" with ".pts" gives "scan.pts";
		// without replace it gives "scan.txt.pts".
		return (replace ? baseNameOf(fileName) : fileName) + dotted;
	}

	default String apply(String fileName, boolean replace) {
		return applyExtension(fileName, replace);
	}

	default InputStream wrap(InputStream inputStream) {
		return inputStream;
	}
}
