package unnamed;

import java.io.File;
import java.util.List;

import javafx.stage.FileChooser;

import org.apache.commons.io.FilenameUtils;

public class Extension implements FileFilter2
{
	private final String extension;

	public Extension(final String extension) {
		// The stored extension always starts with a dot, so "txt" and ".txt" both become ".txt".
		this.extension = extension.startsWith(".") ? extension : "." + extension;
	}

	public static Extension forFile(final File file) {
		return new Extension(FilenameUtils.getExtension(file.getName()));
	}

	@Override
	public String getExtension() {
		return this.extension;
	}

	public String appendTo(final String name, final boolean replace) {
		// FilenameUtils removes only the last extension. With replace, "a.tar.gz" and ".zip" give
		// "a.tar.zip"; without it they give "a.tar.gz.zip".
		return (replace ? FilenameUtils.removeExtension(name) : name) + this.extension;
	}

	@Override
	public Item4 getFilter(final DocumentLoader2 loader) {
		return null;
	}

	@Override
	public boolean acceptsItem(final FilterFactory entry) {
		// The entry's string form is compared with a dot put in front, ignoring case.
		return this.extension.equalsIgnoreCase("." + entry);
	}

	@Override
	public void populateFilters(final List<FileChooser.ExtensionFilter> extensionFilters, final List<String> patterns) {
		// The same "*.ext" pattern goes both into the filter and into the pattern list.
		extensionFilters.add(new FileChooser.ExtensionFilter(this.extension, "*" + this.extension));
		patterns.add("*" + this.extension);
	}

	@Override
	public void collectFilters(final List<ExtensionFileFilter> filters, final List<FilterFactory> entries) {
		filters.add(new ExtensionFileFilter(this.extension, entries.stream().filter(this::acceptsItem).toArray(FilterFactory[]::new)));
	}

	@Override
	public boolean isAcceptAll() {
		return false;
	}
}
