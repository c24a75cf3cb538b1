package unnamed;

import java.awt.Component;

import javax.swing.JPanel;

/**Overrides set enabled to apply the state to all children.*/
class HostEnablingPanel extends JPanel {
	final KeyframePropertiesPanel host;
	
	HostEnablingPanel(final KeyframePropertiesPanel host) {
		super();
		this.host = host;
	}

	@Override
	public void setEnabled(boolean b) {
		String[] editorStrings = KeyframeEditor.getStrings();
		super.setEnabled(b);
		Component[] components = getComponents();
		int i = 0;
		// with a non-null result the first child is updated before any bounds check
		if (editorStrings != null) {
			components[i].setEnabled(b);
			i++;
		}
		for (; i < components.length; i++) {
			components[i].setEnabled(b);
		}
	}
}
