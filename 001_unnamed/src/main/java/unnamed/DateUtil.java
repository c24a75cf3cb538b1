package unnamed;

import annotations2.ParamMemberTargetAlt;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.TemporalAccessor;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.time.DurationFormatUtils;

public class DateUtil {

    private DateUtil() {}

    public static final String[] formatPatterns;

    protected static String defaultPattern;

    public static String getDefaultPattern() {
        return defaultPattern;
    }

    @ParamMemberTargetAlt
    public static Date parseDate(@ParamMemberTargetAlt Object target) {
        if (target instanceof String) {
            String text = (String) target;
            if (text.isEmpty()) {
                return null;
            }
            // Attempt to parse the date with different formats
            String lastError = "";
            for (String pattern : formatPatterns) {
                SimpleDateFormat formatter = new SimpleDateFormat(pattern);
                try {
                    return formatter.parse(text);
                } catch (ParseException e) {
                    lastError = e.getMessage();
                }
            }
            Log.logger.error(lastError);
            return null;
        }
        if (target instanceof Date) {
            return (Date) target;
        }
        if (target instanceof Long) {
            return new Date((Long) target);
        }
        return null;
    }

    public static String formatNow(String pattern) {
        Date date = new Date();
        return createFormat(pattern).format(date);
    }

    public static SimpleDateFormat createFormat(String pattern) {
        return new SimpleDateFormat(pattern);
    }

    public static SimpleDateFormat createDateFormat() {
        return createFormat(datePattern);
    }

    public static SimpleDateFormat createTimeFormat() {
        return createFormat(DateUtil.timePattern);
    }

    public static SimpleDateFormat createDateTimeFormat() {
        return createFormat(DateUtil.dateTimePattern);
    }

    public static SimpleDateFormat createMonthFormat() {
        return createFormat(patternTable[14]);
    }

    public static SimpleDateFormat createDefaultFormat() {
        return createFormat(getDefaultPattern());
    }

    public static String formatDate(Date date) {
        return createDefaultFormat().format(date);
    }

    public static String formatNowDefault() {
        return formatDate(new Date());
    }

    public static String formatCurrentDate() {
        return formatNow(patternTable[13]);
    }

    public static String getCurrentTimestamp() {
        return formatNowWith(getDefaultPattern());
    }

    public static String formatCurrentDateTime() {
        return formatNow(patternTable[3]);
    }

    public static String formatCurrentTime() {
        return formatNow(patternTable[5]);
    }


    public static String formatCurrentStamp() {
        return formatNow(patternTable[18]);
    }

    public static String formatNowWith(String pattern) {
        return formatDateWith(getCurrentDate(), pattern);
    }

    public static String formatDateWith(Date date, String pattern) {
        if (date == null)
            return "";
        return createFormat(pattern).format(date);
    }

    public static Date getCurrentDate() {
        return Calendar.getInstance().getTime();
    }

    public static long currentMillis() {
        return System.currentTimeMillis();
    }

