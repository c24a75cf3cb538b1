package unnamed;

import java.util.function.Consumer;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

public final class TextFieldListeners {

	private TextFieldListeners() {
	}

	// calls the listener on every change of the field's text
	public static DocumentListener addChangeListener(JTextComponent field, Consumer<DocumentEvent> listener) {
		DocumentListener documentListener = new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				listener.accept(e);
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				listener.accept(e);
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				// changedUpdate reports attribute changes, so the listener hears those too.
				listener.accept(e);
			}
		};
		// The listener is returned so the caller can remove it; it sits on this document, not on a
		// document set on the field later.
		field.getDocument().addDocumentListener(documentListener);
		return documentListener;
	}
}
