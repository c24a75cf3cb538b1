package unnamed;

import javax.swing.JPanel;

public class ProviderPanel extends JPanel {

	/**
	 * Fixed because JPanel is Serializable.
	 */
	private static final long serialVersionUID = 1L;
}
