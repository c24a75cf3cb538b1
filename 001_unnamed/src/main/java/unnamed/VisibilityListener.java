/*
 * Reloads the dialog's settings into its controls each time the component is shown; hiding does
 * nothing.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class VisibilityListener extends ComponentAdapter
{
	final PasswordDialog2 owner;

	VisibilityListener(PasswordDialog2 menu)
	{
		owner = menu; 
	}


	@Override
	public void componentShown(ComponentEvent event)
	{
		owner.loadSettingsIntoControls();
	}

	
	@Override
	public void componentHidden(ComponentEvent event) { }
}
