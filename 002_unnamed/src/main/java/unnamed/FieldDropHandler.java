package unnamed;

import java.io.File;

// a folder dropped on the frame's source field becomes the source (and output) path
class FieldDropHandler implements FileDropHandler.Listener {
    final ImageBatchFrame owner;

    FieldDropHandler(ImageBatchFrame owner) {
        this.owner = owner;
    }

    @Override
    public void filesDropped(File[] files) {
        // All dropped files are passed on, and the frame picks which it uses.
        owner.onFilesDropped(files);
    }
}
