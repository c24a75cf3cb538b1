package unnamed;

import java.util.Calendar;

/**
 * Fixed lengths in milliseconds, shortest first; MONTHLY counts 30 days and YEAR 365, whatever the
 * calendar says.
 */
public enum TimeUnit2 {
	SECONDLY(1000L),
	MINUTLY(60L * 1000L),
	HOURLY(60L * 60L * 1000L),
	HALF_DAY(12L * 60L * 60L * 1000L),
	WEEKLY(7L * 24L * 60L * 60L * 1000L),
	MONTHLY(30L * 24L * 60L * 60L * 1000L),
	YEAR(365L * 24L * 60L * 60L * 1000L);

	private final long millis;

	TimeUnit2(long millis) {
		this.millis = millis;
	}

	public long getMillis() {
		return millis;
	}

	public double spanSeconds(Calendar from) {
		if (this == MONTHLY) {
			// Months and years take the calendar's real length. For example, a 31-day month gives
			// 2,678,400 seconds rather than 2,592,000.
			return from.getActualMaximum(Calendar.DAY_OF_MONTH) * 24.0 * 60.0 * 60.0;
		}
		if (this == YEAR) {
			return from.getActualMaximum(Calendar.DAY_OF_YEAR) * 24.0 * 60.0 * 60.0;
		}
		return millis / 1000.0;
	}

	// the pixels of one unit at the scale CalendarPane.unitsBetween draws with (the unit's span over the width), at least one
	public int pixelsPerUnit(Calendar from, int width) {
		// Only MONTHLY and YEAR can differ from the width. For example, MONTHLY in a 31-day month
		// at width 100 gives 100 × 2,592,000 / 2,678,400 ≈ 96.8, so 97.
		return (int) Math.max(1L, Math.round(width * (millis / 1000.0) / spanSeconds(from)));
	}

	/**
	 * Gives the largest unit not longer than the duration. values() is in declaration order, so
	 * the last match wins. For example, 90 minutes gives HOURLY, and anything under a second gives
	 * SECONDLY.
	 */
	public static TimeUnit2 fromMillis(long duration) {
		TimeUnit2 result = SECONDLY;
		for (TimeUnit2 unit : values()) {
			if (unit.millis <= duration) result = unit;
		}
		return result;
	}

	// the column unit for a span whose largest whole time unit is the given one
	public static TimeUnit2 fromMillis(Currency unit) {
		// DAY gives HALF_DAY, as no unit is one day long.
		switch (unit) {
		case DAY:
			return fromMillis(24L * 60L * 60L * 1000L);
		case HOURS:
			return fromMillis(60L * 60L * 1000L);
		case MINUTES:
			return fromMillis(60L * 1000L);
		default:
			return SECONDLY;
		}
	}

	public static TimeUnit2 fromDuration(long duration) {
		return fromMillis(duration);
	}
}
