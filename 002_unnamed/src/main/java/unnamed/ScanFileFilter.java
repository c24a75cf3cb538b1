package unnamed;

import java.io.File;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

// accepts folders and the files whose names end with the filter's extension
class ScanFileFilter extends FileFilter {
	private final String extension;
	private final String description;

	ScanFileFilter(String filter, String description) {
		String ext = filter == null ? "" : filter.trim();
		// A leading asterisk is dropped, so *.txt matches names ending in .txt, in any case.
		if (ext.startsWith("*"))
			ext = ext.substring(1);
		this.extension = ext.toLowerCase(Locale.ROOT);
		this.description = description;
	}

	@Override
	public boolean accept(File file) {
		return file.isDirectory() || file.getName().toLowerCase(Locale.ROOT).endsWith(extension);
	}

	@Override
	public String getDescription() {
		return description;
	}
}
