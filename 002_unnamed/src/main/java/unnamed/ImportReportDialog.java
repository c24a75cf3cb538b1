package unnamed;

import java.awt.Window;

// the report of a file import: a ReportDialog that carries the help topic of the import
public class ImportReportDialog extends ReportDialog {
	/**
	 * This stays null until setHelpId is called.
	 */
	private String helpId;

	public ImportReportDialog(String title, String summary, String details, Window owner) {
		super(title, summary, details, owner);
	}

	public void setHelpId(String helpId) {
		this.helpId = helpId;
	}
}
