package unnamed;

import java.util.ArrayList;
import java.util.List;

import javafx.stage.FileChooser.ExtensionFilter;

public enum Classifier {
	NONE,
	GROUP,
	CLOUD;

	// the format a file's extension names, none for NONE or an unknown extension
	public Classification classify(FileExtension extension) {
		// NONE always gives none. GROUP and CLOUD both look among the document formats here.
		if (this == NONE || extension == null)
			return null;
		for (Classification c : Classification.values())
			if (c.name().equalsIgnoreCase(extension.getExtension()))
				return c;
		return null;
	}

	// the format of this kind that a file's extension names: a point-cloud format for CLOUD, a document format
	// (classify) otherwise; none for an unknown extension
	public Object getFormat(FileExtension extension) {
		// Only CLOUD compares against the point-cloud formats; GROUP and NONE fall back to
		// classify.
		if (this != CLOUD)
			return classify(extension);
		if (extension == null)
			return null;
		for (FileFormat format : FileFormat.values())
			if (format.getExtension().getExtension().equalsIgnoreCase(extension.getExtension()))
				return format;
		return null;
	}

	// the chooser filters of this kind's formats: the point-cloud formats for CLOUD, the document formats for GROUP,
	// none for NONE; and one for any file when all is asked (GUESS: the formats are read and written alike, so output
	// narrows nothing)
	public List<ExtensionFilter> getExtensionFilters(boolean output, boolean all) {
		// The format filters come first, in declaration order. The any-file filter is always last,
		// so for NONE it is the only one.
		List<ExtensionFilter> filters = new ArrayList<>();
		if (this == CLOUD)
			for (FileFormat format : FileFormat.values())
				filters.add(new ExtensionFilter(format.displayName(), "*" + format.getDottedExtension()));
		else if (this == GROUP)
			for (Classification c : Classification.values())
				filters.add(new ExtensionFilter(c.name(), "*." + c.name().toLowerCase()));
		if (all)
			filters.add(new ExtensionFilter("*", "*.*"));
		return filters;
	}

	// adds the filter for any file after the filters of a chooser
	public static void addFilters(List<ExtensionFilter> filters) {
		filters.addAll(NONE.getExtensionFilters(false, true));
	}
}
