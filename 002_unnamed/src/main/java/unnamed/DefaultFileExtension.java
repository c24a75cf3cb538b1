package unnamed;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;

import org.apache.commons.io.FilenameUtils;

public class DefaultFileExtension extends FileExtension {

    /**
     * The extension with no characters, for files that have none.
     */
    public static final DefaultFileExtension NONE = new DefaultFileExtension("");

    public DefaultFileExtension(String extension) {
        super(extension);
    }

    public DefaultFileExtension(File file) {
        // getExtension takes the text after the last dot of the file name, so "data.tar.gz" gives
        // "gz"; a name without a dot gives no extension.
        super(FilenameUtils.getExtension(file.getName()));
    }

    public static DefaultFileExtension forFile(File file) {
        return new DefaultFileExtension(file);
    }

    public static DefaultFileExtension fromFile(File file) {
        return new DefaultFileExtension(file);
    }

    public static DefaultFileExtension fromPath(Path path) {
        // getFileName is null for a root path, and String.valueOf turns that into the text "null",
        // which has no extension.
        return new DefaultFileExtension(FilenameUtils.getExtension(String.valueOf(path.getFileName())));
    }

    public static String[] toExtensions(Collection<? extends FileExtension> extensions) {
        return extensions.stream().map(FileExtension::getExtension).toArray(String[]::new);
    }

    public String getSuffix() {
        return getDottedExtension();
    }

    // the extension's name, without the dot
    public String getName() {
        return getExtension();
    }

    public String apply(String name, boolean replace) {
        // With replace, the name's last extension is dropped first: "a.txt" becomes "a". Without
        // it, the dotted extension is appended after "a.txt".
        return (replace ? FilenameUtils.removeExtension(name) : name) + getDottedExtension();
    }

    public String get(String name) {
        return apply(name, false);
    }

    public String resolve(String name, boolean replace) {
        return apply(name, replace);
    }

    public Path fileName(String name, boolean replace) {
        return Paths.get(apply(name, replace));
    }

    public Path applyTo(Path path, boolean replace) {
        // Only the last path element changes; the parent folder is kept.
        return path.resolveSibling(apply(String.valueOf(path.getFileName()), replace));
    }
}
