package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateFormatter {

	private DateFormatter() {
	}

	public static String formatCurrentTime(String pattern) {
		// A new SimpleDateFormat on each call, because one instance must not be shared between
		// threads.
		return new SimpleDateFormat(pattern).format(new Date());
	}
}
