package unnamed;

import java.util.ArrayList;
import java.util.List;

import javafx.stage.FileChooser;

// the kinds of file sources: none, point clouds, and groups of files
public enum FilterUtil {
	NONE, CLOUD, GROUP;

	// the chooser filters of a point cloud's formats (the export formats; a folder is chosen with the same list)
	public List<ExtensionFilter2> getExtensions(boolean directory, boolean all) {
		List<ExtensionFilter2> filters = new ArrayList<>();
		// Only CLOUD yields filters; NONE and GROUP give an empty list.
		if (this == CLOUD) {
			for (ExportFormat format : ExportFormat.values())
				filters.add(new ExtensionFilter2(format.getDisplayName(), format.getFileType()));
		}
		return filters;
	}

	// the chooser filters of the kind's formats: a group's file checks, a cloud's export formats
	public List<FileChooser.ExtensionFilter> getExtensionFilters(boolean output, boolean all) {
		List<FileChooser.ExtensionFilter> filters = new ArrayList<>();
		if (this == GROUP) {
			for (FileCheck check : FileCheck.values())
				check.collectFilters(all, filters, null);
		} else if (this == CLOUD) {
			for (ExportFormat format : ExportFormat.values())
				filters.add(new FileChooser.ExtensionFilter(format.getDisplayName(), "*." + format.getExtension()));
		}
		return filters;
	}

	// the chooser filters of the files a path panel offers after its own: the group formats (GUESS)
	public static void addFilters(List<FileChooser.ExtensionFilter> filters) {
		// Appends after whatever the list already holds, with all passed as false to each file
		// check.
		filters.addAll(GROUP.getExtensionFilters(true, false));
	}

	// the format of the file type among the kind's: a cloud's ExportFormat, a group's FileCheck; none for another
	public Object getFormat(FileType type) {
		// A null type is looked up as the empty extension; for CLOUD that never matches, since
		// every candidate starts with a dot.
		String extension = type == null ? "" : type.getExtension();
		if (this == CLOUD) {
			// FileType extensions carry the leading dot and ExportFormat ones do not, so ".e"
			// matches a format whose extension is "e".
			for (ExportFormat format : ExportFormat.values())
				if (extension.equalsIgnoreCase("." + format.getExtension()))
					return format;
		} else if (this == GROUP) {
			for (FileCheck check : FileCheck.values())
				if (extension.equalsIgnoreCase(check.getExtension()))
					return check;
		}
		// NONE, and a type no format claims, give null, so callers must check the result.
		return null;
	}

	// what handles a file of the type: its format (a group's file check)
	public Object getHandler(FileType type) {
		return getFormat(type);
	}
}
