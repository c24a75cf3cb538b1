package unnamed;

import java.util.ArrayList;

public interface Renderable {

	boolean isSelectable();

	/**
	 * A raw ArrayList: the element type is not checked.
	 */
	ArrayList getChildren();

	String describe();
}
