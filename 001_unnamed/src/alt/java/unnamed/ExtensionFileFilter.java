/*
 * File chooser filter that accepts every directory, and any file whose lower-cased name ends with
 * the stored extension; it reports the stored description.
 */
package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class ExtensionFileFilter extends FileFilter {
	private final String extension;
	private final String description;

	ExtensionFileFilter(String extension, String description) {
		super();
		this.extension = extension;
		this.description = description;
	}

	@Override
	public boolean accept(File f) {
		// Only the file name is lower-cased, not the extension, so an extension with upper-case
		// letters never matches a plain file.
		if (!f.getName().toLowerCase().endsWith(this.extension) && !f.isDirectory()) {
			return false;
		}
		return true;
	}

	@Override
	public String getDescription() {
		return this.description;
	}
}
