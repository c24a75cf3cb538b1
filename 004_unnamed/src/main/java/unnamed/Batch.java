package unnamed;

import java.awt.event.MouseEvent;
import java.util.List;

// a click on a group of editors: the mouse event together with the editors it concerns
public class Batch extends MouseEvent {
	private static final long serialVersionUID = 1L;
	public List<?> editors;

	public Batch(MouseEvent e, List<?> editors) {
		// Copies every field of the given event, including screen position, click count and popup
		// flag, so the batch acts as the same click. The editor list is kept as given.
		super(e.getComponent(), e.getID(), e.getWhen(), e.getModifiersEx(), e.getX(), e.getY(), e.getXOnScreen(), e.getYOnScreen(),
				e.getClickCount(), e.isPopupTrigger(), e.getButton());
		this.editors = editors;
	}

	public List<?> getEditors() {
		return editors;
	}
}
