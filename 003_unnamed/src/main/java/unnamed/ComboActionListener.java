package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// the coordinate system picked in the panel's combo becomes the context's selected one (as 001 CoordinateComboListener)
public class ComboActionListener implements ActionListener {
	final ColorChannelPanel owner;

	ComboActionListener(ColorChannelPanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// The cast expects only CoordinateSystem entries. A cleared selection (null) leaves the
		// context's choice unchanged.
		CoordinateSystem selected = (CoordinateSystem) this.owner.colorCombo.getSelectedItem();
		if (selected != null) {
			AppContext5.getInstance().select(selected);
		}
	}
}
