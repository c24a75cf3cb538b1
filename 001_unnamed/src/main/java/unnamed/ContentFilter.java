package unnamed;

import java.io.File;
import java.io.FileFilter;

// accepts the readable entries a user would see: no hidden files or folders
class ContentFilter implements FileFilter {

	@Override
	public boolean accept(File file) {
		// Both tests must pass, so an unreadable visible file is refused too.
		return file.canRead() && !file.isHidden();
	}
}
