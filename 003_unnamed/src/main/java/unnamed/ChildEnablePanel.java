/*
 * Panel whose enabled flag is relayed to every direct child component.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JPanel;

class ChildEnablePanel extends JPanel
{
	final SettingsPanel2 owner;

	ChildEnablePanel(SettingsPanel2 settingsPanel2)
	{
		this.owner = settingsPanel2;
	}

	@Override
	public void setEnabled(boolean b)
	{
		// The panel's own state is set first, then each child gets the same flag.
		super.setEnabled(b);
		var components = getComponents();
		for (Component component : components) {
			component.setEnabled(b);
		}
	}
}
