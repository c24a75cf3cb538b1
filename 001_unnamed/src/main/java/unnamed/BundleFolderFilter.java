package unnamed;

import java.io.File;
import java.io.FileFilter;

class BundleFolderFilter implements FileFilter {
  final FileComboBox owner;

  BundleFolderFilter(FileComboBox owner) {
    this.owner = owner;
  }

  @Override
  public boolean accept(File file) {
    // Only readable folders that are not hidden are offered; plain files never are.
    return file.isDirectory() && !file.isHidden() && file.canRead();
  }
}
