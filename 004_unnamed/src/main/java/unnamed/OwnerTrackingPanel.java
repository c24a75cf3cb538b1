package unnamed;

import java.awt.Component;

import javax.swing.JPanel;

class OwnerTrackingPanel extends JPanel {
	final Component owner;
	
	OwnerTrackingPanel(final Component owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void setEnabled(boolean b) {
		String[] arguments = BookingFrame.getArguments();
		super.setEnabled(b);
		Component[] components = getComponents();
		int i = 0;
		// with a non-null result the first child is updated ahead of the loop
		if (arguments != null && components.length > 0) {
			components[i].setEnabled(b);
			i++;
		}
		for (; i < components.length; i++) {
			components[i].setEnabled(b);
		}
	}
}
