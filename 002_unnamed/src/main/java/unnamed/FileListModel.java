package unnamed;

import java.io.File;

import javax.swing.AbstractListModel;

// the image browser's list of chosen files (its selectedFiles), redrawn by ranges as files come and go
class FileListModel extends AbstractListModel<File> {

    private static final long serialVersionUID = 1L;

    private final ImageBrowser owner;

    FileListModel(ImageBrowser owner) {
        this.owner = owner;
    }

    @Override
    public int getSize() {
        return owner.selectedFiles.size();
    }

    @Override
    public File getElementAt(int index) {
        return owner.selectedFiles.get(index);
    }

    // the rows first..last changed (clamped to the list)
    void updateRange(int first, int last) {
        int from = Math.max(0, first);
        // For an empty list this is -1.
        int to = Math.min(getSize() - 1, last);
        // An empty or inverted clamped range refreshes the whole list instead, e.g. first 5 and
        // last 2 on 10 rows gives 0..9; an empty list fires 0..0.
        if (from <= to)
            fireContentsChanged(this, from, to);
        else
            fireContentsChanged(this, 0, Math.max(0, getSize() - 1));
    }
}
