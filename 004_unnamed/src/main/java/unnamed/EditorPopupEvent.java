package unnamed;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

// a popup request handed up the component tree; each editor it passes adds itself
public class EditorPopupEvent extends MouseEvent {
	public final List<Object> editors = new ArrayList<>();

	public EditorPopupEvent(MouseEvent e) {
		super(e.getComponent(), e.getID(), e.getWhen(), e.getModifiersEx(), e.getX(), e.getY(), e.getXOnScreen(), e.getYOnScreen(), e.getClickCount(), e.isPopupTrigger(), e.getButton());
	}
}
