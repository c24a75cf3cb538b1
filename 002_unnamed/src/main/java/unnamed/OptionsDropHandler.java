package unnamed;

import java.io.File;

// takes the first file dropped on the options panel as the window's path
class OptionsDropHandler implements FileDropHandler.Listener {
	final MainWindow12 owner;

	OptionsDropHandler(MainWindow12 owner) {
		this.owner = owner;
	}

	/**
	 * The whole array goes to the window, which picks the file to use.
	 */
	@Override
	public void filesDropped(File[] files) {
		owner.applyDroppedFile(files, owner.pathField);
	}
}
