/*
 * Group-mode filter defaults: no single file is accepted, the filter reports itself accepted,
 * recursive and editable, and execute exports what the loader loads to an archive at the
 * destination through an exporter from TaskFactory.
 */
package unnamed;

import java.io.File;

public interface FileFilterHandler extends FileFilterBase
{
	
	@Override
	default boolean isFile() {
		return false;
	}
	
	@Override
	boolean equals(final Object other);
	
	@Override
	default SelectionMode getSelectionMode() {
		return SelectionMode.GROUP;
	}
	
	default boolean isAccepted() {
		return true;
	}
	
	default boolean isAcceptedAll() {
		return this.isAccepted();
	}
	
	default boolean acceptsFile(final File file) {
		return false;
	}
	
	default boolean isRecursive() {
		return true;
	}
	
	default boolean isEditable() {
		return true;
	}
	
	/**
	 * Returns false without exporting when the loader yields null or dest is not writable,
	 * otherwise exportArchive's result; machineId keeps the exporter's own value when
	 * loader.encoding is null.
	 */
	default boolean execute(final DocumentLoader2 loader, final File dest) throws FilterException {
		final Item4 source = loader.load();
		if (source != null) {
			if (!FileUtils2.isWritable(dest)) {
				return false;
			}
			if (loader.debug) {
				source.setCallback(loader.callback);
			}
			final ArchiveExporter task = TaskFactory.createExporter();
			task.sourceFile = dest;
			task.statusContext = source;
			task.setStatusListener(loader.modified);
			if (loader.encoding != null) {
				task.machineId = loader.encoding;
			}
			return task.exportArchive();
		}
		return false;
	}
}
