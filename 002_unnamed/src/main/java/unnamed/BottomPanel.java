package unnamed;

import javax.swing.JPanel;

// the lower band of the main panel (MainPanel2), as TopPanel the upper one; it keeps the model it shows
public class BottomPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * The model is held by reference and replaced only through setModel; this panel adds no
	 * components.
	 */
	private AppContext4 model;

	public BottomPanel(AppContext4 model) {
		this.model = model;
	}

	public AppContext4 getModel() {
		return model;
	}

	public void setModel(AppContext4 model) {
		this.model = model;
	}
}
