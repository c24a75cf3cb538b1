package unnamed;

import javax.swing.JPanel;

// the upper band of the main panel (MainPanel2); it keeps the model it shows
public class TopPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private AppContext4 model;

	public TopPanel(AppContext4 model) {
		this.model = model;
	}

	public AppContext4 getModel() {
		return model;
	}

	/**
	 * Only swaps the reference; the panel is neither repainted nor rebuilt here.
	 */
	public void setModel(AppContext4 model) {
		this.model = model;
	}
}
