package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// hands a popup click up the component tree, so that every editor on the way adds itself, then shows their items
class ComponentMouseHandler extends MouseAdapter {
	final BaseEditor<?> owner;

	ComponentMouseHandler(BaseEditor<?> editor) {
		owner = editor;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (!e.isPopupTrigger())
			return;

		EditorPopupEvent event;
		boolean showOwnPopup;
		// The first handler to see the raw click consumes it, wraps it and later shows the popup;
		// handlers above only add their editor.
		if (!(e instanceof EditorPopupEvent)) {
			e.consume();
			event = new EditorPopupEvent(e);
			showOwnPopup = true;
		} else {
			event = (EditorPopupEvent) e;
			showOwnPopup = false;
		}

		event.editors.add(owner);
		// dispatchEvent runs at once, so every editor up the tree has added itself before the
		// popup is built.
		owner.getComponent().getParent().dispatchEvent(event);

		if (showOwnPopup)
			owner.applyToChildren(event);
	}
}
