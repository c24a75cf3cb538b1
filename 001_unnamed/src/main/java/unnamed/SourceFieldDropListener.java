package unnamed;

import java.io.File;

// a folder dropped on the frame's source path field becomes the source (and output) path
class SourceFieldDropListener implements FileDropTarget.Listener {
	final ConversionFrame owner;

	SourceFieldDropListener(ConversionFrame owner) {
		this.owner = owner;
	}

	@Override
	public void filesDropped(File[] files) {
		// Drops on the field and on the panel (SourcePanelDropListener) take the same path through
		// the frame.
		owner.onFilesDropped(files);
	}
}
