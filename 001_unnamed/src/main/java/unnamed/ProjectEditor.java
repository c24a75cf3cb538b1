package unnamed;

import java.awt.Window;

// the review dialog opened from a notice (DialogFactory): ReviewDialog over the notice's document, opened modal
public class ProjectEditor extends ReviewDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * readonly is passed straight on to ReviewDialog.
	 */
	public ProjectEditor(Window parent, ShareSpace app, ExportOptions document, boolean readonly) {
		super(parent, app, document, readonly);
	}

	// opened over the application's main window: its frame is the dialog's parent
	public ProjectEditor(AppContext4 host, ShareSpace app, ExportOptions document, boolean readonly) {
		this(host.getFrame(), app, document, readonly);
	}

	public ExportResult open() {
		// Returns whatever showAndGetResult gives once the dialog is done.
		return showAndGetResult();
	}
}
