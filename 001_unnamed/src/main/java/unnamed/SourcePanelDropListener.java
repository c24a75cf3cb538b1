package unnamed;

import java.io.File;

// a folder dropped on the frame's source panel becomes the source (and output) path
class SourcePanelDropListener implements FileDropTarget.Listener {
	final ConversionFrame owner;

	SourcePanelDropListener(ConversionFrame owner) {
		this.owner = owner;
	}

	@Override
	public void filesDropped(File[] files) {
		// Same handling as a drop on the source field (SourceFieldDropListener).
		owner.onFilesDropped(files);
	}
}
