/*
 * Filters file listings to directories and files whose lowercased name ends with the copy format's
 * extension.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;

class ExtensionFileFilter3 implements FileFilter {
    @Override
    public boolean accept(File pathname) {
        // Directories are accepted so that MediaFileUtils.scanFiles can recurse into them.
        return pathname.isDirectory() ||
                pathname.getName().toLowerCase().endsWith(CopyJob.FORMAT.getExtension());
    }
}
