package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

// the shot editor's position check box (004's CheckBoxToggleListener in KeyframeEditor is its twin): checked, the
// position fields are shown in the panel; unchecked, they are taken out
class PositionToggleListener implements ActionListener {

	final ShotEditor owner;
	private final JPanel panel;

	PositionToggleListener(ShotEditor owner, JPanel panel) {
		this.owner = owner;
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Only works as a check box's listener; any other source throws ClassCastException.
		JCheckBox checkBox = (JCheckBox) e.getSource();
		if (checkBox.isSelected()) {
			panel.add(owner.keyframeListPanel);
		} else {
			panel.remove(owner.keyframeListPanel);
		}
		// Adding or removing a child needs a new layout. The parent is laid out too, since the
		// panel's size may change. Each repaint is asked for within 50 ms.
		panel.validate();
		panel.repaint(50);
		if (panel.getParent() != null) {
			panel.getParent().validate();
			panel.getParent().repaint(50);
		}
	}
}
