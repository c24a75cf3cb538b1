package unnamed;

// a task row of the data table: the attendee it stands for
public interface TaskItem {
	/**
	 * The only member: a row gives nothing but its attendee.
	 */
	Attendee getAttendee();
}
