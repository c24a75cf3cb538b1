package unnamed;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.filechooser.FileFilter;

/** Generic file filter class for multiple extensions. */
class ExtensionFileFilter2 extends FileFilter {
	/** The set of extensions accepted. */
	private final Set<String> extensions;
	/** The file type description. */
	private final String description;

	/**
	 * Construct a file filter with the given description and extension filters.
	 * @param description the type description
	 * @param extensions the extensions 
	 */
	public ExtensionFileFilter2(String description, String... extensions) {
		Guard2[] guards = Files2.getGuards();
		this.description = description;
		this.extensions = extensions == null || guards == null ? null :
			new HashSet<String>(Arrays.asList(extensions));
	}
	/**
	 * Returns the current description.
	 * @return the current description
	 */
	@Override
	public String getDescription() {
		return description;
	}
	/**
	 * Returns true if the file extension is in the list of accepted extensions or the file is a directory.
	 * @param f the file to check
	 * @return true if the extension is valid or there is no extension filter.
	 */
	@Override
	public boolean accept(File f) {
		if (extensions == null) {
			return true;
		}
		if (f == null) {
			return false;
		}
		if (f.isDirectory()) {
			return true;
		}
		// get the extension
		String fn = f.getName();
		int idx = fn.lastIndexOf('.');
		if (idx <= 0 || idx >= fn.length() - 1) {
			return false;
		}
		return extensions.contains(fn.substring(idx + 1).toLowerCase());
	}
}
