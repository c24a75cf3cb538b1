/*
 * Accepts directories and files whose lowercase name ends with the configured media extension, so
 * scans can recurse.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;

class MediaFileFilter implements FileFilter {

	@Override
	public boolean accept(File pathname) {
		return pathname.isDirectory() || pathname.getName().toLowerCase().endsWith(Context.FILE_TYPE.getExtension());
	}
}
