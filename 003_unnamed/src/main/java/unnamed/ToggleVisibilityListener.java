/*
 * Shows the enabled view and hides the disabled one when the toggle is selected, and does the
 * reverse otherwise.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleVisibilityListener implements ActionListener
{
	final SettingsPanel sp0;

	ToggleVisibilityListener(SettingsPanel settingsPanel)
	{
		this.sp0 = settingsPanel;
	}

	public void actionPerformed(ActionEvent ev)
	{
		boolean v = sp0.toggle.isSelected();
		sp0.enabledView.setVisible(v);
		sp0.disabledView.setVisible(!v);
	}
}
