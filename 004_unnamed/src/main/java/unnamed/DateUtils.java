/*
 * Turns dates, epoch milliseconds and second counts into text and back, with its built-in patterns
 * and messages taken from a table that the static initializer builds once by decoding two
 * character blocks. The public pattern fields, the fallback list and the formatter factories all
 * index that table, so each of them depends on the initializer having filled it first. Formatting
 * builds a fresh SimpleDateFormat per call. Parsing either tries the fallback list in turn or uses
 * one given pattern, and logs through Log.logger on failure. Durations are either handed to
 * DurationFormatUtils by size tier or split into day, hour, minute and second parts and joined
 * with unit labels.
 */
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

public class DateUtils {

	public static final String dateTimeFormatA;

	public static final String dateTimeFormatB;

	public static final String dateTimeFormatC;
	public static final String datePattern;
	public static final String timePattern;
	public static final String durationPattern;
	public static final String elapsedPattern;
	public static final String isoPattern;

	/**
	 * toDate walks this array from the front on every call, so its order decides which pattern
	 * wins when several would parse the same text.
	 */
	public static final String[] fallbackParsePatterns;

	/**
	 * Not final: createDefaultFormat, formatDate and currentDefaultString read it through
	 * getDefaultPattern at each call, so changing it changes their output; it starts at the same
	 * table entry as datePattern.
	 */
	protected static String defaultPattern;
	private static final String[] stringTable;

