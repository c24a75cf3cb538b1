/*
 * Static factories that build Path and File objects by passing each argument set straight to a
 * PathWrapper, WrappedFile or TrackedFile constructor. A shared message sink receives the log
 * lines built by the helpers.
 */
package unnamed;

import java.io.File;
import java.net.URI;
import java.nio.file.Path;

public class FileFactory {
    /**
     * Receives every formatted log line. It starts as MessageSink.NOP and can be replaced by other
     * classes in the package because it is package-private and non-final.
     */
    static MessageSink logSink = MessageSink.NOP;

    static void logFormatted(String format, Object... args) {
        logSink.accept(String.format(format, args));
    }

    /**
     * Joins message and file.getPath() with one space, so log("deleted", new File("x.txt")) sends
     * "deleted x.txt" to logSink.
     */
    static void log(String message, File file) {
        logFormatted("%s %s", message, file.getPath());
    }

    public static Path wrapPath(Path watchedPath) {
        return new PathWrapper(watchedPath);
    }

    public static Path pathFromUri(URI uri) {
        return new PathWrapper(uri);
    }

    public static Path pathFromString(String first) {
        return new PathWrapper(first);
    }

    public static File wrapFile(File watchedFile) {
        return new WrappedFile(watchedFile);
    }

    public static File fileFromUri(URI uri) {
        return new WrappedFile(uri);
    }

    public static File childFile(File parent, String child) {
        return new WrappedFile(parent, child);
    }

    public static File fileFromString(String pathname) {
        return new WrappedFile(pathname);
    }

    public static File fileFromParts(String parent, String child) {
        return new WrappedFile(parent, child);
    }

    /**
     * These take the same argument shapes as the wrap and file factories above, but they construct
     * TrackedFile instead of WrappedFile.
     */
    public static File wrapTrackedFile(File trackedFile) {
        return new TrackedFile(trackedFile);
    }

    public static File trackedFileFromUri(URI uri) {
        return new TrackedFile(uri);
    }

    public static File trackedChildFile(File parent, String child) {
        return new TrackedFile(parent, child);
    }

    public static File trackedFileFromString(String pathname) {
        return new TrackedFile(pathname);
    }

    public static File trackedFileFromParts(String parent, String child) {
        return new TrackedFile(parent, child);
    }
}
