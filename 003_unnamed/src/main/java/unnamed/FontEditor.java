package unnamed;

import javax.swing.plaf.basic.BasicComboBoxEditor;

// edits a font combo box by family name; typing a name picks that font's entry
public class FontEditor extends BasicComboBoxEditor {
	private final FontComboBox box;

	public FontEditor(FontComboBox box) {
		this.box = box;
		// Pressing Enter in the editor selects the font named by the typed text.
		editor.addActionListener(e -> box.selectFont(editor.getText()));
	}

	@Override
	public void setItem(Object item) {
		if (item instanceof FontPreviewPanel panel) {
			// A panel without a font shows as empty text.
			editor.setText(panel.font != null ? panel.font.getFamily() : "");
		} else {
			super.setItem(item);
		}
	}

	@Override
	public Object getItem() {
		// Returns the first entry whose family equals the text exactly, case included; otherwise
		// the current selection, so text that matches nothing is dropped.
		String text = editor.getText();
		for (int i = 0; i < box.getItemCount(); i++) {
			if (box.getItemAt(i) instanceof FontPreviewPanel panel && panel.font != null
					&& panel.font.getFamily().equals(text)) {
				return panel;
			}
		}
		return box.getSelectedItem();
	}
}
