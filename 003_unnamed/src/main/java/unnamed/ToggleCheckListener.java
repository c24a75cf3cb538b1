package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

// the panel's check box gates its fields: checked, they can be edited
class ToggleCheckListener implements ActionListener
{
	final ItemPropertiesPanel2 owner;

	ToggleCheckListener(ItemPropertiesPanel2 itemPropertiesPanel)
	{
		this.owner = itemPropertiesPanel;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// The source must be a button; any other source throws ClassCastException.
		boolean selected = ((AbstractButton) e.getSource()).isSelected();
		owner.mainPanel.setEnabled(selected);
	}
}
