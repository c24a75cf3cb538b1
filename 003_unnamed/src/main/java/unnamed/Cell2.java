package unnamed;

import java.util.ArrayList;

// a leaf entry of the timeline
public class Cell2 extends MultiSelection {
	// set while the entry overlaps another one in the pairing of events
	private boolean marked;

	public void setMarked(boolean marked) {
		this.marked = marked;
	}

	// the items filed under this entry (they are moved between entries through its children)
	public ArrayList getItems() {
		return getChildren();
	}
}
