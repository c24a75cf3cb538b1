package unnamed;

import java.util.Calendar;

// the notes pane of the timeline frame, opened on an entry (null: the frame's own pane), as 003 DetailPane is
// ContentView's; stand-in: it draws the whole timeline, the entry's own detail drawing (DetailPane's) is not done
public class NotesTable extends TimelineView {

	public NotesTable(MainFrame7 frame, EntryCallback entry) {
		super(frame);
	}

	public int getContentHeight() {
		return getPreferredHeight();
	}

	// a copy of the date the pane is centred on, for the caller to move
	public Calendar getCalendar() {
		return (Calendar) getFocusDate().clone();
	}

	public FrequencySettings getState() {
		return getModel();
	}

	public TimelineSelection getSelector() {
		return getRenderContext();
	}

	// centres the pane on the date, truncated to the unit's end and moved by the shift (as setFocusDate with the model's unit)
	public void alignToDate(Calendar date, Frequency frequency, int shift) {
		getFocusDate().setTime(truncateToUnitEnd(date, frequency, shift).getTime());
		repaint();
	}
}
