package unnamed;

public class EditorWindowListener {
	public RowEditorDialog rowEditorDialog;
	public EditorWindowListener(RowEditorDialog rowEditorDialog) {
		this.rowEditorDialog = rowEditorDialog;
	}
}
