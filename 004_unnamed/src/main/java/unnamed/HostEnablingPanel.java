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
		// with a non-null result the first child is updated ahead of the loop
		if (editorStrings != null && components.length > 0) {
			components[i].setEnabled(b);
			i++;
		}
		for (; i < components.length; i++) {
			components[i].setEnabled(b);
		}
	}
}
