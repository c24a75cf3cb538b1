package unnamed;

import java.awt.Component;

import javax.swing.JPanel;

//purpose of this class is to disable the component as well as all comprising components
class ChildEnableRelayPanel extends JPanel
{
	final ShotEditor owner;

	ChildEnableRelayPanel(ShotEditor shotEditor)
	{
		this.owner = shotEditor;
	}

	@Override
	public void setEnabled(boolean b)
	{
		super.setEnabled(b);
		var components = getComponents();
		for (Component component : components)
		{
			component.setEnabled(b);
		}
	}
}
