package unnamed;

import java.util.ArrayList;
import java.util.List;

// the owner of a tree of image nodes: the observers told when a node's name or image changes
public class ImageTree {
	private final List<NodeObserver> observers = new ArrayList<>();

	/**
	 * Returns the live list, so changes to it add or remove observers.
	 */
	public List<NodeObserver> getObservers() {
		return observers;
	}
}
