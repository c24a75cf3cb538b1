package unnamed;

import java.io.File;

public interface FileListener extends FileDropTarget.Listener {
	void onFilesDropped(File[] files);

	@Override
	default void filesDropped(final File[] files) {
		// This adapts the drop target's callback, so implementers only write onFilesDropped.
		onFilesDropped(files);
	}
}