    public static Date parseDateWith(String text, String format) {
        DateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());
        Date date = null;
        try {
            date = formatter.parse(text);
        } catch (ParseException e) {
            Log.logger.error(patternTable[8] + text + patternTable[6] + format + "");
        }
        return date;
    }

    public static double daysBetween(Date d1, Date d2) {
        long diff = d2.getTime() - d1.getTime();
        return diff / (1000 * 60 * 60 * 24.0);
    }


    public static String formatDuration(long seconds) {
        String res;
        final String timeFormat1 = patternTable[22];
        final String timeFormat2 = patternTable[20];
        final String timeFormat3 = patternTable[9];
        if (seconds < 0) seconds = 0;
        long millis = seconds * 1000;
        if (seconds < 24 * 60 * 60) { // 24 hours 
            res = DurationFormatUtils.formatDuration(millis, timeFormat1, true);
        } else if (seconds < 48 * 60 * 60) { // 48 hours
            res = DurationFormatUtils.formatDuration(millis, timeFormat2, true);
        } else {
            res = DurationFormatUtils.formatDuration(millis, timeFormat3, true);
        }
        return res;
    }

    public static String formatSecondsDuration(long millis) {
        return formatDuration(toRoundedSeconds(millis));
    }

    private static final String[] patternTable;

    public static long[] toDurationParts(long totalSeconds) {
        long sec = totalSeconds >= 60 ? totalSeconds % 60 : totalSeconds;
        long min = (totalSeconds /= 60);
        min = min >= 60 ? min % 60 : min;
        long hour  = (totalSeconds /= 60);
        hour = hour >= 24 ? hour % 24 : hour;
        long days = (totalSeconds /= 24);
        return new long[] {days, hour, min, sec};
    }

    public static String formatDurationParts(long[] arr) {
        final String[] keywords = new String[] {patternTable[16], patternTable[17],
            patternTable[15], patternTable[0]};
        StringBuilder f = new StringBuilder(100);
        for (int i = 0; i < keywords.length; i++) {
            if (arr[i] > 0) {
                f.append(" ").append(arr[i]).append(keywords[i]).append(pluralSuffix(arr[i]));
            }
        }
        if (f.length() == 0) {
            f.append(patternTable[1]); 
        }
        return f.toString();
    }

    public static String pluralSuffix(long duration) {
        return duration != 1 ? "" : "";
    }

    public static String formatDurationFromMillis(long millis) {
        return formatDurationParts(splitMillisDuration(millis));
    }

    public static String formatDurationFromMillisFloat(long millis) {
        return formatDurationParts(toDurationParts((long) (millis / 1000f)));
    }

    public static long toRoundedSeconds(long millis) {
        return Math.round(Log.scale(millis));
    }

    public static long[] splitMillisDuration(long millis) {
        return toDurationParts(toRoundedSeconds(millis));
    }

    public static String formatMillis(long millis) {
        return formatDurationFromMillis(millis);
    }

    public static String elapsed(long startTime) {
        return formatDurationFromMillis(currentMillis() - startTime);
    }

    public static String elapsedCompact(long startTime) {
        return formatSecondsDuration(currentMillis() - startTime);
    }

    public static String formatDifference(long startTime, long endTime) {
        long elapsed = endTime - startTime;
        int millis = (int)(elapsed * 1e-6);
        double nanos = elapsed - 1e6 * millis;
        return millis + "" + nanos;
    }

    public static String formatTimeBefore(long millis) {
        long ms = DateUtil.currentMillis();
        ms -= millis;
        ms -= 3600 * 1000;
        Date date = new Date(ms);
        return DateFormat.getTimeInstance().format(date);
    }

    public static String convertDatePattern(String dateText, String inputPattern, String patternNew) {
        DateTimeFormatter formatterInput = DateTimeFormatter.ofPattern(inputPattern);
        DateTimeFormatter formatterNew = DateTimeFormatter.ofPattern(patternNew);
        try {
            TemporalAccessor accessor = formatterInput.parse(dateText);
            return formatterNew.format(accessor);
        } catch (DateTimeParseException e) {
            Log.logger.error(patternTable[12], inputPattern, dateText);
        }
        return "";
    }

    public static final String hourPattern;

    public static final String datePattern;

    public static final String dateTimePattern;

    public static final String timePattern;

    public static final String alternatePattern;

    public static final String extraPattern;

    public static final String additionalPattern;

    public static final String weekPattern;

    static {
        // Decode the string table from two blocks of length-prefixed segments
        String[] decoded = new String[25];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char segmentLength = '\u0007';
        int key = 71;
        boolean secondBlock = false;
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 78;
                        break;
                    case 1:
                        mask = 88;
                        break;
                    case 2:
                        mask = 82;
                        break;
                    case 3:
                        mask = 86;
                        break;
                    case 4:
                        mask = 86;
                        break;
                    case 5:
                        mask = 65;
                        break;
                    default:
                        mask = 17;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            data = "";
            dataLength = data.length();
            segmentLength = '\u0010';
            key = 17;
            position = -1;
        }
        patternTable = decoded;
        dateTimePattern = patternTable[24];
        extraPattern = patternTable[10];
        datePattern = patternTable[2];
        alternatePattern = patternTable[11];
        timePattern = patternTable[4];
        additionalPattern = patternTable[21];
        weekPattern = patternTable[23];
        hourPattern = patternTable[7];
        formatPatterns = new String[] { patternTable[4], patternTable[2],
            patternTable[11], patternTable[24], patternTable[19] };
        defaultPattern = patternTable[2];
    }

}
