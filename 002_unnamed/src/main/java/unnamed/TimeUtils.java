package unnamed;

import annotations.Nullable;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.time.DurationFormatUtils;

public class TimeUtils {

	protected static String defaultPattern;
	private static final String[] patternTable;
	static {
		// decode the packed pattern table, which is split over two strings
		String as[] = new String[25];
		int count = 0;
		String s = "";
		int length = s.length();
		char chunk = '\u0005';
		int j = -1;
		int base = 44;
		boolean secondPart = false;
		while (true) {
			j++;
			char ac[] = s.substring(j, j + chunk).toCharArray();
			int k = 0;
			do {
				int key;
				switch (k % 7) {
				case 0:
					key = 87;
					break;
				case 1:
					key = 93;
					break;
				case 2:
					key = 55;
					break;
				case 3:
					key = 122;
					break;
				case 4:
					key = 105;
					break;
				case 5:
					key = 38;
					break;
				default:
					key = 63;
					break;
				}
				ac[k] ^= (char) (base ^ key);
			} while (++k < ac.length);
			as[count++] = new String(ac).intern();
			if ((j += chunk) < length) {
				chunk = s.charAt(j);
				continue;
			}
			if (secondPart) {
				break;
			}
			secondPart = true;
			s = "";
			length = s.length();
			chunk = '\u0011';
			j = -1;
			base = 35;
		}
		patternTable = as;
		fallbackParseFormat = patternTable[5];
		compactFormat = patternTable[10];
		displayFormat = patternTable[20];
		primaryParseFormat = patternTable[16];
		defaultFormat = patternTable[14];
		extendedFormat = patternTable[17];
		alternateFormat = patternTable[15];
		dateTimeFormat = patternTable[7];
		parsePatterns = (new String[] { patternTable[16], patternTable[14], patternTable[22], patternTable[5], patternTable[19] });
		defaultPattern = patternTable[14];
	}

	public static String getDefaultPattern() {
		return defaultPattern;
	}

	public static SimpleDateFormat createFormat(String s) {
		return new SimpleDateFormat(s);
	}

	public static String formatNow(String s) {
		Date date = new Date();
		return createFormat(s).format(date);
	}

	@Nullable
	public static Date parseDate(@Nullable Object obj) {
		if (obj instanceof String) {
			if (((String) obj).isEmpty()) {
				return null;
			}
			String s = "";
			for (String s2 : parsePatterns) {
				SimpleDateFormat simpledateformat = new SimpleDateFormat(s2);
				try {
					return simpledateformat.parse((String) obj);
				} catch (ParseException e) {
					s = e.getMessage();
				}
			}
			Log.logger.error(s);
		} else if (obj instanceof Date) {
			return (Date) obj;
		} else if (obj instanceof Long) {
			return new Date(((Long) obj).longValue());
		}
		return null;
	}

	public static final String[] parsePatterns;

	public static String formatNowWithDefault() {
		return formatCurrentTime(getDefaultPattern());
	}

	public static String formatCurrentTime(String s) {
		return formatDateWith(currentDate(), s);
	}

	public static Date currentDate() {
		Calendar calendar = Calendar.getInstance();
		return calendar.getTime();
	}

	public static long currentMillis() {
		return System.currentTimeMillis();
	}

	public static String formatDateWith(Date date, String s) {
		if (date == null) {
			return "";
		} else {
			return (new SimpleDateFormat(s)).format(date);
		}
	}

	public static Date parseDateWith(String s, String s1) {
		SimpleDateFormat simpledateformat = new SimpleDateFormat(s1, Locale.getDefault());
		Date date = null;
		try {
			date = simpledateformat.parse(s);
		} catch (ParseException parseexception) {
			Log.logger.error(patternTable[1] + s + patternTable[13] + s1 + "");
		}
		return date;
	}

	public static double daysBetween(Date date, Date date1) {
		long l = date.getTime();
		long l1 = date1.getTime();
		long d = l1 - l;
		return d / 86400000.0;
	}

	public static String formatDuration(long l) {
		String s = patternTable[18];
		String s1 = patternTable[23];
		String s2 = patternTable[21];
		long l1 = l;
		if (l1 < 0L) {
			l1 = 0L;
		}
		l1 *= 1000L;
		if (l < 86400L) {
			return DurationFormatUtils.formatDuration(l1, s, true);
		}
		if (l < 172800L) {
			return DurationFormatUtils.formatDuration(l1, s1, true);
		}
		return DurationFormatUtils.formatDuration(l1, s2, true);
	}

