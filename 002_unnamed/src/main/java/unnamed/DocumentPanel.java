package unnamed;

// the outline panel of the main window: a calendar pane over the window's controller, for one document file (none:
// all of them). GUESS: the file is only kept; the pane draws what the controller holds, as the page list does
public class DocumentPanel extends CalendarPane {

	private final DocumentFile file;

	public DocumentPanel(MainWindow2 context, DocumentFile file) {
		super(context);
		this.file = file;
	}

	public DocumentFile getFile() {
		return file;
	}

	// the height the outline needs to show every row
	public int computeHeight() {
		return computeContentHeight();
	}
}
