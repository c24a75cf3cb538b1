/*
 * Unchecked exception recording the FileLineSource that raised it, the File involved and an int
 * code. It is built from either a text message or an underlying exception.
 */
package unnamed;

import java.io.File;

class FileException extends RuntimeException
{
 final FileLineSource owner;
 private File file;
 private int code;
 public FileException(FileLineSource owner, String message, File file, int code)
 {
  super(message);
  this.owner = owner;
  this.file = file;
  this.code = code;
 }
 public FileException(FileLineSource owner, Exception cause, File file, int code)
 {
  // Given a cause, Throwable takes the cause's toString as the detail message.
  super(cause);
  this.owner = owner;
  this.file = file;
  this.code = code;
 }
}
