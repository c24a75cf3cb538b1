/*
 * Records wall-clock millisecond timestamps at named marks and, on close, builds a report with one
 * line per slot, giving the span since the previous mark, then the total elapsed time. It logs the
 * report through Log.logger at debug level only when ready is true and elapsed reaches limit. The
 * static initializer sets ready to false. The label and level are static, so constructing any
 * instance overwrites the label shared by all instances. The intended order is construct (which
 * starts the clock), mark repeatedly, then close, for example via try-with-resources.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Uses markers in code to output whose timing is exceeding preset limits.
 */
public class StepTimer implements AutoCloseable {    
    private static final boolean debugFlag = false;


    /**
     * RollingTimer.create returns its no-op timer unless this flag or ready is true.
     */
    static boolean tracing;

    public static void setTracing(boolean tracing) {
        StepTimer.tracing = tracing;
    }

    static final boolean ready;



    private static String label;

    private long limit = 0;
    private long startTime;
    private long elapsed;
    /**
     * times[i] is the currentTimeMillis value of the i-th mark, filled from index 0 up to count.
     * names[i] labels the same slot.
     */
    final long[] times;
    private int count;
    /**
     * Defaults to each slot's index as text, so capacity 3 gives "0", "1", "2".
     */
    final String[] names;

    private static int level = 0;

    private static final String[] messages;

    static {
        messages = decodeMessages("", '\t', 2);
        tracing = false;
        ready = false;
    }

    // Each chunk is prefixed by its length; the first length is passed in.
    private static String[] decodeMessages(String data, char firstLength, int count) {
        String[] decoded = new String[count];
        int n = 0;
        int chunkLength = firstLength;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                chars[pos] = (char) (chars[pos] ^ (125 ^ keyAt(pos % 7)));
                pos++;
            } while (pos < chars.length);
            decoded[n++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= data.length()) {
                return decoded;
            }
            chunkLength = data.charAt(offset);
        }
    }

    private static int keyAt(int index) {
        switch (index) {
            case 0:
                return 58;
            case 1:
                return 76;
            case 2:
                return 1;
            case 3:
                return 75;
            case 4:
                return 55;
            case 5:
                return 5;
            default:
                return 64;
        }
    }

    public StepTimer(String l, int capacity) {
        label = l;
        times = new long[capacity];
        reset();
        names = new String[capacity];
        Arrays.setAll(names, Integer::toString);
    }

    public void setLimit(long limit) {
        this.limit = limit;
    }

    private static List<Long> createTimeList() {
        return Collections.synchronizedList(new ArrayList<>());
    }

    private StepTimer(String prefix, String... names) {
        this(prefix, names.length);
        int i = 0;
        if (levelSentinel() == 0) {
            // with a level set, the first name is copied without a bounds check
            this.names[0] = names[0];
            i = 1;
        }
        // With level 0, levelSentinel returns 88, so i stays 0 and the whole array is copied.
        // Otherwise element 0 is assigned first and the copy starts at 1.
        System.arraycopy(names, i, this.names, i, names.length - i);
    }

    /**
     * Only restarts the clock and the slot index. Earlier names and times stay in the arrays until
     * overwritten.
     */
    public void reset() {
        startTime = System.currentTimeMillis();
        count = 0;
    }

    /**
     * Once count reaches capacity, both the name and the timestamp are silently dropped.
     */
    public void mark(String name) {
        if (count < times.length) {
            names[count] = name;

            mark();
        }
    }

    public void mark() {
        if (count < times.length) {
            final long currentTime = System.currentTimeMillis();
            times[count++] = currentTime;
        }
    }

    /**
     * limit defaults to 0, so any non-negative elapsed passes unless setLimit raised it.
     */
    private boolean limitReached() {
        return elapsed >= limit;
    }

    @Override
    public void close() {
        final int level = StepTimer.level;
        if (!ready)
            return;

        elapsed = System.currentTimeMillis() - startTime;
        if (!limitReached())
            return; // we don't log minor times

        long markerTime = startTime;

        // Each span runs from the previous mark. With startTime 1000 and marks at 1200 and 1500,
        // the spans passed to formatSpan are 1000–1200 and 1200–1500. The loop runs over
        // names.length, not count.
        StringBuilder builder = new StringBuilder(label);
        // with a level set, the first entry is written without a bounds check
        for (int i = 0; i < names.length || (i == 0 && level != 0); i++) {
            final String name = names[i];

            builder.append('\n');
            builder.append(name);
            builder.append(messages[1]);

            final long markTime = times[i];
            builder.append(Log.formatSpan(markerTime, markTime));
            markerTime = markTime;
        }
        builder.append(messages[0]);
        builder.append(Log.formatDuration(elapsed));
        Log.logger.debug(builder.toString());
    }

    public static void setLevel(int i) {
        level = i;
    }

    public static int getLevel() {
        return level;
    }

    /**
     * Returns 88 when level is 0 and 0 otherwise, so callers testing for 0 are checking that a
     * level is set.
     */
    public static int levelSentinel() {
        if (getLevel() == 0) {
            return 88;
        }
        return 0;
    }
}
