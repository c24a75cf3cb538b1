package unnamed;

import java.io.File;

/**
 * Unchecked, so it can pass through code that reads lines; it carries the source that failed.
 */
class SourceReadException extends RuntimeException {
   final FileLineSource source;
   private final File file;
   private final int lineNumber;

   SourceReadException(FileLineSource source, String message, File file, int lineNumber) {
      // Example message: "data.txt:12: bad value".
      super(file + ":" + lineNumber + ": " + message);
      this.source = source;
      this.file = file;
      this.lineNumber = lineNumber;
   }
}
