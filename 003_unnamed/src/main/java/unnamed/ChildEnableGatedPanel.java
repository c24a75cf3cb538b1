/*
 * Panel that passes each change of its enabled state down to its direct children and keeps a
 * reference to its owner.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JPanel;

class ChildEnableGatedPanel extends JPanel
{
	final ItemPropertiesPanel2 owner;

	ChildEnableGatedPanel(ItemPropertiesPanel2 itemPropertiesPanel)
	{
		this.owner = itemPropertiesPanel;
	}

	@Override
	public void setEnabled(boolean b)
	{
		super.setEnabled(b);
		var components = getComponents();
		// Only direct children are updated here.
		for (Component component : components) {
			component.setEnabled(b);
		}
	}
}
