/*
 * Supplies the bytes of one slice of a file, as given by the descriptor's offset and length.
 * openStream reads the whole slice into memory and returns a stream over that copy, closing the
 * file before it returns. Any failure, including a short skip or a short read, is logged and turns
 * into a null return, so callers must check for null.
 */
package app.image;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;

import annotations2.ParamMemberTargetAlt;
import unnamed.AppLogger;
import unnamed.Log;

class SliceStreamSource implements ByteStreamSource {
  final SliceDescriptor descriptor;

  SliceStreamSource(SliceDescriptor descriptor) {
    this.descriptor = descriptor;
  }

  @Override
  @ParamMemberTargetAlt
  public InputStream openStream() {
    try {
      try (FileInputStream fis = new FileInputStream(descriptor.file)) {
        // skip can report fewer bytes than were asked for, and any shortfall is treated as an
        // error.
        long nSkipped = fis.skip(descriptor.range.offset());
        if (nSkipped != descriptor.range.offset())
          throw new Exception(String.format(messages[0], descriptor.range.offset(), nSkipped, descriptor.file));
        // The slice length is cast to int, so the whole slice must fit in one array.
        byte sliceData[] = new byte[(int) descriptor.range.length()];
        // A single read call has to fill the buffer. Any smaller count, or -1 at end of file,
        // raises an error.
        long nRead = fis.read(sliceData);
        if (nRead != descriptor.range.length())
          throw new Exception(
              String.format(messages[1], descriptor.range.offset(), descriptor.range.length(), nRead, descriptor.file));
        // The file is closed when this block exits, but the returned stream reads from the copied
        // bytes and stays usable.
        return new ByteArrayInputStream(sliceData);
      }
    } catch (Exception ex) {
      Log.logger.error(Log.describe(ex));
      return null;
    }
  }

  @Override
  public AppLogger getLocator() {
    // The locator comes straight from the descriptor.
    return descriptor.locator;
  }

  private static final String[] messages;

  static {
    String[] a = new String[2];
    int b = 0;
    String c = "";
    int h = c.length();
    char g = 46;
    int i = -1;
    while (true) {
      i = i + 1;
      String s = c.substring(i, i + g);
      char[] p = s.toCharArray();
      int m = p.length;
      for (int x = 0, y = m; (x < y); x++) {
        int k;
        switch (x % 7) {
          case 0:
            k = 29;
            break;
          case 1:
            k = 64;
            break;
          case 2:
            k = 31;
            break;
          case 3:
            k = 33;
            break;
          case 4:
            k = 115;
            break;
          case 5:
            k = 45;
            break;
          default:
            k = 109;
            break;
        }
        p[x] = (char) (p[x] ^ (33 ^ k));
      }
      a[b++] = new String(p).intern();
      i += g;
      if (i >= h) {
        break;
      }
      g = c.charAt(i);
    }
    messages = a;
  }
}
