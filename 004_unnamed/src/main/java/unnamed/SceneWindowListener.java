package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SceneWindowListener extends WindowAdapter 
{
	final SceneDialog owner;

	SceneWindowListener(SceneDialog owner) 
	{
		this.owner = owner;
	}

	@Override
	public void windowClosing(WindowEvent e) 
	{
		// AWT calls this on the close request, before any default close operation acts.
		owner.onClose();
	}
}
