/*
 * Unchecked exception that records the parser that raised it and the file and line being read,
 * wrapping either a message or an underlying cause.
 */
package unnamed;

import java.io.File;

class FileReadException extends RuntimeException {
   final FileParser owner;
   private File file;
   private int lineNumber;

   public FileReadException(FileParser owner, String message, File file, int lineNumber) {
      super(message);
      this.owner = owner;
      this.file = file;
      this.lineNumber = lineNumber;
   }

   public FileReadException(FileParser owner, Exception cause, File file, int lineNumber) {
      super(cause);
      this.owner = owner;
      this.file = file;
      this.lineNumber = lineNumber;
   }
}
