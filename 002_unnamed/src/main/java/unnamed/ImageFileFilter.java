/*
 * Accepts directories and any file whose lowercased name ends with the extension built in the
 * static block, so a listing that uses it can still go into subfolders.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;

class ImageFileFilter implements FileFilter
{
  @Override
  public boolean accept(final File item) {
    return  item.isDirectory() ||
            item.getName().toLowerCase().endsWith(ImageFileFilter.extension);
  } // accept()

  private static final String extension;

  static {
    // The encoded extension, XOR-ed with a rotating key:
    final char[] chars = "".toCharArray();
    int index = 0;
    do {
      final int mask;
      switch (index % 7) {
        case 0: mask = 78; break;
        case 1: mask = 101; break;
        case 2: mask = 26; break;
        case 3: mask = 103; break;
        case 4: mask = 2; break;
        case 5: mask = 78; break;
        default: mask = 95; break;
      }
      // Each character is XOR-ed with 53 combined with a mask chosen by its index modulo 7.
      chars[index] = (char) (chars[index] ^ (53 ^ mask));
      ++index;
    } while (index < chars.length);

    extension = new String(chars).intern();
  }
}
