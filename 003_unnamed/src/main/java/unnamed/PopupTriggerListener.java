/*
 * On a popup-trigger release, wraps the event as a PopupTriggerEvent, adds this owner to its
 * owners and dispatches it to the parent of the owner's view.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PopupTriggerListener extends MouseAdapter {

	final PopupOwner owner;
	PopupTriggerListener(PopupOwner parent) {
		this.owner = parent;
	}

	@Override
	public void mouseReleased(MouseEvent event) {
		Flag[] flags = Config4.flags();
		if(!event.isPopupTrigger()) {
			return;
		}
		PopupTriggerEvent ev;
		boolean coerced=false;
		if(event instanceof PopupTriggerEvent) {
			ev = (PopupTriggerEvent) event;
		} else {
			event.consume();
			ev = new PopupTriggerEvent(event);
			// Only a freshly wrapped event with null flags is coerced; the owner then handles the
			// popup itself after the dispatch.
			if(flags == null) {
				coerced = true;
			}
		}
		ev.owners.add(owner);
		owner.getView().getParent().dispatchEvent(ev);
		if(coerced) {
			owner.handlePopup(ev);
		}
	}

}
