package unnamed;

import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * A tree table of entries that also drives the main window's timeline: it moves, resets and shows
 * the active entry.
 */
public class BookmarkTable extends BaseTree implements ValueListener {
	private final ListenerHub owner;
	private boolean busy;
	/**
	 * Index of the column named as the progress column, or -1 if none is. If several match, the
	 * last one wins.
	 */
	private int matchIndex = -1;

	public BookmarkTable(ListenerHub owner, EntryTreeModel model, String[] columnLabels, Settings2 colIndex, boolean sort, int textIndent, Settings2 hidden, Settings2 fixed, ArrayList<Settings2> selected, Settings2 expanded) {
		super(model, colIndex, sort, textIndent, hidden, fixed, selected, expanded);
		this.owner = owner;
		final String[] names = model.getColumnNames();
		if (names != null) {
			final String progress = ComponentTree.getProgressColumn();
			for (int i = 0; i < names.length; i++) {
				if (names[i].equals(progress)) {
					matchIndex = i;
				}
			}
		}
	}

	public int getMatchIndex() { return matchIndex; }

	@Override
	protected ValueTreeNode createModel() { return owner.toTree(); }

	@Override
	public boolean isBusy() { return busy; }

	@Override
	public void setBusy(boolean value) { this.busy = value; }

	// the entry selected in the window's timeline moved to a picked start, within the span it may move in (as 004
	// EventTreeTable.moveEventForward, bounded as the view's own drag is)
	public void addBookmark(MainWindow4 frame) {
		MultiSelection entry = frame.getMainView().getSelection().activeEntry;
		if (entry == null) return;
		DateTimeDialog d = new DateTimeDialog(DateTimeDialog.DATE_AND_TIME, entry.getStart().getTime());
		// The shift is the picked start minus the current start. For example, picking 10:30 for an
		// entry starting at 10:00 asks for +30 minutes before clamping.
		moveEntry(frame, entry, d.getDate().getTime() - entry.getStart().getTimeInMillis());
	}

	// the selected entry moved so that it ends at a picked time (as 004 EventTreeTable.moveEventBackward)
	public void addFolder(MainWindow4 frame) {
		MultiSelection entry = frame.getMainView().getSelection().activeEntry;
		if (entry == null) return;
		DateTimeDialog d = new DateTimeDialog(DateTimeDialog.DATE_AND_TIME, entry.getEnd().getTime());
		// The shift comes from the end, but moveEntry also clamps it by the start's limits.
		moveEntry(frame, entry, d.getDate().getTime() - entry.getEnd().getTimeInMillis());
	}

	// the selected entry back at the times it was made with (as 004 EventTreeTable.resetEventTimes)
	public void addSeparator(MainWindow4 frame) {
		MultiSelection entry = frame.getMainView().getSelection().activeEntry;
		// An entry without both recorded original times is left as it is.
		if (entry == null || entry.originalStart == null || entry.originalEnd == null) return;
		// The entry's own calendars are set in place, so anything holding them sees the new times.
		entry.getStart().setTimeInMillis(entry.originalStart.getTimeInMillis());
		entry.getEnd().setTimeInMillis(entry.originalEnd.getTimeInMillis());
		entry.setModified(false);
		if (entry instanceof Cell2 cell) frame.getSession().updateCell(cell);
	}

	private void moveEntry(MainWindow4 frame, MultiSelection entry, long delta) {
		Calendar start = entry.getStart();
		long length = entry.getLength();
		// Clamped so the start stays within minStart..maxStart and the end does not pass maxEnd.
		// For example, start 10:00, length 1 h, maxEnd 12:00 and a +3 h request moves only +1 h.
		// Since the upper limits are applied last, they win when the limits conflict.
		long moved = Math.max(delta, entry.getMinStart().getTimeInMillis() - start.getTimeInMillis());
		moved = Math.min(moved, Math.min(entry.getMaxStart().getTimeInMillis() - start.getTimeInMillis(),
				entry.getMaxEnd().getTimeInMillis() - (start.getTimeInMillis() + length)));
		start.setTimeInMillis(start.getTimeInMillis() + moved);
		// The end is set from the new start plus the old length, so the length never changes.
		entry.getEnd().setTimeInMillis(start.getTimeInMillis() + length);
		entry.setModified(true);
		if (entry instanceof Cell2 cell) frame.getSession().updateCell(cell);
		repaint();
	}

	// the window's timeline scrolled to the entry, which becomes its active entry (as 004 EventTreeTable.scrollToEvent)
	public void copySelection(MainWindow4 frame, MultiSelection entry) {
		if (entry == null) return;
		ContentView view = frame.getMainView();
		// Scrolls so the entry's offset, less the content top, sits about half a window height
		// from the top.
		frame.getScrollPane().getVerticalScrollBar().setValue(entry.offset - ContentView.contentTop - frame.getHeight() / 2);
		view.setDate(entry.getStart().getTime());
		JTabbedPane tabs = frame.getTabs();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			// Brings forward the tab that holds the timeline view.
			if (SwingUtilities.isDescendingFrom(view, tabs.getComponentAt(i))) tabs.setSelectedIndex(i);
		}
		view.getSelection().activeEntry = entry;
		view.repaint();
	}

	// GUESS: the entry is no longer the timeline's active entry
	public void removeSelection(MainWindow4 frame, MultiSelection entry) {
		ContentView view = frame.getMainView();
		// Clears only when this entry is the active one; the view repaints either way.
		if (view.getSelection().activeEntry == entry) view.getSelection().activeEntry = null;
		view.repaint();
	}

	// GUESS: the group shown in the timeline of the window showing the project, as copySelection shows an entry
	public void openGroup(Project project, GroupSelection group) {
		MainWindow4 frame = MainWindow4.getInstance();
		// Acts only when the open window's session is this very project, compared by identity.
		if (frame != null && frame.getSession() == project) copySelection(frame, group);
	}
}
