package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

// keeps an editor's component current: installs the editor's mouse handler on a new parent and refreshes the component when it is shown
class EditorRefreshListener extends ComponentAdapter implements AncestorListener {
	final BaseEditor<?> editor;

	EditorRefreshListener(BaseEditor<?> editor) {
		this.editor = editor;
	}

	@Override
	public void ancestorAdded(AncestorEvent event) {
		// The ancestor parent can be null, so the mouse handler is installed only when one exists.
		if (event.getAncestorParent() != null)
			editor.installListener(event.getAncestorParent());
		// The tooltip is refreshed on every new ancestor, with or without a parent.
		editor.refreshToolTip(null);
	}

	@Override
	public void ancestorRemoved(AncestorEvent event) {
	}

	@Override
	public void ancestorMoved(AncestorEvent event) {
	}

	@Override
	public void componentShown(ComponentEvent e) {
		editor.refreshToolTip(null);
	}
}
