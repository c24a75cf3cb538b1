package unnamed;

import java.awt.Component;

import javax.swing.JPanel;

// the camera editor's advanced settings: enabling or disabling the panel does the same to its fields
// (as 003 ChildEnablePanel does for SettingsPanel2's advanced panel)
class AdvancedPanel extends JPanel
{
	final CameraEditPanel owner;

	AdvancedPanel(CameraEditPanel owner)
	{
		this.owner = owner;
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		// Only direct children are switched. Components nested inside them keep their own state.
		for (Component component : getComponents()) {
			component.setEnabled(enabled);
		}
	}
}
