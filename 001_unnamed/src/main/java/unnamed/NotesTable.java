package unnamed;

// the notes pane of the timeline frame, opened on an entry (null: the frame's own pane), as 003 DetailPane is
// ContentView's; stand-in: it draws the whole timeline, the entry's own detail drawing (DetailPane's) is not ported
public class NotesTable extends TimelineView {

	public NotesTable(MainFrame7 frame, EntryCallback entry) {
		super(frame);
	}

	public int getContentHeight() {
		return getPreferredHeight();
	}
}
