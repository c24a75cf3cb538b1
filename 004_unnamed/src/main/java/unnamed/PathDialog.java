/*
 * Keeps a chosen path, restored at construction under the subclass's storage key and remembered
 * again by setPath after syncState runs. Refresh syncs state first, so the rebuilt validate button
 * reflects the current path.
 */
package unnamed;

import annotations.NotNull;

import java.io.File;
import java.nio.file.Path;

public abstract class PathDialog extends BaseDialog {
	
	@NotNull
	protected PathValue storage;
	protected String name;
	protected File file;

	protected PathDialog() {
		super();
		storage = FileChooserPanel.restoreValue(getStorageKey());
	}

	protected abstract String getStorageKey();
	
	public Path getPath() {
		return storage.getPath();
	}

	public boolean setPath(Path path) {
		PathValue value = new PathValue(path);
		storage = value;

		syncState();

		FileChooserPanel.rememberPath(getStorageKey(), value.getPath());
		return true;
	}

	public String getName() {
		return name;
	}
	
	public File getFile() {
		return file;
	}
	
	public boolean setName(String name) {
		this.name = name;
		return true;
	}

	@Override
	protected DialogOption getOptionType() {
		return DialogOption.VALIDATE_CANCEL;
	}

	@Override
	protected void refresh() {
		// Runs before the base refresh rebuilds the buttons, whose enabled state comes from
		// isValid.
		syncState();
		super.refresh();
	}

	@Override
	protected abstract boolean isValidInput();

	@Override
	protected boolean isValid() {
		// Both the existence check and the format test must pass for the validate button to be
		// enabled.
		if (hasExistingFile() && ReportWriter.FORMAT_J.accepts(storage.getPath())) {
			return true;
		}
		return false;
	}

	protected abstract void syncState();

	protected boolean hasExistingFile() {
		// An empty storage value counts as having no file.
		if (!CollectionUtils.isEmpty(storage)) {
			if (storage.toFile().exists()) {
				return true;
			}
		}
		return false;
	}
}
