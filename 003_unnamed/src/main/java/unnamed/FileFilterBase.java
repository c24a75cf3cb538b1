package unnamed;

import geom.Matrix2;

import java.io.File;

public interface FileFilterBase {

	String getDescriptionText();

	Messages getContext();

	FilterFactory[] getFilterTypes();

	String getLabel();

	SelectionMode getSelectionMode();

	boolean isFolder();

	default boolean isFile() {
		return !isFolder();
	}

	boolean isAcceptAll();

	boolean acceptsItem(FilterFactory container);

	boolean accepts(FilterFactory sampleEntry);

	Item4 getFilter(DocumentLoader2 loader);

	boolean validate(File file, Item2 list, MultiValueStore sourceMap, Matrix2 result);

	boolean isEnabled();

	default FilterFactory[] getExtensions() {
		return getFilterTypes();
	}
}
