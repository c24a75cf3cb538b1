/*
 * Edits a text value through a text area view that is built from the source field item the first
 * time the component is requested. getValue turns the stored raw value into a String. updateFrom
 * refreshes the editor's state, pushes the current value back in and updates the label text.
 */
package unnamed;

import javax.swing.JComponent;
import javax.swing.JTextArea;

public class TextAreaEditor extends BaseEditor<String> {

	/**
	 * Stays null until getComponent first runs; getFieldValue reads its text, so getComponent must
	 * have been called before it.
	 */
	TextAreaView view;


	public TextAreaEditor(FieldItem source) {
		super(source);
	}

	public TextAreaEditor(EditorSpec config) {
		// Wraps the config in a FieldItem whose component spec names JTextArea and carries the
		// config's settings, then hands that item to the other constructor.
		this(new FieldItem(config.parent, config.getKey(), config.getTitle(), new ComponentSpec(null, null, config.getSettings(), JTextArea.class), config.context));
	}


	@Override
	protected Config4 buildDescriptor() {
		return new GroupInfo().withName(TextAreaEditor.strings[1]).withDescription(TextAreaEditor.strings[0]);
	}

	@Override
	public JComponent getComponent() {
		if (this.view == null) {
			FieldItem item = (FieldItem)this.getSource();
			this.view = new TextAreaView(item);
		}

		return this.view.getComponent();
	}

	@Override
	protected String getValue() {
		Object value = this.getRawValue();
		// A String raw value passes through unchanged; any other value goes to
		// CollectionUtil.applyOrDefault with Object::toString and "" as the fallback.
		return (String)(value instanceof String ? (String)value : CollectionUtil.applyOrDefault(value, Object::toString, ""));
	}

	@Override
	protected void applyValue(String newValue) {
	}

	@Override
	protected void updateFrom(EditorState src) {
		super.updateFrom(src);
		// super.updateFrom must run first so that get() sees the refreshed state before the value
		// is accepted and the label is rewritten.
		this.accept((String)this.get());
		this.label.setText(this.getLabelText().toString());
	}

	@Override
	public String getFieldValue() {
		return this.view.getText();
	}

	private static final String[] strings;

	// decodes the packed string table
	static {
		// Each part is XORed character by character with 18 ^ key, where key cycles through seven
		// constants by index mod 7; the character after a part gives the next part's length.
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char partLength = '\u0013';
		int position = -1;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + partLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
				case 0:
					key = 120;
					break;
				case 1:
					key = 84;
					break;
				case 2:
					key = 99;
					break;
				case 3:
					key = 117;
					break;
				case 4:
					key = 61;
					break;
				case 5:
					key = 63;
					break;
				default:
					key = 46;
					break;
				}
				chars[index] = (char) (chars[index] ^ (18 ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += partLength) < packedLength) {
				partLength = packed.charAt(position);
				continue;
			}
			break;
		}
		strings = decoded;
	}
}
