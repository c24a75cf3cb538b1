package unnamed;

import java.util.EventListener;

/**
 * Every callback is an empty default; implementers override only the tree or item events they
 * handle.
 */
public interface SelectionListener4 extends EventListener {

	default void treeChanged(ChangeEvent3 event) {
	}

	default void treeRefreshed(ChangeEvent3 event) {
	}

	default void nodeSelected(ChangeEvent3 event) {
	}

	default void onItemAdded(ChangeEvent3 event) {
	}

	default void onItemChanged(ChangeEvent3 event) {
	}

	default void onItemRemoved(ChangeEvent3 event) {
	}

	default void onItemMoved(ChangeEvent3 event) {
	}

	default void onItemUpdated(ChangeEvent3 event) {
	}
}
