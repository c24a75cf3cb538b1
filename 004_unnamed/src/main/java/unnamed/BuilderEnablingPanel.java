package unnamed;

import java.awt.Component;

import javax.swing.JPanel;

/**Overrides set enabled to apply the state to all children.*/
class BuilderEnablingPanel extends JPanel {
	final KeyframeEditor builder;

	BuilderEnablingPanel(KeyframeEditor builder) {
		super();
		this.builder = builder;
	}

	@Override
	public void setEnabled(boolean b) {
		super.setEnabled(b);
		String[] editorStrings = KeyframeEditor.getStrings();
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
