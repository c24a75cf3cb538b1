package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

// dates as the settings files write them
public class DateFormats {

	// the forms a stored date is read in, the fullest first
	private static final String[] PATTERNS = {"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};

	public static String format(Date date, String pattern) {
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe.
		return date == null ? "" : new SimpleDateFormat(pattern).format(date);
	}

	// the date in the text, null when it holds none
	public static Date parseDate(String text) {
		if (text == null || text.isBlank()) {
			return null;
		}
		// Fullest pattern first matters: parse accepts a leading match, so "yyyy-MM-dd" tried
		// first would take a full timestamp and drop its time.
		for (String pattern : PATTERNS) {
			try {
				return new SimpleDateFormat(pattern).parse(text.trim());
			} catch (ParseException e) {
				// try the next form
			}
		}
		return null;
	}
}
