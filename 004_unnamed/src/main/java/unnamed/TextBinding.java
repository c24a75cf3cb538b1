package unnamed;

import javax.swing.text.JTextComponent;

// Reads and writes the text of a string editor's field; writing marks the editor as updating
// so that the change is not taken for the user's.
class TextBinding implements StringChannel {
	final StringEditor owner;
	private final JTextComponent component;

	TextBinding(StringEditor owner, JTextComponent component) {
		this.owner = owner;
		this.component = component;
	}

	@Override
	public String get() {
		return this.component.getText();
	}

	@Override
	public void accept(String text) {
		// The flag is set around setText so the editor sees this change as its own, not the
		// user's.
		this.owner.setUpdating(true);
		this.component.setText(text);
		this.owner.setUpdating(false);
		// Log fields put the caret at the end so the newest text shows. Other fields put it at the
		// start.
		int pos = owner.getKind() == ComponentType.STRING_LOG ? this.component.getDocument().getLength() : 0;
		this.component.setCaretPosition(pos);
	}
}