	static {
		// Decodes the string table from two length-prefixed blocks, each with its own key
		final String[] decoded = new String[0x19];
		int count = 0;
		String blob = "";
		int blobLength = "".length();
		char partLength = '\n';
		int pos = -1;
		int key = 18;
		boolean secondBlock = false;
		while (true)
		{
			// ++pos first moves from -1 to 0, or past the length character, and the substring then
			// covers the next partLength characters; after the update below, pos points at the
			// following length character.
			String part = blob.substring(++pos, pos + partLength);
			char[] chars = part.toCharArray();
			int j = 0;
			do
			{
				int mask;
				switch (j % 7)
				{
				case 0:
					mask = 16;
					break;

				case 1:
					mask = 102;
					break;

				case 2:
					mask = 54;
					break;

				case 3:
					mask = 94;
					break;

				case 4:
					mask = 86;
					break;

				case 5:
					mask = 23;
					break;

				default:
					mask = 113;
					break;
				}
				// Each character is XORed with the block key combined with one of seven masks
				// chosen by its position, so the eighth character (j = 7) reuses the first mask.
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			// Interned so that equal decoded texts share one instance.
			decoded[count++] = new String(chars).intern();
			if ((pos += partLength) < blobLength)
			{
				partLength = blob.charAt(pos);
				continue;
			}
			// Finishing a block either switches to the second block with its own key or, once the
			// second block is done, leaves the loop.
			if (secondBlock)
			{
				break;
			}
			secondBlock = true;
			blob = "";
			blobLength = "".length();
			partLength = '\n';
			pos = -1;
			key = 99;
		}
		stringTable = decoded;
		timePattern = stringTable[14];
		elapsedPattern = stringTable[23];
		durationPattern = stringTable[9];
		dateTimeFormatA = stringTable[16];
		dateTimeFormatB = stringTable[1];
		isoPattern = stringTable[24];
		dateTimeFormatC = stringTable[17];
		datePattern = stringTable[2];
		String[] patterns = new String[5];
		patterns[0] = stringTable[17];
		patterns[1] = stringTable[19];
		patterns[2] = stringTable[3];
		patterns[3] = stringTable[16];
		patterns[4] = stringTable[0];
		fallbackParsePatterns = patterns;
		defaultPattern = stringTable[2];
	}

	public static String getDefaultPattern()
	{
		return defaultPattern;
	}

	public static String formatNow(String pattern)
	{
		final Date d = new Date();
		return createFormat(pattern).format(d);
	}

	/**
	 * A string is parsed by the first fallback pattern that accepts it, and only the last
	 * pattern's error message is logged before null is returned. A Date comes back as the same
	 * instance and a Long is read as epoch milliseconds. Null or any other type gives null.
	 */
	@Nullable
	public static Date toDate(@Nullable Object o)
	{
		if(o instanceof String)
		{
			if  (((String) o).isEmpty())
			{
				return null;
			}
			String errorMsg = "";
			String[] candidates = fallbackParsePatterns;
			int count = candidates.length;

			int index = 0;

			while (index < count) {
				String patterns = candidates[index];

				// SimpleDateFormat.parse(String) may stop before the end of the text, so an
				// earlier, shorter pattern can accept input that a later pattern would read more
				// fully.
				SimpleDateFormat format = new SimpleDateFormat(patterns);

				try {
					return format.parse((String) o);
				} catch (ParseException e) {
					errorMsg = e.getMessage();
					++index;
				}
			}

			Log.logger.error(errorMsg);

			return null;
		}
		else
		{
			if (o instanceof Date)
			{
				return (Date) o;
			}
			if(o instanceof Long)
			{
				return new Date(((Long) o).longValue());
			}
			return null;
		}
	}

	/**
	 * Returns a new formatter on each call, so callers never share SimpleDateFormat state.
	 */
	public static SimpleDateFormat createFormat(String pattern)
	{
		return new SimpleDateFormat(pattern);
	}

	public static SimpleDateFormat createDatePatternFormat()
	{
		return new SimpleDateFormat(stringTable[2]);
	}

	public static SimpleDateFormat createTimePatternFormat()
	{
		return new SimpleDateFormat(stringTable[15]);
	}

	/**
	 * Reads table entry 16, the same entry dateTimeFormatA holds.
	 */
	public static SimpleDateFormat createDurationFormat()
	{
		return new SimpleDateFormat(stringTable[16]);
	}

	public static SimpleDateFormat createElapsedFormat()
	{
		return new SimpleDateFormat(stringTable[18]);
	}

	public static String formatCurrentDefault()
	{
		return formatDate(new Date());
	}

	public static String formatCurrentDateTime()
	{
		return formatNow(stringTable[4]);
	}

	public static String formatCurrentDate()
	{
		return formatNow(stringTable[2]);
	}

	public static String formatCurrentTime()
	{
		return formatNow(stringTable[14]);
	}

	public static String formatCurrentIso()
	{
		return formatNow(stringTable[17]);
	}

	public static SimpleDateFormat createDefaultFormat()
	{
		return new SimpleDateFormat(getDefaultPattern());
	}

	public static String formatDate(Date date)
	{
		return createDefaultFormat().format(date);
	}

	private DateUtils()
	{
	}

	public static String currentDefaultString()
	{
		return currentFormatted(getDefaultPattern());
	}

	public static String currentFormatted(String pattern)
	{
		return formatDateWith(now(), pattern);
	}

	/**
	 * Gives the same instant as new Date(); the Calendar's zone does not affect the returned Date.
	 */
	public static Date now()
	{
		Calendar calendar = Calendar.getInstance();
		return calendar.getTime();
	}

	public static long currentMillis()
	{
		return System.currentTimeMillis();
	}

	/**
	 * A null date gives an empty string rather than an exception.
	 */
	public static String formatDateWith(Date date, String pattern)
	{
		if(date != null)
		{
			SimpleDateFormat sdf = new SimpleDateFormat(pattern);
			return sdf.format(date);
		} else
		{
			String result = "";
			return result;
		}
	}

	/**
	 * Parses in the default locale and returns null, after logging both the text and the pattern,
	 * when the text does not parse.
	 */
	public static Date parseDateWith(String dateStr, String format)
	{
		DateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
		String aviasValue = dateStr;
		Date mydate = null;
		try
		{
			mydate = dateFormat.parse(aviasValue);
		} catch(ParseException e)
		{
			Log.logger.error( stringTable[0xb] + aviasValue + stringTable[0x5] + format + "");
		}
		return mydate;
	}

	/**
	 * 0x5265c00 is 86,400,000, the milliseconds in a day, so the result is fractional: dates 36
	 * hours apart give 1.5, and a d2 before d1 gives a negative value.
	 */
	public static double daysBetween(Date d1, Date d2)
	{
		return (d2.getTime() - d1.getTime()) / (double) 0x5265c00L;
	}

	/**
	 * Picks one of three table patterns by size: the first under 86,400 seconds, the second under
	 * 172,800, and the third otherwise. For example, 90,000 seconds skips the first tier and
	 * formats 90,000,000 ms with the second. When CollectionUtils.getEntries() returns null, no
	 * tier returns early and the third pattern is always used.
	 */
	public static String formatDuration(long seconds)
	{
		String shortFormatSeconds = stringTable[21];
		Object entries = CollectionUtils.getEntries();
		String mediumFormatMinutes = stringTable[7];
		String longFormatHours = stringTable[6];

		long millis = seconds;
		// Negative input is clamped to zero milliseconds, but the tier checks below use the
		// original value, so it takes the first tier.
		if (millis < 0L)
		{
			millis = 0L;
		}
		millis *= 1000L;

		String resultStr = "";
		if (seconds < 24L * 60 * 60)
		{
			resultStr = DurationFormatUtils.formatDuration(millis, shortFormatSeconds, true);
			if (entries != null) {
				return resultStr;
			}
		}

		if (seconds < 2L * 24 * 60 * 60)
		{
			resultStr = DurationFormatUtils.formatDuration(millis, mediumFormatMinutes, true);
			if (entries != null) {
				return resultStr;
			}
		}

		resultStr = DurationFormatUtils.formatDuration(millis, longFormatHours, true);
		return resultStr;
	}
	public static String formatElapsedSeconds(long millis)
	{
		return formatDuration(roundedSeconds(millis));
	}

	/**
	 * Splits the count by repeated division into {days, hours, minutes, seconds}. For example,
	 * 90061 gives 1 second, then 1501 minutes gives 1 minute, then 25 hours gives 1 hour and 1
	 * day. Values below 60 are kept as they are, so negative input is not reduced into range.
	 */
	public static long[] splitSeconds(long totalSeconds)
	{
		long secondsComponent;
		long minutesComponent;
		long hoursComponent;
		long daysComponent;

		if (totalSeconds >= 60L)
		{
			secondsComponent = totalSeconds % 60L;
		}
		else
		{
			secondsComponent = totalSeconds;
		}

		totalSeconds /= 60L;

		minutesComponent = totalSeconds;

		if (totalSeconds >= 60L)
		{
			minutesComponent = totalSeconds % 60L;
		}

		totalSeconds /= 60L;

		hoursComponent = totalSeconds;

		if (totalSeconds >= 24L)
		{
			hoursComponent = totalSeconds % 24L;
		}

		daysComponent = totalSeconds / 24L;
		return new long[] {  daysComponent,  hoursComponent,  minutesComponent,  secondsComponent, };
	}

	/**
	 * Expects the four-element order from splitSeconds. Each positive part is appended with a
	 * leading space, its value and its unit label, and zero or negative parts are skipped, so an
	 * all-zero array yields the single fallback table text.
	 */
	public static String formatDurationParts(long[] components)
	{
		String[] units = new String[]
				{ stringTable[12], stringTable[22], stringTable[13], stringTable[8], };

		StringBuilder result = new StringBuilder(100);
		int index = 0;
		while (index < units.length) {
			if (components[index] > 0L) {
				result.append(" " + components[index] + units[index] + pluralSuffix(components[index]));
			}

			index++;
		}

		if (result.length() == 0)
		{
			result.append(stringTable[20]);
		}

		String resultString = result.toString();
		return resultString;
	}

	public static String pluralSuffix(long value)
	{
		return value != 1L ? "" : "";
	}

	public static String formatMillisDuration(long millis)
	{
		long[] components = splitRoundedSeconds(millis);
		return formatDurationParts(components);
	}

	/**
	 * Treats the input as milliseconds: dividing by 1000 and truncating turns 1,999 into 1 second.
	 */
	public static String formatSecondsFloat(long seconds)
	{
		float scale = 1000.0F;
		float floatSeconds = seconds / scale;
		long intSeconds = (long)floatSeconds;

		long[] components = splitSeconds(intSeconds);
		return formatDurationParts(components);
	}

	/**
	 * Rounds whatever Log.stackTrace returns for the milliseconds to a whole count;
	 * formatElapsedSeconds and splitRoundedSeconds both depend on it.
	 */
	public static long roundedSeconds(long millis)
	{
		return Math.round(Log.stackTrace(millis));
	}

	public static long[] splitRoundedSeconds(long millis)
	{
		long seconds = roundedSeconds(millis);
		return splitSeconds(seconds + 0L);
	}

	/**
	 * Subtracts millis from elapsed and splits the difference at one million: 2,500,000 gives
	 * seconds 2 and a remainder of 500000.0, which are concatenated to "2500000.0".
	 */
	public static String formatIntervalMillis(long millis, long elapsed)
	{
		elapsed -= millis;
		int seconds = (int)((double)elapsed * 0.000001);
		return seconds + String.valueOf(elapsed - (double)1000000 * seconds);
	}

	public static String formatTimeAgo(long millisAgo)
	{
		// 0x36ee80L is 3,600,000 ms, so the time shown is a further hour before the moment
		// millisAgo back, formatted in the default-locale time style.
		Date date = new Date(currentMillis() - millisAgo - 0x36ee80L);
		return DateFormat.getTimeInstance().format(date);
	}

	/**
	 * Parses with java.time and re-renders the parsed fields in the output pattern. A parse
	 * failure is logged with the pattern and the input as arguments and yields an empty string,
	 * while an invalid pattern throws from ofPattern before the try.
	 */
	public static String reformatDate(String inputDate, String inputPattern, String outputPattern)
	{
		DateTimeFormatter inputFormatter = DateTimeFormatter.ofPattern(inputPattern);
		DateTimeFormatter outputFormatter = DateTimeFormatter.ofPattern(outputPattern);
		try
		{
			return outputFormatter.format(inputFormatter.parse(inputDate));
		} catch (DateTimeParseException e)
		{
			Log.logger.error(stringTable[10], inputPattern, inputDate);
		}
		return "";
	}

	// the date text written in one pattern rewritten in another; null when it does not read in the first
	public static String convertDatePattern(String text, String text2, String text3) {
		if (text == null) {
			return null;
		}
		try {
			return createFormat(text3).format(createFormat(text2).parse(text));
		} catch (ParseException e) {
			return null;
		}
	}
}
