package unnamed;

import java.util.Calendar;

public class EditableEntry {
	private String name = "";
	/**
	 * Both calendars start at the time the entry is made and are changed in place through their
	 * getters.
	 */
	private final Calendar startCalendar = Calendar.getInstance();
	private final Calendar endCalendar = Calendar.getInstance();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name == null ? "" : name;
	}

	public Calendar getStartCalendar() {
		return startCalendar;
	}

	public Calendar getEndCalendar() {
		return endCalendar;
	}
}
