package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// the editor does nothing on close by itself: closing its window disposes it (clearing its preview)
public class EditorWindowListener extends WindowAdapter {
	public RowEditorDialog rowEditorDialog;
	public EditorWindowListener(RowEditorDialog rowEditorDialog) {
		this.rowEditorDialog = rowEditorDialog;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// Runs on every close request, so the dialog is disposed however the close was started.
		rowEditorDialog.dispose();
	}
}
