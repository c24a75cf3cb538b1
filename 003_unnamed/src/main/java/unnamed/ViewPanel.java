package unnamed;

import javax.swing.JPanel;

// a sample view of the project panel; it owns the renderer of its scene (as PovPanel's getRenderer)
public class ViewPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Each panel has one renderer, made with the panel and never replaced.
	 */
	private final GlobalFlags renderer = new GlobalFlags();

	public GlobalFlags getRenderer() {
		return renderer;
	}
}
