package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * Keeps an editor's component current: installs the editor's listeners on a new parent and updates the component
 * when it is shown.
 */
public class ComponentHost2<T> extends ComponentAdapter implements AncestorListener {
	public final AbstractValueEditor<T> abstractValueEditor;

	public ComponentHost2(AbstractValueEditor<T> abstractValueEditor) {
		this.abstractValueEditor = abstractValueEditor;
	}

	@Override
	public void ancestorAdded(AncestorEvent event) {
		// A null ancestor parent installs nothing, yet the editor is still updated.
		if (event.getAncestorParent() != null) {
			abstractValueEditor.installListeners(event.getAncestorParent());
		}
		// The editor is updated with null both when added to an ancestor and when shown.
		abstractValueEditor.updateEditor(null);
	}

	/**
	 * Removal and moves need no action.
	 */
	@Override
	public void ancestorRemoved(AncestorEvent event) {
	}

	@Override
	public void ancestorMoved(AncestorEvent event) {
	}

	@Override
	public void componentShown(ComponentEvent e) {
		abstractValueEditor.updateEditor(null);
	}
}
