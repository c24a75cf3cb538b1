package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.io.File;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Objects;

import org.apache.commons.io.FilenameUtils;

public class FileExtension implements ExtensionLike {

    public static final FileExtension EMPTY = new EmptyExtension("");

    // a folder's name has no extension
    public static final FileExtension FOLDER = EMPTY;

    @NotNull
    private String extension;

    public FileExtension(@NotNull File file) {
        this(file.getName());
    }

    public FileExtension(@Nullable String fileName) {
        if (fileName == null) {
            extension = "*";
        } else {
            int lastDotIndex = fileName.lastIndexOf('.');
            if (lastDotIndex >= 0) {
                fileName = fileName.substring(lastDotIndex + 1);
            }
            extension = fileName.toLowerCase();
        }
    }

    @Override
    @NotNull
    public String getExtension() {
        return extension;
    }

    // the chooser filter of the files of this kind: named by the dotted extension, matching it
    public javafx.stage.FileChooser.ExtensionFilter getFilter() {
        return new javafx.stage.FileChooser.ExtensionFilter(getDottedExtension(), "*" + getDottedExtension());
    }

    // the ending a base name takes: the dotted extension
    public String value() {
        return getDottedExtension();
    }

    // the extension, as getExtension (twin 004 ArchiveExporter reads getExtension() at the same step)
    public String init() {
        return getExtension();
    }

    // whether files of this kind can hold several frames (pages) of images (GUESS: TIFF and GIF)
    public boolean isMultiFrame() {
        String ext = extension == null ? "" : extension.toLowerCase(java.util.Locale.ROOT);
        return ext.equals("tif") || ext.equals("tiff") || ext.equals("gif");
    }

    @Override
    @NotNull
    public String getDottedExtension() {
        return "." + extension;
    }

    /**
     * Applies this extension to the provided file name.
     *
     * @param fileName a file name whose extension should be checked
     * @return corrected file name
     */
    @NotNull
    public String ensureExtension(String fileName) {
        return applyExtension(fileName, true);
    }

    @Override
    @NotNull
    public String toString() {
        return getDottedExtension();
    }

    @Override
    public boolean equals(@Nullable Object object) {
        if (object instanceof ExtensionLike fv) {
            return getExtension().equals(fv.getExtension());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(getExtension());
    }

    /**
     * Resolves the path against this extension.
     * Creates a new instance of Path with the last element referencing file with this extension.
     *
     * @param filePath the file path
     * @return the resolved path
     */
    @NotNull
    public Path resolveWithExtension(@NotNull Path filePath) {
        return filePath.resolveSibling(filePath.getFileName() + getDottedExtension());
    }

    @NotNull
    public static FileExtension fromFileName(@NotNull String fileName) {
        String extension = FilenameUtils.getExtension(fileName);
        if (CollectionUtils.isEmpty(extension)) {
            return EMPTY;
        }
        return new FileExtension(extension);
    }

    @NotNull
    public static FileExtension fromPath(@NotNull Path filePath) {
        return fromFileName(filePath.getFileName().toString());
    }

    @NotNull
    public static FileExtension fromFile(@NotNull File file) {
        return fromFileName(file.getName());
    }

    @NotNull
    public static String[] toStrings(Collection<FileExtension> extensions) {
        if (CollectionUtils.isEmpty(extensions)) {
            return new String[0];
        }
        return extensions.stream().map(FileExtension::getExtension).toArray(String[]::new);
    }
}