	public static String formatRoundedDuration(long l) {
		return formatDuration(roundMillis(l));
	}

	public static long[] splitDuration(long l) {
		long al[] = new long[4];
		long l1 = l;
		if (l1 >= 60L) {
			l1 = l1 % 60L;
		}
		al[3] = l1;
		long l2 = l / 60L;
		long l3 = l2;
		if (l2 >= 60L) {
			l3 = l2 % 60L;
		}
		al[2] = l3;
		long l4 = l2 / 60L;
		long l5 = l4;
		if (l4 >= 24L) {
			l5 = l4 % 24L;
		}
		al[1] = l5;
		long l6 = l4 / 24L;
		al[0] = l6;
		return al;
	}

	public static String joinDuration(long al[]) {
		String as[] = new String[4];
		as[0] = patternTable[2];
		as[1] = patternTable[0];
		as[2] = patternTable[6];
		as[3] = patternTable[9];
		StringBuilder stringbuilder = new StringBuilder(100);
		for (int i = 0; i < as.length; i++) {
			if (al[i] <= 0L) {
				continue;
			}
			stringbuilder.append(" " + al[i] + as[i] + unitSuffix(al[i]));
		}
		if (stringbuilder.length() == 0) {
			stringbuilder.append(patternTable[12]);
		}
		return stringbuilder.toString();
	}

	public static String unitSuffix(long l) {
		String s = "";
		if (l == 1L) {
			return s;
		}
		return s;
	}

	public static final String fallbackParseFormat;

	public static String formatRawDuration(long l) {
		return joinDuration(splitRoundedDuration(l));
	}

	public static String formatElapsedSeconds(long l) {
		return joinDuration(splitDuration((long) (l / 1000F)));
	}

	public static long elapsedMillis(long start) {
		return System.currentTimeMillis() - start;
	}

	public static String formatElapsed(long start) {
		return formatElapsedSeconds(elapsedMillis(start));
	}

	public static String formatTime(long millis) {
		return DateFormat.getDateTimeInstance().format(new Date(millis));
	}

	public static long roundMillis(long l) {
		return Math.round(Log.toSeconds(l));
	}

	public static long[] splitRoundedDuration(long l) {
		return splitDuration(roundMillis(l) + 0L);
	}

	public static String formatInterval(long l, long l1) {
		long l2 = l1 - l;
		int i = (int) (l2 * 1.0E-006D);
		return i + "" + (l2 - 1000000D * i);
	}

	public static String formatTimeAgo(long l) {
		Date date = new Date(currentMillis() - l - 3600000L);
		return DateFormat.getTimeInstance().format(date);
	}

	public static String convertDatePattern(String s, String s1, String s2) {
		DateTimeFormatter datetimeformatter = DateTimeFormatter.ofPattern(s1);
		DateTimeFormatter datetimeformatter1 = DateTimeFormatter.ofPattern(s2);
		try {
			return datetimeformatter1.format(datetimeformatter.parse(s));
		} catch (DateTimeParseException datetimeparseexception) {
			Log.logger.error(patternTable[11], s1, s);
		}
		return "";
	}

	public static SimpleDateFormat createFormat24() {
		return createFormat(patternTable[24]);
	}

	public static final String defaultFormat;

	public static SimpleDateFormat createFormat16() {
		return createFormat(patternTable[16]);
	}

	public static final String dateTimeFormat;

	public static SimpleDateFormat createFormat5() {
		return createFormat(patternTable[5]);
	}

	public static final String compactFormat;

	public static SimpleDateFormat createFormat4() {
		return createFormat(patternTable[4]);
	}

	public static final String extendedFormat;

	public static String formatCurrentDefault() {
		Date date = new Date();
		return formatDate(date);
	}

	public static String formatDatePattern() {
		return formatNow(patternTable[8]);
	}

	public static String formatTimePattern() {
		return formatNow(patternTable[14]);
	}

	public static final String displayFormat;
	public static final String primaryParseFormat;
	public static final String alternateFormat;

	public static String formatDateTimePattern() {
		return formatNow(patternTable[7]);
	}

	public static String formatShortPattern() {
		return formatNow(patternTable[3]);
	}

	public static SimpleDateFormat createDefaultFormat() {
		return createFormat(getDefaultPattern());
	}

	public static String formatDate(Date date) {
		return createDefaultFormat().format(date);
	}

	private TimeUtils() {
	}

}
