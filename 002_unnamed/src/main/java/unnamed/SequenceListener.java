package unnamed;

import java.util.EventListener;

/**
 * All callbacks default to doing nothing; implementations override only the edit or tree events
 * they handle.
 */
public interface SequenceListener extends EventListener {

	default void treeChanged(EditEvent e) {
	}

	default void sequenceChanged(EditEvent e) {
	}

	default void foldersChanged(EditEvent e) {
	}

	default void foldersRemoved(EditEvent e) {
	}

	default void foldersUpdated(EditEvent e) {
	}

	default void treeReloaded(EditEvent e) {
	}

	default void onEditStarted(EditEvent e) {
	}

	default void onEditStopped(EditEvent e) {
	}

	default void onEditCancelled(EditEvent e) {
	}

	default void onEditUndone(EditEvent e) {
	}

	default void onEditRedone(EditEvent e) {
	}

	default void onOffsetChanged(EditEvent e) {
	}
}
