package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

/**
 * Gives access to the files of an archive, or of a plain folder when the archive option AUTO_MOUNT finds one.
 * Paths handed out belong to the archive's file system; closing the scanner closes the archive.
 */
public class FileScanner4 implements AutoCloseable {
    private final FileSystem fileSystem;
    private final Path root;
    private final boolean readOnly;

    public FileScanner4(Path path, ArchiveOption... options) throws IOException {
        // EnumSet.copyOf throws on an empty collection, so no options give an empty set instead.
        Set<ArchiveOption> set = options.length == 0 ? EnumSet.noneOf(ArchiveOption.class)
                : EnumSet.copyOf(Arrays.asList(options));
        readOnly = set.contains(ArchiveOption.READONLY);
        // A plain folder is used as it is; fileSystem stays null, so close leaves nothing to
        // close.
        if (set.contains(ArchiveOption.AUTO_MOUNT) && Files.isDirectory(path)) {
            fileSystem = null;
            root = path;
        } else {
            // "create" set to "true" lets the zip file system make a missing archive; without
            // CREATE the archive must already exist.
            Map<String, String> env = set.contains(ArchiveOption.CREATE) ? Map.of("create", "true") : Map.of();
            fileSystem = FileSystems.newFileSystem(path, env);
            root = fileSystem.getPath("/");
        }
    }

    public Path getPath() {
        return root;
    }

    // the paths under the root; FILES keeps the regular files only
    public Stream<Path> walk(WalkOption option) throws IOException {
        // The stream holds folders open until the caller closes it; it includes the root itself.
        Stream<Path> paths = Files.walk(root);
        return option == WalkOption.FILES ? paths.filter(Files::isRegularFile) : paths;
    }

    public Path keyOf(String... segments) {
        Path path = root;
        for (String segment : segments)
            path = path.resolve(segment);
        return path;
    }

    public InputStream openStream(Path path) throws IOException {
        return Files.newInputStream(path);
    }

    public OutputStream newOutputStream(WriteMode mode, Path path) throws IOException {
        // A read-only scanner refuses writes with an IOException naming the path.
        if (readOnly)
            throw new IOException(path.toString());
        Path parent = path.getParent();
        if (parent != null)
            Files.createDirectories(parent);
        // An existing file is always overwritten from the start; its missing parent folders were
        // made just above.
        return Files.newOutputStream(path, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING,
                StandardOpenOption.WRITE);
    }

    // empties the folder, keeping the folder itself
    public void clearDir(Path dir) throws IOException {
        if (readOnly)
            throw new IOException(dir.toString());
        if (!Files.isDirectory(dir))
            return;
        try (Stream<Path> paths = Files.walk(dir)) {
            // Reverse order puts every entry before its own folder, so each folder is empty when
            // it is deleted.
            for (Path path : paths.sorted(Comparator.reverseOrder()).toList()) {
                if (!path.equals(dir))
                    Files.delete(path);
            }
        }
    }

    @Override
    public void close() throws IOException {
        if (fileSystem != null)
            fileSystem.close();
    }
}
