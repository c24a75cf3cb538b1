package unnamed;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

// lays its component out again and repaints it whenever it changes size
public class ComponentResizeListener extends ComponentAdapter {
	final Component owner;

	public ComponentResizeListener(Component owner) {
		this.owner = owner;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		// revalidate queues a layout for the new size; repaint then asks for a redraw.
		owner.revalidate();
		owner.repaint();
	}
}
