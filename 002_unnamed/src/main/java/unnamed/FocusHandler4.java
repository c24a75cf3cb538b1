package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

// the object editor takes the scene's keys while it has the focus
class FocusHandler4 implements WindowFocusListener {

	private final ObjectEditorFrame owner;
	private final Project scene;

	FocusHandler4(ObjectEditorFrame owner, Project scene) {
		this.owner = owner;
		this.scene = scene;
	}

	@Override
	public void windowGainedFocus(WindowEvent event) {
		// When the scene or its context is missing, focus changes do nothing.
		if (scene != null && scene.getAppContext() != null)
			scene.getAppContext().addKeyHandler(owner);
	}

	@Override
	public void windowLostFocus(WindowEvent event) {
		// The handler is removed on focus loss, so the editor gets keys only while it is focused.
		if (scene != null && scene.getAppContext() != null)
			scene.getAppContext().removeKeyHandler(owner);
	}
}
