package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

// turns the edits of a text component's document into change events;
// a changed update without an edit (a new document pushed in) notifies only when asked to
class DocumentChangeBridge implements DocumentListener {
	private final ChangeListener listener;
	private final JTextComponent component;
	private final boolean notifyOnPush;

	DocumentChangeBridge(ChangeListener listener, JTextComponent component, boolean notifyOnPush) {
		this.listener = listener;
		this.component = component;
		this.notifyOnPush = notifyOnPush;
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		notifyListener();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		notifyListener();
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		// Swing never passes a null event, so null stands for a pushed document. Real events,
		// attribute changes included, always notify.
		if (e != null || notifyOnPush)
			notifyListener();
	}

	private void notifyListener() {
		// The event's source is the component, not its document, so one listener can tell several
		// fields apart.
		listener.stateChanged(new ChangeEvent(component));
	}
}
