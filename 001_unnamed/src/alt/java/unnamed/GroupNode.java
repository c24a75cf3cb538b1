/*
 * Gives group nodes their defaults: visible, selectable while visible, editable, exportable, never
 * collapsed and handling no file, plus an import that hands the file to a ReportSaver task.
 */
package unnamed;

import java.io.File;

public interface GroupNode extends Node2 {
	default boolean isVisible() {
		return true;
	}

	default boolean isSelectable() {
		return isVisible();
	}

	default boolean handlesFile(File file) {
		return false;
	}

	@Override
	default boolean isCollapsed() {
		return false;
	}

	default boolean isEditable() {
		return true;
	}

	default boolean isExportable() {
		return true;
	}

	@Override
	default FilterUtil getKind() {
		return FilterUtil.GROUP;
	}

	@Override
	boolean equals(Object obj);

	/**
	 * Returns false before any import when the path has no item or the file fails
	 * FileUtils2.isValid. Any override is applied to the item first, and the task's handler is
	 * replaced only when the path supplies one.
	 */
	default boolean importFile(ProgressSource displayPath, File source) throws ImportException {
		AudioContent convertedItem = displayPath.getItem();
		if ((convertedItem == null) || (!FileUtils2.isValid(source))) {
			return false;
		}

		if (displayPath.hasOverride) {
			convertedItem.applyOverride(displayPath.override);
		}

		ReportSaver importTask = ReportSaverFactory.create();
		importTask.source = source;
		importTask.content = convertedItem;
		importTask.setReporter(displayPath.reporter);
		if (displayPath.handler != null) {
			importTask.handler = displayPath.handler;
		}

		return importTask.execute();
	}
}
