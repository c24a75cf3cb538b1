package unnamed;

import java.util.EventListener;

// told by an image panel when an item on it was moved or dropped
public interface ImagePanelListener extends EventListener {
	void panelChanged(PanelEvent event);
}
