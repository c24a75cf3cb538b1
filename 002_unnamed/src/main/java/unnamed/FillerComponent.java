package unnamed;

import javax.swing.JPanel;

// an empty cell that takes up the rest of a settings row
class FillerComponent extends JPanel {
	/**
	 * JPanel is Serializable; a fixed ID keeps its serialized form stable.
	 */
	private static final long serialVersionUID = 1L;
}
