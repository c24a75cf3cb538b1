package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class SceneComponentListener extends ComponentAdapter 
{
	final SceneDialog owner;

	SceneComponentListener(SceneDialog owner) 
	{
		this.owner = owner;
	}

	@Override
	public void componentShown(ComponentEvent e) 
	{
		// Reloads every time the dialog is shown, not only the first time.
		owner.onReload();
	}
}
