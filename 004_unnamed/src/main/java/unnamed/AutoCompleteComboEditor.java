package unnamed;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.ComboBoxEditor;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

// the text field of the font family combo box: completes the typed start of a name to the first family that begins with it
public class AutoCompleteComboEditor implements ComboBoxEditor, DocumentListener {
	public FontFamilyComboBox fontFamilyComboBox;
	private final JTextField field = new JTextField();
	private boolean completing;

	public AutoCompleteComboEditor(FontFamilyComboBox fontFamilyComboBox) {
		this.fontFamilyComboBox = fontFamilyComboBox;
		field.setBorder(null);
		field.getDocument().addDocumentListener(this);
	}

	@Override
	public Component getEditorComponent() {
		return field;
	}

	@Override
	public void setItem(Object item) {
		// The flag keeps insertUpdate from completing text that is set here.
		completing = true;
		try {
			field.setText(item == null ? "" : item.toString());
		} finally {
			completing = false;
		}
	}

	// the entry whose family is the typed name, else the entry selected now
	@Override
	public Object getItem() {
		String text = field.getText();
		for (int i = 0; i < fontFamilyComboBox.getItemCount(); i++) {
			Object item = fontFamilyComboBox.getItemAt(i);
			// Names are compared ignoring case, and only entries that have a font count. Otherwise
			// the current selection is returned.
			if (item instanceof FontListItem entry && entry.font != null && entry.toString().equalsIgnoreCase(text))
				return entry;
		}
		return fontFamilyComboBox.getSelectedItem();
	}

	@Override
	public void selectAll() {
		field.selectAll();
		// Also asks for focus, so the selected text can be typed over at once.
		field.requestFocusInWindow();
	}

	@Override
	public void addActionListener(ActionListener l) {
		field.addActionListener(l);
	}

	@Override
	public void removeActionListener(ActionListener l) {
		field.removeActionListener(l);
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		if (completing)
			return;
		String typed = field.getText();
		if (typed.isEmpty())
			return;
		for (String name : fontFamilyComboBox.fontNames) {
			// Only a longer name counts, so a fully typed name is left alone. Matching ignores
			// case, and the first name in fontNames order wins.
			if (name.length() > typed.length() && name.regionMatches(true, 0, typed, 0, typed.length())) {
				int caret = typed.length();
				// Deferred, because changing a document inside its own listener throws
				// IllegalStateException.
				SwingUtilities.invokeLater(() -> {
					completing = true;
					try {
						// The letters keep the case they were typed in, and the added tail is
						// selected so the next keystroke replaces it. For example, typed "ar" with
						// "Arial" gives "arial", with "ial" selected.
						field.setText(typed + name.substring(caret));
						field.select(caret, field.getText().length());
					} finally {
						completing = false;
					}
				});
				return;
			}
		}
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
	}
}
