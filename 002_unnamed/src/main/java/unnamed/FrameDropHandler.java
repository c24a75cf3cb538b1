package unnamed;

import java.io.File;

// a folder dropped on the frame's input panel becomes the source (and output) path
class FrameDropHandler implements FileDropHandler.Listener {
    final ImageBatchFrame owner;

    FrameDropHandler(ImageBatchFrame owner) {
        this.owner = owner;
    }

    @Override
    public void filesDropped(File[] files) {
        // The frame does all checking of the dropped files; this handler only forwards the array.
        owner.onFilesDropped(files);
    }
}
