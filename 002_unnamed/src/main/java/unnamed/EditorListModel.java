package unnamed;

import javax.swing.AbstractListModel;

// lists the values the editor currently holds
class EditorListModel<T> extends AbstractListModel<T> {
	private final ListEditor<T> editor;

	EditorListModel(ListEditor<T> editor) {
		this.editor = editor;
	}

	@Override
	public int getSize() {
		// A null value list counts as empty, so the list shows no rows.
		ValueList<T> values = editor.readValue();
		return values == null ? 0 : values.size();
	}

	@Override
	public T getElementAt(int index) {
		return editor.readValue().get(index);
	}
}
