package unnamed;

import geom.DataBundle;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

// an event of the schedule's timeline: its name and kind, when it happens, the arguments and offset it applies,
// and whether it is locked against edits and active in the timeline
public class Event5 extends ItemBase implements TimelineListener {
	private String name;
	private EventType type;
	/**
	 * Made at construction with the current time, in the default time zone and locale.
	 */
	private final Calendar date = Calendar.getInstance();
	private final List<MetaValue> args = new ArrayList<>();
	private DataBundle matrix;
	private boolean locked;
	private boolean active;
	// the entry the event stands for, as last saved from its editor
	private EditableEntry payload;
	// the items the event groups
	private final List<ItemBase> items = new ArrayList<>();

	// when the event starts
	public Date getTime() {
		// Reads start, not the date field above.
		return start.getTime();
	}

	// writes the event as text: a header line, then its start, kind and arguments, and its end unless compact (as
	// Entry.export writes a route)
	public void export(ExportSink sink, String format, String version, Object options, boolean compact, Object listener) {
		StringBuilder text = new StringBuilder();
		// The header is format, version and name separated by single spaces; a null name prints as
		// the text null.
		text.append(format).append(' ').append(version).append(' ').append(name).append('\n');
		// The start is written as epoch milliseconds, followed by the type's string form.
		text.append(start.getTimeInMillis()).append(' ').append(type);
		for (MetaValue arg : args) {
			text.append(' ').append(arg);
		}
		if (!compact) {
			// Compact output drops only the end time, and the rest of the line is the same.
			text.append(' ').append(end.getTimeInMillis());
		}
		text.append('\n');
		// Always encoded as UTF-8, whatever the platform default.
		sink.write(text.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	public String getName() {
		return name;
	}

	public EventType getType() {
		return type;
	}

	public Calendar getDate() {
		return date;
	}

	public List<MetaValue> getArgs() {
		return args;
	}

	public DataBundle getMatrix() {
		return matrix;
	}

	public boolean isLocked() {
		return locked;
	}

	// an event is enabled while it is active in the timeline
	public boolean isEnabled() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public EditableEntry getPayload() {
		return payload;
	}

	public void save(EditableEntry entry) {
		this.payload = entry;
	}

	public List<ItemBase> getItems() {
		return items;
	}

	public Item5 findItem(String name) {
		for (ItemBase item : items) {
			// Only Item5 entries with a non-null name count, and the first in list order wins.
			if (item instanceof Item5 entry && entry.getName() != null && entry.getName().equals(name)) {
				return entry;
			}
		}
		return null;
	}

	// the events of the list that are this one or carry its name
	public List<Event5> findMatches(List<Event5> events) {
		List<Event5> matches = new ArrayList<>();
		for (Event5 event : events) {
			// The same instance always matches. Otherwise names must be equal, and a null name
			// matches nothing else.
			if (event == this || (name != null && name.equals(event.getName()))) {
				matches.add(event);
			}
		}
		return matches;
	}

	public void onActivate() {
		active = true;
	}

	public void onDeactivate() {
		active = false;
	}

	// the event taken into the session of the window showing it, which announces the change; the source is not read
	// (GUESS, as its twin 004 Route.update(source, save))
	public void update(Object source, boolean save) {
		MainWindow4 frame = MainWindow4.getInstance();
		// Nothing is taken into the session unless save is set and a main window exists.
		if (save && frame != null) {
			frame.getSession().updateEvent(this);
		}
	}
}
