/*
 * A WriterTask whose write call leaves the given writer untouched.
 */
package unnamed;

import java.io.PrintWriter;

class EmptyWriterTask implements WriterTask {
  @Override
  public void write(PrintWriter writer) {}
}
