/*
 * Static helpers that turn dates and durations into text and back. Every format pattern comes from
 * a 25-slot string table. The static initializer fills that table from character tables, then
 * copies slots into the public pattern constants, the ordered parse list and the default pattern,
 * so every other member relies on class initialization having finished. Formatting and parsing
 * build a fresh SimpleDateFormat on each call. Duration text goes either through splitDuration
 * into day, hour, minute and second parts, or through Commons Lang DurationFormatUtils with a
 * pattern chosen by length.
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

public class DateTimeUtils {
    public static final String datePatternA;
     public static final String datePatternB;
     public static final String datePatternC;
     public static final String datePatternD;
     public static final String datePatternE;
     public static final String datePatternF;
     public static final String datePatternG;
     public static final String datePatternH;
     
     /**
      * Tried in this order by parseDate, and the first pattern that parses wins.
      */
     public static final String[] parsePatterns;
     /**
      * The static block below runs after this null initializer because both run in textual order,
      * so it sets the final value: the same slot as datePatternD; defaultFormat, formatDate and
      * nowWithDefaultPattern read it on every call.
      */
     protected static String defaultPattern = null;


    public static String getDefaultPattern() {
        return defaultPattern;
    }
    
    public static String formatNow(String format) {
    	Date d = new Date();
    	return newFormat(format).format(d);
    }
    /**
     * Accepts a String, Date or Long, and null or any other type gives null. A Date comes back as
     * the same instance, and a Long is read as milliseconds since the epoch.
     */
    @Nullable
    public static Date parseDate(@Nullable final Object date) {
        
    		if(date instanceof String) {
    			String errMsg = "";
    			if(((String)date).isEmpty()) return null;
    			// SimpleDateFormat.parse may stop before the end of the text, so an earlier
    			// pattern can accept a longer string before a later, more exact pattern is tried.
    			for(final String parsePattern : parsePatterns) {
    				final SimpleDateFormat parser = new SimpleDateFormat(parsePattern);
    				try {
						return parser.parse((String) date);
					} catch (final ParseException e) {
						errMsg = e.getMessage();
					}
    			}
    			Log.logger.error(errMsg); // because of loop only if all has failed, last error-message is written to log
    		} else if(date instanceof Date) {
    			return (Date)date;
    		} else if(date instanceof Long) {
                return new Date((Long)date);
            }
    	
        return null;
    }
    
    /**
     * Each factory returns a new SimpleDateFormat because instances hold mutable state and are not
     * synchronized, so callers never share one.
     */
    public static SimpleDateFormat newFormat(final String format) {
    	return new SimpleDateFormat(format);
    }
    
    public static SimpleDateFormat newDefaultFormat() {
    	return new SimpleDateFormat(datePatternD);
    }
    
    public static SimpleDateFormat newCompactFormat() {
    	return new SimpleDateFormat(datePatternC);
    }
    
    public static SimpleDateFormat newLongFormat() {
    	return new SimpleDateFormat(datePatternA);
    }

    public static SimpleDateFormat newTimeFormat() {
        return new SimpleDateFormat(lookupStrings[16]);
    }

    public static String currentDateString() {
        return formatDate(new Date());
    }
    
    public static String currentTimeString() {
    	return formatNow(lookupStrings[21]);
    }

    public static String currentDateTimeString(){
        return formatNow(lookupStrings[0]);
    }

    public static String currentTimeOnlyString(){
        return formatNow(lookupStrings[2]);
    }

    public static String currentShortDateString(){
        return formatNow(lookupStrings[3]);
    }

    public static SimpleDateFormat defaultFormat(){
        return new SimpleDateFormat(getDefaultPattern());
    }

    public static String formatDate(final Date date) {
        return defaultFormat().format(date);
    }

    private DateTimeUtils() {
    }

    public static String nowWithDefaultPattern(){
        return nowFormatted(getDefaultPattern());
    }

    public static String nowFormatted(String format){
        return formatWithPattern(now(), format);
    }

    public static Date now(){
        return Calendar.getInstance().getTime(); 
    }

    public static long currentMillis(){
        return System.currentTimeMillis();
    }

    public static String formatWithPattern(Date date, String format ){
        String ret = "";
        // A null date yields an empty string instead of reaching the formatter.
        if(date==null) return ret;
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    public static Date parseWithPattern(String dateString, String format){
        Date ret = null;
        // Uses the default locale; on failure it logs the text and pattern and returns null, so
        // callers must check for null.
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        try {
            ret = sdf.parse(dateString);
        } catch (ParseException e){
            Log.logger.error(lookupStrings[18]+dateString+lookupStrings[13]+format+"");
        }
        return ret;
    }
    
    public static double daysBetween(final Date from, final Date to){
    	
    	// Gives fractional days: from midnight to 18:00 the same day is 64,800,000 / 86,400,000 =
    	// 0.75, and a later from gives a negative value.
    	long deltaMillis = to.getTime()- from.getTime();
    	return deltaMillis/(24 * 60 * 60 * 1000.0);
    }

    /**
     * Picks one of three zero-padded patterns by length: below 86,400 s (one day), below 172,800 s
     * (two days), or longer. For example, 90,000 s is not below 86,400 but is below 172,800, so it
     * uses the middle pattern.
     */
    public static String formatDuration(long deltaSeconds) {
        String defaultFormat;
        String durationFormat = lookupStrings[10];
        final String longDurationFormat = lookupStrings[20];
        final String longestDurationFormat = lookupStrings[15];
        // Negative input is clamped to zero before it is converted to milliseconds.
        if(deltaSeconds < 0) deltaSeconds = 0;
        final long deltaMillis = 1000* deltaSeconds ;
        if(deltaSeconds < 24 * 60 * 60) {
            defaultFormat = DurationFormatUtils.formatDuration(deltaMillis, durationFormat, true);
            if(defaultFormat != null) return defaultFormat;
        }
        if(!(deltaSeconds < 2 * 24 * 60 * 60)) {
            return DurationFormatUtils.formatDuration(deltaMillis, longestDurationFormat, true);
        }
        defaultFormat = DurationFormatUtils.formatDuration(deltaMillis, longDurationFormat, true);
        if(defaultFormat != null) return defaultFormat;
        return DurationFormatUtils.formatDuration(deltaMillis, longestDurationFormat, true);
    }

    public static String formatElapsed(final long millis) {
        long sec = roundedSeconds(millis);
        return formatDuration(sec);
    }

    /**
     * Returns {days, hours, minutes, seconds}, with days uncapped. For 90,061: 90,061 % 60 = 1 s,
     * then 1,501 min gives 1 min, then 25 h gives 1 h, and 25 / 24 = 1 day.
     */
    public static long[] splitDuration(final long sec) {
        long seconds = 60;
        long minutes = 60;
        long hours = 24;
        long reminder = sec * 1 ;
        long[] ret = new long[4];
        ret[3] = reminder >= seconds ? reminder % seconds : reminder; // secs
        reminder /= seconds;
        ret[2] = reminder >= minutes ? reminder % minutes : reminder;
        reminder /= minutes;
        ret[1] = reminder >= hours ? reminder % hours : reminder;
        ret[0] = reminder / hours; // days
        return ret;
    }

    /**
     * Expects at least four parts in splitDuration order. Each positive part adds a leading space,
     * the number, its label and pluralSuffix, and zero parts are dropped, so {0, 2, 0, 5} gives
     * two pieces. If no part is positive, a fixed fallback text from the table is used.
     */
    public static String joinDurationParts(long[] parts) {
        String result;
        String[] labels = new String[] {lookupStrings[4], lookupStrings[9], lookupStrings[23], lookupStrings[17]};
        StringBuilder sb = new StringBuilder(100);
        for(int p=0; p < labels.length; p++) if(parts[p]>0){
            sb.append(" " + parts[p] + labels[p] + pluralSuffix(parts[p]));
        }
        if(sb.length()==0)  sb.append(lookupStrings[11]);
        result = sb.toString();
        
        return result;
    }

    public static String pluralSuffix(long n) {
        String suffix =  n != 1 ? "" : "";
        return suffix;
    }

    /**
     * Rounds through roundedSeconds before splitting, whereas formatSeconds truncates.
     */
    public static String formatRounded(long msec){
        return joinDurationParts(splitRoundedSeconds(msec));
    }

    public static String formatSeconds(long msec) {
        // Divides as float and then casts, which truncates toward zero, so 1,999 ms becomes 1 s.
        return joinDurationParts(splitDuration((long) (msec / 1000.0f)));
    }

    public static long roundedSeconds(long msec) {
        return Math.round(Log.scaleToUnit(msec));
    }

    public static long[] splitRoundedSeconds(long msec) {
       return splitDuration(roundedSeconds(msec)+0);
    }

    public static String formatMillisDifference(long m1, long m2) {
        long msec = m2-m1;
        int seconds = (int) (msec * 1e-6);
        return seconds + "" + (msec - 1E06 * seconds);
    }

    /**
     * Formats the wall-clock time that lies offset milliseconds plus one more hour (3,600,000 ms)
     * before now, in the default locale's time style.
     */
    public static String formatClockTime(final long offset) {
        Date nowClock = new Date(currentMillis() - offset - 1 * 1 * 60 * 60 * 1000);
        return DateFormat.getTimeInstance().format(nowClock);
    }
    
    /**
     * Only a parse failure is caught, logged with the input pattern and text, and turned into an
     * empty string. An invalid pattern still throws IllegalArgumentException from ofPattern, and
     * format throws DateTimeException when the output needs fields the input lacked.
     */
    public static String reformatDate(final String dateString,
    		final String dateFormatIn,
    		final String dateFormatOut) {
    	final DateTimeFormatter from = DateTimeFormatter.ofPattern(dateFormatIn);
        final DateTimeFormatter to = DateTimeFormatter.ofPattern(dateFormatOut);
        try {
        	return to.format(from.parse(dateString));
        }catch (DateTimeParseException e) {
        	Log.logger.error(lookupStrings[5], dateFormatIn, dateString);
        	return "";
        }
    }

    /**
     * Its 25 slots are indexed directly by the methods above and filled once in the static block
     * below.
     */
    private static final String[] lookupStrings;
    static {
        String[] strings = new String[25];
        int stringCounter = 0;
        // two encrypted tables: the first begins with a chunk of 19 chars, the second with one of 7
        stringCounter = decodeTable("", 19, 57, strings, stringCounter);
        decodeTable("", 7, 51, strings, stringCounter);
        lookupStrings = strings;
        datePatternA = lookupStrings[14];
        datePatternB = lookupStrings[24];
        datePatternC = lookupStrings[ 8];
        datePatternD = lookupStrings[22];
        datePatternE = lookupStrings[12];
        datePatternF = lookupStrings[ 7];
        datePatternG = lookupStrings[ 1];
        datePatternH = lookupStrings[19];

        parsePatterns = new String[] {
                lookupStrings[8],
                lookupStrings[22],
                lookupStrings[12],
                lookupStrings[14],
                lookupStrings[6]
        };

        defaultPattern = lookupStrings[22];
    }

    /**
     * Cuts the table into chunks and decodes each into the next slot. The caller gives the first
     * chunk's length, and each later chunk's length is the char just before it: with 19, chunk one
     * spans 0 to 18, the char at 19 gives n, and chunk two spans 20 to 19+n. Returns the next free
     * slot.
     */
    private static int decodeTable(final String table, int stringLength, final int key, final String[] strings, int stringCounter) {
        int offset = 0;
        while (true) {
            strings[stringCounter++] = decodeString(table.substring(offset, offset + stringLength), key);
            offset += stringLength;
            if (offset >= table.length()) {
                return stringCounter;
            }
            // every following chunk is preceded by its length
            stringLength = table.charAt(offset);
            offset++;
        }
    }

    /**
     * XORs each char with key XOR a mask that cycles through seven letters by position (i % 7), so
     * applying it twice restores the input; interning makes equal results share one instance.
     */
    private static String decodeString(final String s, final int key) {
        char[] chars = s.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:  mask = 'a'; break;
                case 1:  mask = 'P'; break;
                case 2:  mask = 'x'; break;
                case 3:  mask = 'k'; break;
                case 4:  mask = 'r'; break;
                case 5:  mask = 'k'; break;
                default: mask = 'U';
            }
            chars[i]=(char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
