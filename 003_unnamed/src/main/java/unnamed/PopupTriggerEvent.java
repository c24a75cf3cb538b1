package unnamed;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

// a popup trigger passed up the component tree, with the owners it has passed
class PopupTriggerEvent extends MouseEvent {

	private static final long serialVersionUID = 1L;

	/**
	 * Filled as the event passes each owner, so it also tells which owners have already seen it.
	 */
	final List<PopupOwner> owners = new ArrayList<>();

	PopupTriggerEvent(MouseEvent event) {
		// Copies the given event but sets the popup-trigger flag to true, so isPopupTrigger always
		// answers true.
		super(event.getComponent(), event.getID(), event.getWhen(), event.getModifiersEx(), event.getX(),
				event.getY(), event.getXOnScreen(), event.getYOnScreen(), event.getClickCount(), true,
				event.getButton());
	}
}
