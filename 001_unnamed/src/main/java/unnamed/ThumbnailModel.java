package unnamed;

import java.io.File;

import javax.swing.AbstractListModel;

// the list of the browser's image files; refresh(first, last) tells the list which rows to repaint
class ThumbnailModel extends AbstractListModel<File> {

	private static final long serialVersionUID = 1L;

	private final ThumbnailBrowser owner;
	private int knownSize;

	ThumbnailModel(ThumbnailBrowser owner) {
		this.owner = owner;
	}

	@Override
	public int getSize() {
		// Reads the owner's list live; refresh must follow each change to it.
		return owner.files.size();
	}

	@Override
	public File getElementAt(int index) {
		return owner.files.get(index);
	}

	void refresh(int first, int last) {
		int size = getSize();
		// Size changes are reported first, at the end: known 5, now 8 adds rows 5..7.
		if (size > knownSize) {
			fireIntervalAdded(this, knownSize, size - 1);
		} else if (size < knownSize) {
			fireIntervalRemoved(this, size, knownSize - 1);
		}
		knownSize = size;
		// The repaint range is clipped to existing rows; nothing fires if it is then empty.
		int from = Math.max(first, 0);
		int to = Math.min(last, size - 1);
		if (from <= to) {
			fireContentsChanged(this, from, to);
		}
	}
}
