package unnamed;

import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.FilenameUtils;

/**
 * A file type known by its extension in lowercase and without the dot; equals and hashCode go by
 * that text alone.
 */
public class FilterFactory {

    /**
     * The directory type; accepts tests it with isDirectory rather than by extension.
     */
    public static final FilterFactory DIRECTORY = new FilterFactory(File.separator);
    // the type of a resource that has no file
    public static final FilterFactory EMPTY = new FilterFactory("");
    public static final FilterFactory[] defaultExtensions = new FilterFactory[0];

    private final String extension;

    public FilterFactory(String extension) {
        // Null and blank become empty, and one leading dot is cut: " .CSV" becomes "csv".
        String ext = extension == null ? "" : extension.trim();
        if (ext.startsWith(".")) {
            ext = ext.substring(1);
        }
        this.extension = ext.toLowerCase(Locale.ROOT);
    }

    public FilterFactory(File file) {
        this(FilenameUtils.getExtension(file.getName()));
    }

    public FilterFactory(Path path) {
        this(path.toFile());
    }

    public static FilterFactory fromFile(File file) {
        return file.isDirectory() ? DIRECTORY : new FilterFactory(file);
    }

    public static FilterFactory fromFileName(String fileName) {
        return new FilterFactory(FilenameUtils.getExtension(fileName));
    }

    public static FilterFactory of(Path path) {
        return fromFile(path.toFile());
    }

    public static FilterFactory of(String fileName) {
        return fromFileName(fileName);
    }

    public static FilterFactory extensionOf(Path path) {
        return fromFileName(path.getFileName().toString());
    }

    public static String[] toExtensions(List<FilterFactory> factories) {
        return factories.stream().map(FilterFactory::toString).toArray(String[]::new);
    }

    /**
     * Adds the extension unless the name already ends with it (ignoring case); replace drops the
     * old extension first. For csv, "a.txt" becomes "a.csv" with replace and "a.txt.csv" without,
     * while "A.CSV" stays as it is.
     */
    public String fileName(String baseName, boolean replace) {
        String name = replace ? FilenameUtils.removeExtension(baseName) : baseName;
        // An empty extension leaves the name unchanged.
        return extension.isEmpty() || name.toLowerCase(Locale.ROOT).endsWith("." + extension) ? name : name + "." + extension;
    }

    public File resolve(File file, boolean replace) {
        return new File(file.getParentFile(), fileName(file.getName(), replace));
    }

    // whether the path names a file with this extension (or a directory, for DIRECTORY)
    public boolean accepts(Path path) {
        if (path == null) {
            return false;
        }
        if (this.equals(DIRECTORY)) {
            return path.toFile().isDirectory();
        }
        Path name = path.getFileName();
        // For a file type, a path with no file name part, such as a root, is refused.
        return name != null && FilenameUtils.getExtension(name.toString()).equalsIgnoreCase(extension);
    }

    public String getSuffix() {
        return extension.isEmpty() ? "" : "." + extension;
    }

    public String resolve(String baseName) {
        return fileName(baseName, false);
    }

    public String describe() {
        return extension.toUpperCase(Locale.ROOT);
    }

    public Path resolvePath(Path path, boolean replace) {
        return path.resolveSibling(fileName(path.getFileName().toString(), replace));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FilterFactory f && f.extension.equals(extension);
    }

    @Override
    public int hashCode() {
        return extension.hashCode();
    }

    @Override
    public String toString() {
        return extension;
    }
}
