package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javafx.stage.FileChooser;

public enum SelectionMode {
	NONE,
	GROUP,
	CLOUD;

	/**
	 * each constant keeps its own filters; the copy-on-write list lets filters be registered while
	 * another thread walks them
	 */
	private final List<FileFilterBase> filters = new CopyOnWriteArrayList<>();

	public void register(FileFilterBase filter) {
		// a filter equal to one already held is not added again
		if (!filters.contains(filter)) {
			filters.add(filter);
		}
	}

	/**
	 * the first registered filter listing a type equal to the factory wins; filters without types
	 * are skipped, and null means none matched
	 */
	public FileFilterBase findFilter(FilterFactory factory) {
		for (FileFilterBase filter : filters) {
			FilterFactory[] types = filter.getFilterTypes();
			if (types == null) {
				continue;
			}
			for (FilterFactory type : types) {
				if (type.equals(factory)) {
					return filter;
				}
			}
		}
		return null;
	}

	public Object resolve(FilterFactory factory) {
		return findFilter(factory);
	}

	// the known file format the type is, null when it is none of them
	public FileValidator classify(FilterFactory factory) {
		for (FileValidator format : FileValidator.values()) {
			if (format.accepts(factory)) {
				return format;
			}
		}
		return null;
	}

	// what files with the extension are read as: for point clouds the format named after it, else the filter registered for it
	public Object getFormat(FileExtension extension) {
		String ext = extension.getExtension();
		if (this == CLOUD) {
			for (ExportFormat format : ExportFormat.values()) {
				// the extension matches a format's name in any case, so "XYZ" and "xyz" give the
				// same constant
				if (format.name().equalsIgnoreCase(ext)) {
					return format;
				}
			}
		}
		return resolve(new FilterFactory(ext));
	}

	public List<FileChooser.ExtensionFilter> getExtensionFilters(boolean allSupported, boolean includeDisabled) {
		List<FileChooser.ExtensionFilter> result = new ArrayList<>();
		List<String> everyPattern = new ArrayList<>();
		for (FileFilterBase filter : filters) {
			// disabled filters count only when includeDisabled is set; filters giving no pattern
			// add no entry
			if (!includeDisabled && !filter.isEnabled()) {
				continue;
			}
			List<String> patterns = new ArrayList<>();
			FilterFactory[] types = filter.getFilterTypes();
			if (types != null) {
				for (FilterFactory type : types) {
					patterns.add("*." + type);
				}
			}
			if (patterns.isEmpty()) {
				continue;
			}
			everyPattern.addAll(patterns);
			String description = filter.getDescriptionText() != null ? filter.getDescriptionText() : filter.getLabel();
			result.add(new FileChooser.ExtensionFilter(description, patterns));
		}
		// the entry for every supported file goes first; its description is the patterns joined,
		// so *.a and *.b give "*.a, *.b"
		if (allSupported && !everyPattern.isEmpty()) {
			result.add(0, new FileChooser.ExtensionFilter(String.join(", ", everyPattern), everyPattern));
		}
		return result;
	}

	public static void applyFilters(List<FileChooser.ExtensionFilter> target) {
		// each mode's enabled filters, without the combined entry, in declaration order of the
		// modes
		for (SelectionMode mode : values()) {
			target.addAll(mode.getExtensionFilters(false, false));
		}
	}
}
