package unnamed;

import geom.Matrix2;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public interface FileFilterBase {

	// the format of a file that no known format takes
	FileFilterBase UNKNOWN = new NullFileFilter();

	// the known formats that take the file, by its extension
	static List<FileFilterBase> detectFormats(Path file) {
		FilterFactory entry = FilterFactory.of(file);
		List<FileFilterBase> found = new ArrayList<>();
		for (FileFilterBase format : DocumentLoader2.formats) {
			// UNKNOWN is skipped even if it would accept the file, so an unmatched file gives an
			// empty list. Matches keep the order of DocumentLoader2.formats.
			if (format != UNKNOWN && format.accepts(entry)) {
				found.add(format);
			}
		}
		return found;
	}

	String getDescriptionText();

	Messages getContext();

	FilterFactory[] getFilterTypes();

	String getLabel();

	SelectionMode getSelectionMode();

	boolean isFolder();

	default boolean isFile() {
		// isFile is always the negation of isFolder.
		return !isFolder();
	}

	boolean isAcceptAll();

	boolean acceptsItem(FilterFactory container);

	boolean accepts(FilterFactory sampleEntry);

	Item4 getFilter(DocumentLoader2 loader);

	boolean validate(File file, Item2 list, MultiValueStore sourceMap, Matrix2 result);

	boolean isEnabled();

	// GUESS: whether the items a load in this format brings in are marked clean; no format here does
	default boolean isBusy() {
		return false;
	}

	default FilterFactory[] getExtensions() {
		// By default the extensions are the same as the filter types.
		return getFilterTypes();
	}
}
