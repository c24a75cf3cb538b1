/*
 * Reads text straight from a text component and writes new text into it with the owner flagged
 * busy.
 */
package unnamed;

import javax.swing.text.JTextComponent;

class TextComponentBinding implements StringChannel {

	TextComponentBinding(StringValueEditor o, JTextComponent c) {
		owner = o;
		this.component = c;
	}
	final StringValueEditor owner;
	private final JTextComponent component;

	@Override
	public String get() {
		return this.component.getText();
	}

	@Override
	public void accept(String string) {

		this.owner.setBusy(true);
		this.component.setText(string);
		this.owner.setBusy(false);
		// STRING_LOG editors put the caret after the last character; other kinds put it at the
		// start.
		int pos = owner.getKind() == ItemKind2.STRING_LOG
				? this.component.getDocument().getLength() : 0;
		this.component.setCaretPosition(pos);

	}
}
