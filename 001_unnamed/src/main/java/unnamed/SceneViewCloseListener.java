package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// closing the scene view window goes the way of its escape key: asked first when there are unsaved changes
class SceneViewCloseListener extends WindowAdapter {
	final SceneViewDialog owner;

	SceneViewCloseListener(SceneViewDialog owner) {
		this.owner = owner;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// Goes through the dialog's own close path rather than letting the window close outright.
		owner.closeDialog();
	}
}
