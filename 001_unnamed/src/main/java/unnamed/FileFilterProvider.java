/*
 * Sets out a file format's contract for matching types, exporting and building chooser filters.
 * matchesFile comes down to matchesName on the bare file name, which wraps that name with
 * AppLogger.of before calling matches.
 */
package unnamed;

import geometry2.Matrix;
import java.io.File;
import java.util.List;

import javafx.stage.FileChooser;

public interface FileFilterProvider {

	boolean matches(AppLogger type);

	default boolean matchesName(String filename) {
		return matches(AppLogger.of(filename));
	}

	default boolean matchesFile(File file) {
		return matchesName(file.getName());
	}

	boolean exportTo(File dest, ActiveTool tool, ActionInfo audioContent, Matrix format);

	/**
	 * Defaults to supporting no import task.
	 */
	default boolean supports(ReportSaver importTask) {
		return false;
	}

	boolean isReady();

	ExtensionFilter2 createDialog(List<ExtensionFilter2> importFilters, List<AppLogger> descriptions);

	FileChooser.ExtensionFilter buildFilter(List<FileChooser.ExtensionFilter> extensionFilters, List<String> filter);
}
