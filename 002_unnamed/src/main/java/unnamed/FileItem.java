package unnamed;

import app.image.BaseImage2;

// one file of the update window's run: prepare selects it when it is read as an image; execute loads it
// (GUESS: the update is that load, which refreshes what the image keeps of the file)
class FileItem {
    final PathEntry entry;
    boolean selected;

    FileItem(PathEntry entry) {
        this.entry = entry;
    }

    void prepare() {
        BaseImage2 image = entry.getParsed();
        // Set on every prepare, so a file that is no longer read as an image is deselected.
        selected = image != null;
    }

    void execute() {
        BaseImage2 image = entry.getParsed();
        if (image != null) {
            image.load();
        }
    }
}
