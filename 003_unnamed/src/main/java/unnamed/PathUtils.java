package unnamed;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;

public final class PathUtils {

    /**
     * Read once, when the class loads, from the user.home property.
     */
    public static final Path DEFAULT_PATH = Paths.get(System.getProperty("user.home"));

    private PathUtils() {
    }

    public static Path get(String first, String[] more) {
        return Paths.get(first, more);
    }

    public static Path resolve(Path base, String[] parts) {
        Path path = base;
        for (String part : parts) {
            path = path.resolve(part);
        }
        return path;
    }

    public static Path toPath(String name) {
        // Goes through sanitize, so separators in the name cannot split it into several path
        // elements.
        return Paths.get(sanitize(name).toString());
    }

    public static Path sanitize(String name) {
        // Null becomes an empty path, and each of \ / : * ? " < > | becomes '_': " a/b:c " gives
        // "a_b_c".
        return Paths.get(name == null ? "" : name.trim().replaceAll("[\\\\/:*?\"<>|]", "_"));
    }

    /**
     * Only dir and baseName are used; the loader takes no part.
     */
    public static File buildPath(String baseName, Path dir, FormatLoader loader) {
        return dir.resolve(baseName).toFile();
    }

    public static String getBaseName(File file) {
        return removeExtension(file.getName());
    }

    public static File getParentDir(File file) {
        return file.getParentFile();
    }

    public static String removeExtension(String name) {
        // The last dot counts: "a.tar.gz" gives "a.tar", and ".hidden" gives an empty string.
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    public static boolean exists(Path path) {
        // Null counts as not existing rather than throwing.
        return path != null && Files.exists(path);
    }

    public static boolean isValidFile(Path path) {
        return path != null && Files.isRegularFile(path) && Files.isReadable(path);
    }

    public static String readString(Path path) throws IOException {
        return Files.readString(path, StandardCharsets.UTF_8);
    }

    public static boolean createNew(File file) {
        try {
            return file.createNewFile();
        } catch (IOException e) {
            // An I/O error reads as false, the same as an existing file.
            return false;
        }
    }

    public static Path createTemp(String prefix, float minFreeGb) throws IOException {
        // Cleanup2.FOLDER is created first if it is missing.
        Path dir = Files.createTempDirectory(Files.createDirectories(Cleanup2.FOLDER), prefix);
        // minFreeGb is in binary gigabytes: 1.5 means 1610612736 bytes. With too little space, the
        // new empty directory is removed before throwing.
        if (dir.toFile().getUsableSpace() < (long) (minFreeGb * 1024L * 1024L * 1024L)) {
            Files.deleteIfExists(dir);
            throw new IOException("not enough free space for " + dir);
        }
        return dir;
    }

    // the callers do not handle a failure: it is passed on unchecked
    public static void createDirs(Path path) {
        try {
            Files.createDirectories(path);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void createDirectories(Path path) {
        createDirs(path);
    }

    public static void clear(Path dir, boolean removeDir) {
        // A null path or one that is not a directory is left alone.
        if (dir == null || !Files.isDirectory(dir)) {
            return;
        }
        try (Stream<Path> walk = Files.walk(dir)) {
            // Reverse order lists children before their parents, so each directory is empty when
            // its turn comes.
            for (Path p : (Iterable<Path>) walk.sorted(Comparator.reverseOrder())::iterator) {
                // With removeDir false only the contents go, and dir itself stays.
                if (removeDir || !p.equals(dir)) {
                    Files.delete(p);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void deleteRecursively(Path path, boolean quiet) {
        try {
            clear(path, true);
            // clear has already removed a directory; this line deletes a plain file, and a missing
            // path is fine.
            Files.deleteIfExists(path);
        } catch (IOException e) {
            if (!quiet) {
                throw new UncheckedIOException(e);
            }
        } catch (UncheckedIOException e) {
            if (!quiet) {
                throw e;
            }
        }
    }

    public static boolean deleteFile(File file) {
        // A missing file counts as deleted.
        return file != null && (!file.exists() || file.delete());
    }

    public static String formatColor(Color color) {
        // Alpha is dropped, and the output is lowercase #rrggbb: red 255, green 0, blue 0 gives
        // #ff0000.
        return String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
    }

    public static boolean isWholeNumber(Number value) {
        double d = value.doubleValue();
        // NaN fails the rint comparison, and infinity must be excluded because rint returns it
        // unchanged.
        return !Double.isInfinite(d) && d == Math.rint(d);
    }
}
