package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ComponentShownAdapter extends ComponentAdapter {

	final ComponentHost panel;

	ComponentShownAdapter(ComponentHost panel) {
		this.panel = panel;
	}

	// nothing to do when the component is shown
	@Override
	public void componentShown(ComponentEvent e) {
	}
}
