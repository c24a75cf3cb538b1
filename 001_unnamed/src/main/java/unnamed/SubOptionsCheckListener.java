package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SubOptionsCheckListener implements ActionListener {
	final CopyWindow owner;

	SubOptionsCheckListener(CopyWindow owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// The mode panel's controls follow the check box before the space estimate is recomputed.
		ComponentUtil.setChildrenEnabled(owner.modePanel, owner.subOptionsCheckBox.isSelected());
		owner.updateSpaceEstimate();
	}
}
