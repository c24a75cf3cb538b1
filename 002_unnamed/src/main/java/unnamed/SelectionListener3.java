package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Applies the view profile chosen in the panel's combo box.
class SelectionListener3 implements ActionListener {
	private final ProfilePanel panel;

	SelectionListener3(ProfilePanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object selected = panel.profileCombo.getSelectedItem();
		// Entries that are not ComboItem, and null when nothing is chosen, are ignored.
		if (selected instanceof ComboItem) {
			SelectionManager.getInstance().resetCamera((ComboItem) selected);
		}
	}
}
