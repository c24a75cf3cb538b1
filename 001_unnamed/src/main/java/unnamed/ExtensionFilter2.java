package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

// a file chooser filter for the files of one file type; folders stay visible to browse through
public class ExtensionFilter2 extends FileFilter {
	private final String description;
	private final FilterFactory[] extensions;

	public ExtensionFilter2(String description, FileType type) {
		this.description = description;
		// Holds exactly one extension, taken from the file type.
		this.extensions = new FilterFactory[] { new FilterFactory(type.getExtension()) };
	}

	public FilterFactory[] getExtensions() {
		// Shallow copy: callers cannot reorder the array, but they share its elements.
		return extensions.clone();
	}

	@Override
	public boolean accept(File file) {
		// Directories always pass, so the chooser can still move into them.
		return file.isDirectory() || FileUtils2.hasExtension(file.toPath(), extensions);
	}

	@Override
	public String getDescription() {
		return description;
	}
}
