package unnamed;

import geometry2.Matrix;

import java.util.Calendar;

// one booking of an account: its number, text, transform, the account's date and the reading period
public class Transaction {
	private final String id;
	private final String text;
	private final Matrix transform;
	/**
	 * Epoch milliseconds, turned into a Calendar only by getCalendar.
	 */
	private final long calendar;
	private final boolean selected;
	private final long startTime;
	private final long endTime;

	public Transaction(String id, String text, Matrix transform, long calendar, boolean selected, long startTime, long endTime) {
		this.id = id;
		this.text = text;
		this.transform = transform;
		this.calendar = calendar;
		this.selected = selected;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	public String getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	public Matrix getTransform() {
		return transform;
	}

	public Calendar getCalendar() {
		// Each call builds a new Calendar in the default time zone, so changes to it do not reach
		// this object.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(calendar);
		return c;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}
}
