/*
 * File chooser filter that accepts directories and files whose extension after the last dot is in
 * a given set; when the set is absent it accepts every file.
 */
package unnamed;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.filechooser.FileFilter;

/**
 * File extension filter.
 */
class ExtensionFileFilter2 extends FileFilter {
  private final String description;
  private final Set<String> extensions;

  public ExtensionFileFilter2(String description,
                              String... extensions) {
    final int[] crit = FilterFlags.getFlags();
    this.description = description;
    // The set stays null, and the filter then accepts everything, when either no extensions are
    // given or FilterFlags.getFlags() returns null.
    if (extensions != null && crit != null) {
      this.extensions = new HashSet<>(Arrays.asList(extensions));
    } else {
      this.extensions = null;
    }
  }

  @Override
  public String getDescription() {
    return description;
  }

  @Override
  public boolean accept(File f) {
    if (extensions == null) {
      return true;
    }
    if (f != null) {
      if (f.isDirectory()) {
        return true;
      }
      String name = f.getName();
      int i = name.lastIndexOf('.');
      // Rejects names whose last dot is first or last, such as ".profile" (i = 0) or "notes.".
      if (i <= 0 || i >= name.length() - 1) {
        return false;
      }
      // Only the file's extension is lowercased, so "Photo.JPG" yields "jpg"; extensions passed to
      // the constructor must already be lowercase to match.
      String ext = name.substring(i + 1).toLowerCase();
      return extensions.contains(ext);
    }
    return false;
  }
}
