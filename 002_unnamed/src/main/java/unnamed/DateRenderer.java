package unnamed;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.table.DefaultTableCellRenderer;

// shows dates, calendars and millisecond times in the user's date format
public class DateRenderer extends DefaultTableCellRenderer {

	/**
	 * Short date and short time in the default locale, fixed when the renderer is made.
	 */
	private final DateFormat format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

	@Override
	protected void setValue(Object value) {
		Date date = null;
		if (value instanceof Date d)
			date = d;
		else if (value instanceof Calendar c)
			date = c.getTime();
		else if (value instanceof Long millis)
			date = new Date(millis);
		// Any other value shows its toString, and null shows empty.
		setText(date != null ? format.format(date) : value == null ? "" : value.toString());
	}
}
