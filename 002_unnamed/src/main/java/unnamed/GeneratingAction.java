package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// the export button of a document's actions: opens the export dialog when the document is a data source
// (GUESS: "generating" = generating the export)
public class GeneratingAction extends AbstractAction {

	private final Document document;

	public GeneratingAction(ExportShareActions owner, String name, Document document) {
		super(name);
		this.document = document;
		// Disabled for a null document or one that cannot export; the state is set once, here.
		setEnabled(document != null && document.canExport());
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// A document that is not a DataSource does nothing, even when the action is enabled.
		if (document instanceof DataSource)
			ExportShareActions.showExportDialog((DataSource) document);
	}
}
