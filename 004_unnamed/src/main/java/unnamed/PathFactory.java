/*
 * Static factories that wrap java.io and java.nio path objects in this package's own types: Path
 * values become ForwardingPath, files become WrappedFile and directories become WrappedDirectory.
 * Each can be built from a delegate, a URI, a string, or a parent plus child name, and a shared
 * sink receives formatted log text.
 */
package unnamed;

import java.io.File;
import java.net.URI;
import java.nio.file.Path;

public class PathFactory {
  /**
   * Starts as LogSink.NOP and is not final, so other code in the package can swap it to capture
   * what log writes.
   */
  static LogSink sink = LogSink.NOP;

  /**
   * Formats with String.format before handing the text off, so the formatting work is done even
   * when the sink discards it.
   */
  static void log(String text, Object... objects) {
    sink.accept((String.format(text, objects)));
  }

  public static Path wrapPath(Path delegate) {
    return new ForwardingPath(delegate);
  }

  public static Path pathFromUri(URI uri) {
    return new ForwardingPath(uri);
  }

  public static Path pathFromString(String path) {
    return new ForwardingPath(path);
  }

  public static File wrapFile(File delegate) {
    return new WrappedFile(delegate);
  }

  public static File fileFromUri(URI uri) {
    return new WrappedFile(uri);
  }

  public static File childFile(File parent, String child) {
    return new WrappedFile(parent, child);
  }

  public static File fileFromString(String path) {
    return new WrappedFile(path);
  }

  public static File fileInDirectory(String directory, String file) {
    return new WrappedFile(directory, file);
  }

  public static File wrapDirectoryFile(File delegate) {
    return new WrappedDirectory(delegate);
  }

  public static File directoryFromUri(URI uri) {
    return new WrappedDirectory(uri);
  }

  public static File childDirectoryFile(File parent, String child) {
    return new WrappedDirectory(parent, child);
  }

  public static File directoryFromString(String path) {
    return new WrappedDirectory(path);
  }

  public static File directoryInDirectory(String directory, String file) {
    return new WrappedDirectory(directory, file);
  }
}
