/*
 * Contract for name-based file filters: the default methods reduce a loader's file, or a File, to
 * its name and wrap that in a new FilterFactory for acceptsItem, so only the name decides
 * acceptance.
 */
package unnamed;

import java.io.File;
import java.util.List;

import javafx.stage.FileChooser;

public interface FileFilter2
{

	Item4 getFilter(final DocumentLoader2 loader);
	
	boolean acceptsItem(final FilterFactory entry);
	
	void populateFilters(final List<FileChooser.ExtensionFilter> extensionFilters, final List<String> patterns);
	
	void collectFilters(final List<ExtensionFileFilter> filters, final List<FilterFactory> entries);
	
	boolean isAcceptAll();

	String getExtension();
	
	default boolean acceptsFile(final File file) {
		return this.acceptsName(file.getName());
	}
	
	default boolean acceptsName(final String sampleName) {
		return this.acceptsItem(new FilterFactory(sampleName));
	}
	
	default boolean acceptsEntry(final DocumentLoader2 sampleEntry) {
		return this.acceptsFile(sampleEntry.getFile());
	}
}
