package unnamed;

import java.awt.Component;

/**
 * A component that can handle a popup trigger passed up the tree; getView is where the popup is
 * shown.
 */
interface PopupOwner {

	Component getView();

	void handlePopup(PopupTriggerEvent event);
}
