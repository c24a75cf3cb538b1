package unnamed;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Set;

// MainFrame7's player of the shown sets: the role 002 MainWindow2 gives to Timeline (same constructor; SetEditorDialog is EntryEditorDialog's twin)
public class StatusModel extends Timeline {

	public StatusModel(long period, Map<String, String> labels, Map<String, String> classes) {
		super(period, labels, classes);
	}

	// the views and dialogs that follow the playhead (MainWindow2 adds them with addPageList/addDialog)
	public void register(TimelineListener listener) {
		addListener(listener);
	}

	// MainFrame7's sets are EntryCallbacks (the 001 twin of 002's Folder): the same steps as Timeline's for a Folder;
	// the set's timer listener is the set itself, and activating it is its select(.., true)
	public void setCurrentItem(EntryCallback item) {
		// Removing first keeps an item that is already current from being registered twice.
		removeListener(item);
		addListener(item);
		item.select(item.getItem(), true);
	}

	public void clearCurrentItem(EntryCallback item) {
		removeListener(item);
		// The item stops following the playhead before it is deselected.
		item.select(item.getItem(), false);
	}

	// Timeline's checks (playing state, item count, node dates) answer with its hidden texts: not repeated here
	public String validateItem(EntryCallback item, boolean isActive, List<EntryCallback> periods, Calendar minCalendar,
			Calendar maxCalendar) {
		// The active item becomes current before the range is set; null is returned for every
		// item.
		if (isActive)
			setCurrentItem(item);
		else
			clearCurrentItem(item);
		setRange(periods, minCalendar, maxCalendar);
		return null;
	}

	// the range reads only how many sets there are, so it takes the sets of either kind
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void setRange(List projects, Calendar minCalendar, Calendar maxCalendar) {
		super.setRange(projects, minCalendar, maxCalendar);
	}

	// MainFrame7: the range from the sets' start to their end; without sets it closes on the start (as setRange)
	public void configure(Calendar start, Calendar end, Set<String> labels) {
		// A copy of the labels serves as the list, since the range reads only its size.
		setRange(new ArrayList<>(labels), start, end);
	}
}
