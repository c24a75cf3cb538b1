package unnamed;

import javax.swing.JPanel;

// the body of an object's properties panel (ObjectPropertiesPanel lays its rows out in it)
class PropertiesMainPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * The properties panel this body belongs to, set once on construction.
	 */
	final ObjectPropertiesPanel owner;

	PropertiesMainPanel(ObjectPropertiesPanel owner) {
		this.owner = owner;
	}
}
