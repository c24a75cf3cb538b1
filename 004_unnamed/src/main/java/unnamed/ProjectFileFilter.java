package unnamed;

import java.io.File;
import java.io.FileFilter;

/** Accepts the visible project folders of a directory listing. */
class ProjectFileFilter implements FileFilter {
    final FileListComboBox owner;

    ProjectFileFilter(FileListComboBox owner) {
        this.owner = owner;
    }

    @Override
    public boolean accept(File file) {
        // Plain files never pass, and neither do folders that are hidden or that this process
        // cannot read.
        return file.isDirectory() && !file.isHidden() && file.canRead();
    }
}
